/*
 * Drives the account screens end to end under Robolectric. Each test builds an activity with open,
 * clicks and types by view id, then follows a screen that a click started by reading the next
 * started intent and opening it as a new activity. Results are passed back by hand with
 * receiveResult, because activities built this way are not linked to each other. Asynchronous work
 * is awaited with waitFor or waitForToast before its effects are asserted. rows lays the window
 * out by hand so the RecyclerView creates its row views.
 */
package com.weltetia.newdodo.frontend;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.weltetia.newdodo.frontend.activity.AddressAddActivity;
import com.weltetia.newdodo.frontend.activity.AddressListActivity;
import com.weltetia.newdodo.frontend.activity.LoginActivity;
import com.weltetia.newdodo.frontend.activity.MyAgentMessageActivity;
import com.weltetia.newdodo.frontend.activity.MyFavoriteActivity;
import com.weltetia.newdodo.frontend.activity.MyOrderActivity;
import com.weltetia.newdodo.frontend.activity.RedPacketActivity;
import com.weltetia.newdodo.frontend.activity.SettingActivity;
import com.weltetia.newdodo.frontend.adapter.RedPacketAdapter;
import com.weltetia.newdodo.frontend.bean.ShoppingCart;
import com.weltetia.newdodo.frontend.bean.User;
import com.weltetia.newdodo.frontend.tabmain.TabMainActivity;
import com.weltetia.newdodo.frontend.utils.CartProvider;
import com.weltetia.newdodo.frontend.utils.CleanMessageUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Login, the mine tab, settings, addresses, coupons, favorites, 我的提现. */
public class AccountTest extends ShopTestBase {

    /**
     * The application singleton whose user, token, kept intent and chosen coupon the tests read.
     */
    private static FrontendApplication app() {
        return FrontendApplication.getInstance();
    }

    /**
     * setup takes the activity through creation until it is resumed and visible.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Activity activity, Class<?> expected) {
        // Takes the oldest started intent not yet checked, so calling it once per click keeps
        // later checks in order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void click(Activity activity, int id) {
        // performClick runs the view's click listener right away, on this thread.
        activity.findViewById(id).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The list's rows, after laying the screen out (the Choreographer is paused). */
    private static List<View> rows(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // A fixed 480 by 1600 pixel layout. Only the rows the RecyclerView attaches within that
        // height are returned.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            out.add(list.getChildAt(i));
        return out;
    }

    private static List<String> names(Activity activity) {
        List<String> out = new ArrayList<>();
        // Each row's address name, in the order shown on screen.
        for (View row : rows(activity))
            out.add(((TextView) row.findViewById(R.id.txt_address_name)).getText().toString());
        return out;
    }

    private static void waitForNames(final Activity activity, String... expected) {
        // Compares both the names and their order.
        waitFor(() -> names(activity).equals(asList(expected)));
    }

    @Test
    public void loginRefusedThenAcceptedKeepsUserAcrossRestartAndOpensKeptScreen() {
        // A screen asked for with startActivity(intent, true) and nobody logged in: login first.
        MyAgentMessageActivity host = open(MyAgentMessageActivity.class, null);
        host.startActivity(new Intent(host, MyFavoriteActivity.class), true);
        // The login screen is opened with the intent the host started, which carries the screen
        // that was asked for.
        LoginActivity login = open(LoginActivity.class, next(host, LoginActivity.class));

        // The prompts come in order: phone first, then password.
        click(login, R.id.btn_login);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.etxt_phone, PHONE);
        click(login, R.id.btn_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.etxt_pwd, "654321");
        click(login, R.id.btn_login);
        // After a wrong password no user is set and the login screen stays open.
        waitForToast("密码错误");
        assertNull(app().getUser_2());
        assertFalse(login.isFinishing());

        type(login, R.id.etxt_pwd, "123456");
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        assertEquals(PHONE, app().getUser_2().getUsername());
        // After login the login screen itself starts the kept screen, and the application's kept
        // intent is cleared.
        Intent kept = next(login, MyFavoriteActivity.class);
        assertNull(app().getIntent());

