/*
 * Robolectric tests, run on the main looper, for the app's smaller pieces: network detection, the
 * sized dialog singleton, the colour reveal before starting another activity, custom views, the
 * city popup, the totals of two adapters and activity registration. Several tests share attach(),
 * which lets frames run so the window gets a real size. revealThenStart() then builds on attach()
 * to check that the target starts only once the animation has ended. Helpers from ShopTestBase
 * (login, waitFor, texts) supply the logged-in user, polling and the visible text of a view tree.
 */
package com.weltetia.newdodo.frontend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.weltetia.newdodo.frontend.activity.GuideActivity;
import com.weltetia.newdodo.frontend.activity.MainActivity;
import com.weltetia.newdodo.frontend.activity.MyOrderActivity;
import com.weltetia.newdodo.frontend.activity.OrderDetailActivity;
import com.weltetia.newdodo.frontend.activity.SingleWareDetailActivity;
import com.weltetia.newdodo.frontend.adapter.BaseViewHolder;
import com.weltetia.newdodo.frontend.adapter.PayForOrderAdapter;
import com.weltetia.newdodo.frontend.adapter.RedPacketAdapter;
import com.weltetia.newdodo.frontend.bean.Order;
import com.weltetia.newdodo.frontend.bean.OrderItem;
import com.weltetia.newdodo.frontend.bean.ShoppingCart;
import com.weltetia.newdodo.frontend.http.OkHttpHelper;
import com.weltetia.newdodo.frontend.tabmain.TabMainActivity;
import com.weltetia.newdodo.frontend.utils.JumpActivityHelper;
import com.weltetia.newdodo.frontend.utils.NetworkUtils;
import com.weltetia.newdodo.frontend.widget.FutureTradeDialog;
import com.weltetia.newdodo.frontend.widget.MarqueeTextView;
import com.weltetia.newdodo.frontend.widget.MyMaterialRefreshLayout;
import com.weltetia.newdodo.frontend.widget.MyPopupWindow;
import com.weltetia.newdodo.frontend.widget.MySimpleDraweeView;
import com.weltetia.newdodo.frontend.wxapi.WXEntryActivity;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class ComponentsTest extends ShopTestBase {

    /**
     * Opaque ARGB colour that the full-screen reveal cover must carry; revealThenStart compares
     * the cover's ColorDrawable against it.
     */
    private static final int PINK = 0xFFFF4893;

    /**
     * Builds an available NetworkInfo of the given type and subtype; the one flag sets both the
     * detailed state and the coarse state, so connected and disconnected are never mixed.
     */
    private static NetworkInfo net(int type, int subtype, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, type, subtype, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    @Test
    public void networkUtilsPrefersWifiAndNeedsThePermission() {
        // The steps below share one ConnectivityManager shadow, and each step changes one network;
        // later asserts depend on the state left by earlier ones.
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = net(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, net(ConnectivityManager.TYPE_WIFI, 0, true));
        // Both connected: Wi-Fi wins.
        assertArrayEquals(new String[]{"2", "Unknown"}, NetworkUtils.getNetType(app));
        assertTrue(NetworkUtils.isWifi(app) && NetworkUtils.isNetAvailable(app));
        assertFalse(NetworkUtils.isMobile(app));

        // With Wi-Fi disconnected the mobile network is chosen: code "1" and the LTE subtype's
        // name taken from the same NetworkInfo.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, net(ConnectivityManager.TYPE_WIFI, 0, false));
        assertArrayEquals(new String[]{"1", mobile.getSubtypeName()}, NetworkUtils.getNetType(app));
        assertTrue(NetworkUtils.isMobile(app) && NetworkUtils.isNetAvailable(app));
        assertFalse(NetworkUtils.isWifi(app));

        // Both networks down: both halves of the pair fall back to "Unknown" and nothing counts as
        // available.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, net(ConnectivityManager.TYPE_MOBILE, 0, false));
        assertArrayEquals(new String[]{"Unknown", "Unknown"}, NetworkUtils.getNetType(app));
        assertFalse(NetworkUtils.isNetAvailable(app));

        // Without ACCESS_NETWORK_STATE: Unknown even on connected Wi-Fi. The app asks the
        // PackageManager, which reads the package's requested permissions (denyPermissions only
        // reaches Context.checkPermission), so the permission is taken out of the package.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, net(ConnectivityManager.TYPE_WIFI, 0, true));
        // The mutable PackageInfo is the object the PackageManager answers with, so editing its
        // array takes effect at once without a restart.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        List<String> perms = new ArrayList<>(Arrays.asList(info.requestedPermissions));
        perms.remove(Manifest.permission.ACCESS_NETWORK_STATE);
        info.requestedPermissions = perms.toArray(new String[0]);
        assertArrayEquals(new String[]{"Unknown", "Unknown"}, NetworkUtils.getNetType(app));
        // Every query must fail without the permission, not only getNetType.
        assertFalse(NetworkUtils.isWifi(app) || NetworkUtils.isMobile(app) || NetworkUtils.isNetAvailable(app));
    }

    @Test
    public void futureTradeDialogIsSizedByType() {
        Activity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        FutureTradeDialog ftd = new FutureTradeDialog();
        // Constructing the dialog helper makes it the instance that getInstance returns.
        assertTrue(FutureTradeDialog.getInstance() == ftd);
        int[] types = {FutureTradeDialog.DIALOG_TISHI, FutureTradeDialog.DIALOG_QUEREN,
                FutureTradeDialog.DIALOG_XINXI, FutureTradeDialog.DIALOG_MUTIL, FutureTradeDialog.DIALOG_MULTITEXT};
        // Screen fractions for width and height, in the same order as types; a 480-pixel-wide
        // screen gives (int)(480 × 0.8) = 384, because the cast truncates.
        double[][] scales = {{0.8, 0.2}, {0.8, 0.2}, {0.8, 0.5}, {0.8, 0.5}, {0.85, 0.75}};
        Dialog previous = null;
        for (int i = 0; i < types.length; i++) {
            // Each call builds and shows a new dialog of that type, and the one built before must
            // be dismissed by then.
            Dialog dialog = ftd.getFutureTradeDialog(activity, types[i], "t");
            assertTrue(dialog.isShowing());
            if (previous != null)
                assertFalse("the previous dialog is dismissed", previous.isShowing());
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            assertEquals((int) (dm.widthPixels * scales[i][0]), lp.width);
            assertEquals((int) (dm.heightPixels * scales[i][1]), lp.height);
            assertTrue(texts(ftd.getview()).contains("提示"));
            previous = dialog;
        }
        // Shows the helper's current dialog again, so the confirm and cancel texts below belong to
        // a visible window.
        ftd.showDialog();
        assertTrue(ftd.isShowing());
        // a caller's handlers go on the shown dialog's confirm and cancel texts
        assertEquals("取消", ftd.getcancletext().getText().toString());
        ftd.gettruetext().setOnClickListener(v -> ftd.closeDialog());
        ftd.gettruetext().performClick();
        // The click handler closes the current dialog, so neither the helper nor the last dialog
        // built in the loop is still showing.
        assertFalse(ftd.isShowing() || previous.isShowing());
    }

    /** Lets the Choreographer run, so the window is attached and laid out as on a device. */
    private static ViewGroup attach(Activity activity) {
        // Without unpausing, frame callbacks never run and the decor view keeps a zero size. The
        // 100 ms of looper time lets a traversal happen.
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    /**
     * Clicks, runs the reveal animation to its end and checks that the target starts only then,
     * under a full-screen cover of the pink colour.
     */
    private static Intent revealThenStart(Activity activity, Runnable click) {
        ViewGroup decor = attach(activity);
        // The child count is taken before the click, so the cover can be found at that index as
        // the one view the reveal adds.
        int children = decor.getChildCount();
        click.run();
        // peek leaves the intent queued, so the same intent can still be consumed after the
        // animation.
        assertNull("starts only after the animation", shadowOf(activity).peekNextStartedActivity());
        // 700 ms of main-looper time is enough for the reveal to finish and for the start that
        // follows it to be posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(children + 1, decor.getChildCount());
        ImageView cover = (ImageView) decor.getChildAt(children);
        assertEquals(PINK, ((ColorDrawable) cover.getDrawable()).getColor());
        // Without this guard, a decor of zero size would let the size comparisons below pass on a
        // cover that was never laid out.
        assertTrue(decor.getWidth() > 0 && decor.getHeight() > 0);
        assertEquals(decor.getWidth(), cover.getWidth());
        assertEquals(decor.getHeight(), cover.getHeight());
        return started;
    }

    @Test
    public void jumpActivityHelperRevealsItsColourThenStarts() {
        final Activity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        final Button button = new Button(activity);
        activity.setContentView(button);
        Intent started = revealThenStart(activity, new Runnable() {
            public void run() {
                // The button passed in is where the reveal starts from, so it must be in the
                // activity's content before attach lays it out.
                JumpActivityHelper.junpToActivity(button, activity, SingleWareDetailActivity.class);
            }
        });
        assertEquals(SingleWareDetailActivity.class.getName(), started.getComponent().getClassName());
        // The source activity stays open; the helper only starts the target.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void myOrderReturnHomeRevealsTheButtonColourThenStarts() {
        login("agent1");
        // The status extra selects which orders the list loads, and the logged-in user gets no
        // orders in it.
        final MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class,
                new Intent().putExtra("status", 1)).setup().get();
        final View empty = activity.findViewById(R.id.no_order_layout);
        // Clicking only makes sense after the order request has finished and left the empty-order
        // layout visible.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        });
        Intent started = revealThenStart(activity, new Runnable() {
            public void run() {
                activity.findViewById(R.id.btn_return_to_homepage).performClick();
            }
        });
        assertEquals(TabMainActivity.class.getName(), started.getComponent().getClassName());
        // The home tab index travels as a String extra here, not as an int.
        assertEquals("0", started.getStringExtra("tabIndex"));
    }

    @Test
    public void customViewsKeepTheirParentsBehaviour() {
        Activity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        MarqueeTextView marquee = new MarqueeTextView(activity, Robolectric.buildAttributeSet().build());
        // The view holds no focus yet reports itself focused, which keeps its marquee scrolling.
        assertFalse(marquee.hasFocus());
        assertTrue("the marquee runs without focus", marquee.isFocused());

        MyMaterialRefreshLayout refresh = new MyMaterialRefreshLayout(activity, Robolectric.buildAttributeSet().build());
        MySimpleDraweeView drawee = new MySimpleDraweeView(activity, Robolectric.buildAttributeSet().build());
        // The drawee sits at the top-left and is 100 by 100 pixels, so (50, 50) hits it and (300,
        // 300) falls outside.
        refresh.addView(drawee, 100, 100);
        activity.setContentView(refresh);
        attach(activity);
        final int[] clicks = {0};
        drawee.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clicks[0]++;
            }
        });
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 50, 50, 0);
        // A plain down event must not be intercepted, or the child would never see the gesture.
        assertFalse(refresh.onInterceptTouchEvent(down));
        assertTrue(refresh.dispatchTouchEvent(down) && refresh.dispatchTouchEvent(up));
        // View posts its click on the up event, so the looper must run before the counter changes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the touch reaches the drawee and clicks it", 1, clicks[0]);
        MotionEvent outside = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0);
        // Outside the child, nothing consumes the down event, and the layout itself returns false.
        assertFalse(refresh.dispatchTouchEvent(outside));
    }

    @Test
    public void cityChoiceIsAMyPopupWindowOfTheCities() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home toolbar's city button calls MainActivity.showPopupWindow.
        activity.findViewById(R.id.toolbar_leftButton).performClick();
        // Robolectric records the last popup shown through the application shadow, which is how
        // the toolbar's popup is found.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof MyPopupWindow);
        assertTrue(popup.isShowing() && popup.isFocusable() && popup.isOutsideTouchable());
        ListView list = (ListView) popup.getContentView();
        // The list's first two items must equal the whole city_names array, so that array is
        // expected to hold exactly two names.
        assertEquals(Arrays.asList(activity.getResources().getStringArray(R.array.city_names)),
                Arrays.asList(list.getAdapter().getItem(0), list.getAdapter().getItem(1)));
        // Picking a city must close the popup.
        list.performItemClick(list, 1, 1);
        assertFalse(popup.isShowing());
    }

    /**
     * Builds a cart line from count, unit price, amount and checked flag, the four inputs the
     * red-packet totals read.
     */
    private static ShoppingCart packet(int count, float price, float amount, boolean checked) {
        ShoppingCart c = new ShoppingCart();
        c.setCount(count);
        c.setPrice(price);
        c.setAmount(amount);
        c.setIsChecked(checked);
        return c;
    }

    @Test
    public void redPacketTotalsCountCheckedItemsOnly() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Only checked lines count, each as count × price × amount: 2 × 1.5 × 3 = 9 plus 3 × 0.1 ×
        // 1 = 0.3 gives 9.3, and the unchecked 1 × 10 × 1 is left out.
        RedPacketAdapter adapter = new RedPacketAdapter(ctx, new ArrayList<>(Arrays.asList(
                packet(2, 1.5f, 3, true), packet(1, 10, 1, false), packet(3, 0.1f, 1, true))), "100");
        // compareTo rather than equals, so the scale of the BigDecimal does not matter.
        assertEquals(0, new BigDecimal("9.3").compareTo(adapter.getReal()));
        assertEquals(0, new BigDecimal("9.3").compareTo(adapter.getTotalPrice()));
        // With no lines the total is zero, not null.
        RedPacketAdapter none = new RedPacketAdapter(ctx, Collections.<ShoppingCart>emptyList());
        assertEquals(0, BigDecimal.ZERO.compareTo(none.getTotalPrice()));
    }

    /**
     * Builds an order line with a fixed unit and image, and with a spec amount that may be
     * fractional.
     */
    private static OrderItem item(String name, float price, String spec, float amount) {
        OrderItem i = new OrderItem();
        i.setProductName(name);
        i.setPrice(price);
        i.setUnit("份");
        i.setSpecName(spec);
        i.setSpecAmount(amount);
        i.setHomeImages("http://203.0.113.10:88/upload/goods/1.png");
        return i;
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void orderAdaptersShowTheirRows() {
        Order order = new Order();
        order.setOrderNo("NO1");
        order.setDateAdded("2024-05-06T12:30:00.000");
        order.setTotal(40f);
        order.setAppStatus("待发货");
        order.setItems(new ArrayList<>(Arrays.asList(item("宫保鸡丁", 12.5f, "大份", 2.5f),
                item("生煎包", 8f, "一两", 3f))));
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("order", order)).setup().get();
        attach(activity);
        RecyclerView rv = activity.findViewById(R.id.recycler_view);
        // Each row shows the price with two decimals, the unit after a slash, and the spec name
        // followed by "x" and the amount as a whole number, so 2.5 is shown as "x2".
        assertEquals(Arrays.asList("宫保鸡丁", "¥", "12.50", "/份", "大份x2"),
                texts(rv.findViewHolderForAdapterPosition(0).itemView));
        assertEquals(Arrays.asList("生煎包", "¥", "8.00", "/份", "一两x3"),
                texts(rv.findViewHolderForAdapterPosition(1).itemView));

        PayForOrderAdapter pay = new PayForOrderAdapter(activity, order.getItems());
        // The holder is built and bound directly against the RecyclerView as its parent, without
        // being attached; its row shows a single price text.
        BaseViewHolder holder = pay.onCreateViewHolder(rv, 0);
        pay.onBindViewHolder(holder, 0);
        assertEquals(2, pay.getItemCount());
        assertEquals(Collections.singletonList("¥1400"), texts(holder.itemView));
    }

    @Test
    public void guideSingleWareAndWxEntryAreRegisteredAndOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends Activity> c : Arrays.asList(GuideActivity.class,
                SingleWareDetailActivity.class, WXEntryActivity.class)) {
            // getActivityInfo throws for a class missing from the manifest, hence the throws
            // clause.
            assertNotNull(app.getPackageManager().getActivityInfo(new ComponentName(app, c), 0));
            Activity a = Robolectric.buildActivity(c, new Intent(app, c)).setup().get();
            // After setup each activity must still be open, with the class name as the failure
            // message.
            assertFalse(c.getSimpleName(), a.isFinishing());
        }
    }
}