        // A restart: a new application reads the user and token back from the preferences.
        String token = app().getToken();
        // A new application attached to the same base context, with onCreate run, reads the stored
        // preferences as it would after a restart.
        FrontendApplication restarted = new FrontendApplication();
        // attachBaseContext is protected, so it is called through reflection on ContextWrapper.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, restarted, "attachBaseContext",
                ClassParameter.from(Context.class, app().getBaseContext()));
        restarted.onCreate();
        assertEquals(PHONE, restarted.getUser_2().getUsername());
        assertEquals(token, restarted.getToken());

        // The kept screen, my favorites, is served for the restored token.
        final MyFavoriteActivity favorites = open(MyFavoriteActivity.class, kept);
        // This user's favourites come back as two rows, and the shown texts must include both item
        // names and the price.
        waitFor(() -> rows(favorites).size() == 2);
        List<String> shown = texts(favorites.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(asList("红烧肉", "黑椒牛排", "¥38.0")));
    }

    @Test
    public void mineTabShowsUserAndOpensEveryEntry() {
        // tabIndex 4 opens the main screen straight on the mine tab.
        Intent mineTab = new Intent().putExtra("tabIndex", 4);
        // Before login the user name field shows the login text.
        assertEquals("登录", text(open(TabMainActivity.class, mineTab), R.id.txt_username));

        login(PHONE);
        TabMainActivity tab = open(TabMainActivity.class, mineTab);
        assertEquals(PHONE, text(tab, R.id.txt_username));
        // Order panels listed in status order: the panel at index i must start MyOrderActivity
        // with status i.
        int[] orders = {R.id.pnl_my_order, R.id.pnl_waiting_pay, R.id.pnl_waiting_send, R.id.pnl_sending,
                R.id.pnl_finish, R.id.pnl_return};
        for (int status = 0; status < orders.length; status++) {
            click(tab, orders[status]);
            assertEquals(status, next(tab, MyOrderActivity.class).getIntExtra("status", -1));
        }
        click(tab, R.id.red_packet_more);
        next(tab, RedPacketActivity.class);
        click(tab, R.id.txt_address);
        next(tab, AddressListActivity.class);
        click(tab, R.id.txt_settings);
        next(tab, SettingActivity.class);
        click(tab, R.id.txt_favorite);
        next(tab, MyFavoriteActivity.class);
        click(tab, R.id.txt_agent);
        // 我的提现 opens.
        MyAgentMessageActivity agent = open(MyAgentMessageActivity.class, next(tab, MyAgentMessageActivity.class));
        assertTrue(texts(agent.getWindow().getDecorView()).contains("我的提现"));
    }

    @Test
    public void guestsTapOnTheMineTabAsksForLoginThenOpensTheScreen() {
        // Without a login, each protected entry starts LoginActivity instead of its own screen.
        TabMainActivity tab = open(TabMainActivity.class, new Intent().putExtra("tabIndex", 4));
        click(tab, R.id.red_packet_more);
        next(tab, LoginActivity.class);
        click(tab, R.id.txt_address);
        next(tab, LoginActivity.class);
        click(tab, R.id.pnl_my_order);
        LoginActivity login = open(LoginActivity.class, next(tab, LoginActivity.class));
        type(login, R.id.etxt_phone, PHONE);
        type(login, R.id.etxt_pwd, "123456");
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        // After login the kept order screen opens with its status extra, 0, unchanged.
        assertEquals(0, next(login, MyOrderActivity.class).getIntExtra("status", -1));
    }

    @Test
    public void settingsShowVersionClearCacheAndLogOut() throws Exception {
        login(PHONE);
        // A cart line added before logout, so the test can check that logout empties the cart.
        ShoppingCart line = new ShoppingCart();
        line.setGoodsId(1);
        line.setSpecId(11);
        CartProvider.getInstance().put(line);
        TabMainActivity tab = open(TabMainActivity.class, new Intent().putExtra("tabIndex", 4));
        click(tab, R.id.txt_settings);
        Intent toSettings = next(tab, SettingActivity.class);
        SettingActivity settings = open(SettingActivity.class, toSettings);
        assertEquals("版本号: v1.0", text(settings, R.id.version_code));
        // The image cache's size as Fresco reports it (-1 while its size is not yet known).
        long imageCache = Fresco.getImagePipelineFactory().getMainFileCache().getSize();
        assertEquals(CleanMessageUtil.getFormatSize(imageCache), text(settings, R.id.cache_size));

        // A 2048-byte file in the app's cache directory, which clearing the cache must delete.
        File cached = new File(settings.getCacheDir(), "page.tmp");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        click(settings, R.id.pnl_clear);
        assertEquals("缓存清理成功", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());

        click(settings, R.id.btn_logout);
        // The logout button opens a confirm dialog; only its confirm button logs out.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        waitFor(settings::isFinishing);
        // Result code 500 reports the logout to the caller, and the user, token and cart are all
        // cleared.
        assertEquals(500, shadowOf(settings).getResultCode());
        assertNull(app().getUser_2());
        assertNull(app().getToken());
        assertEquals(0, CartProvider.getInstance().getAmount());
        // The mine tab shows the login text again.
        shadowOf(tab).receiveResult(toSettings, 500, shadowOf(settings).getResultIntent());
        assertEquals("登录", text(tab, R.id.txt_username));
    }

    @Test
    public void setDefaultGoesToServerOnlyForLongUsernamesAndDefaultComesFirst() {
        User user = login(PHONE);
        AddressListActivity list = open(AddressListActivity.class, null);
        // This user's addresses as the server returns them, in the server's order.
        waitForNames(list, "张三", "李四");
        rows(list).get(1).findViewById(R.id.cb_address_default).performClick();
        assertFalse("more than six characters: the server keeps it first", list.isFinishing());
        // For this long username the screen finishes only after the server replies, and the ticked
        // address becomes the user's default.
        waitFor(list::isFinishing);
        assertEquals("李四", user.getAddress().getName());
        // The server's list is still 张三, 李四; the screen shows the default first.
        AddressListActivity again = open(AddressListActivity.class, null);
        // The server still returns the old order, so the swapped order shows that the screen puts
        // the default first.
        waitForNames(again, "李四", "张三");
        rows(again).get(1).findViewById(R.id.cb_address_default).performClick(); // back to 张三
        waitFor(again::isFinishing);

        // Six characters: kept in the app only, the screen ends at once.
        User agent = login("agent1");
        AddressListActivity agentList = open(AddressListActivity.class, null);
        waitForNames(agentList, "王五");
        rows(agentList).get(0).findViewById(R.id.cb_address_default).performClick();
        // The screen finishes at once, with no wait for a server reply.
        assertTrue(agentList.isFinishing());
        assertEquals("王五", agent.getAddress().getName());
    }

    @Test
    public void addressAddEditDeleteGoThroughServer() {
        login("agent1");
        AddressListActivity list = open(AddressListActivity.class, null);
        waitForNames(list, "王五");
        click(list, R.id.btn_to_add_address);
        Intent toAdd = next(list, AddressAddActivity.class);
        AddressAddActivity form = open(AddressAddActivity.class, toAdd);
        // An empty form prompts for one field per save, in order: consignee, phone, address.
        click(form, R.id.btn_save);
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edittxt_consignee, "赵六");
        click(form, R.id.btn_save);
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edittxt_phone, "13600000000");
        click(form, R.id.btn_save);
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edittxt_add, "上海市静安区南京西路2号");
        click(form, R.id.btn_save);
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // Handing RESULT_OK to the list makes it reload, and the new address appears last.
        shadowOf(list).receiveResult(toAdd, Activity.RESULT_OK, null);
        waitForNames(list, "王五", "赵六");

        rows(list).get(1).findViewById(R.id.txt_address_edit).performClick();
        Intent toEdit = next(list, AddressAddActivity.class);
        AddressAddActivity edit = open(AddressAddActivity.class, toEdit);
        // The edit form opens filled in with the chosen row's data.
        assertEquals("13600000000", text(edit, R.id.edittxt_phone));
        type(edit, R.id.edittxt_consignee, "赵七");
        click(edit, R.id.btn_save);
        waitFor(edit::isFinishing);
        shadowOf(list).receiveResult(toEdit, Activity.RESULT_OK, null);
        waitForNames(list, "王五", "赵七");

        rows(list).get(1).findViewById(R.id.txt_address_del).performClick();
        // Deleting goes to the server, and the list reloads without that row.
        waitForNames(list, "王五");
    }

    @Test
    public void couponsOrEmptyViewAndDisplayOnlyWithoutAmount() {
        login("agent1");
        final RedPacketActivity none = open(RedPacketActivity.class, null);
        // This user has no coupons: the empty layout shows and the list is hidden.
        waitFor(() -> none.findViewById(R.id.no_red_packet_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.recycler_view).getVisibility());

        login(PHONE);
        final RedPacketActivity shown = open(RedPacketActivity.class, null);
        waitFor(() -> rows(shown).size() == 3);
        // Without a realAmount extra the checkboxes are hidden and the list is only for display.
        assertEquals(View.GONE, rows(shown).get(0).findViewById(R.id.layout_checkbox).getVisibility());
        rows(shown).get(0).performClick();
        // Running the main looper for a second lets any delayed work finish; after that, still no
        // coupon is chosen and the screen stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // redPacketWare is a private field of the application, read through reflection.
        assertNull(ReflectionHelpers.<ShoppingCart>getField(app(), "redPacketWare"));
        assertFalse(shown.isFinishing());
    }

    @Test
    public void couponAboveAmountIsRefusedEqualPassesAndOnlyOneIsChosen() {
        login(PHONE);
        // The order amount is passed as the string "50".
        final RedPacketActivity coupons = open(RedPacketActivity.class, new Intent().putExtra("realAmount", "50"));
        waitFor(() -> rows(coupons).size() == 3);
        RecyclerView list = coupons.findViewById(R.id.recycler_view);
        RedPacketAdapter adapter = (RedPacketAdapter) list.getAdapter();

        rows(coupons).get(2).performClick(); // 满100减25
        assertEquals("总价未达100元该优惠券无法使用", ShadowToast.getTextOfLatestToast());
        // A coupon whose threshold is above the amount is refused with a toast and nothing is
        // stored.
        assertNull(ReflectionHelpers.<ShoppingCart>getField(app(), "redPacketWare"));

        rows(coupons).get(0).performClick(); // 无门槛5元券
        rows(coupons).get(1).performClick(); // 满50减10: 50 is not above 50
        // Picking a second coupon unchecks the first, so only the last pick stays checked and is
        // stored on the application.
        assertFalse(adapter.getItem(0).isChecked());
        assertTrue(adapter.getItem(1).isChecked());
        assertEquals("满50减10", ReflectionHelpers.<ShoppingCart>getField(app(), "redPacketWare").getName());
        waitFor(coupons::isFinishing);
        // After a valid pick the screen finishes with result code 2.
        assertEquals(2, shadowOf(coupons).getResultCode());
    }
}
