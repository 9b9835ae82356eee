/*
 * Robolectric tests for the order list, order detail, after-sale form, pay channel choice, pay
 * result screens and the WeChat pay callback activity. The helpers start activities and lay their
 * decor view out at a fixed size so RecyclerView holders bind. orders() opens MyOrderActivity with
 * an optional status and returns once rows or the empty layout appear. steps() reduces the four
 * status labels to a string of X for pink and - for grey. payEntry seeds FrontendApplication's pay
 * fields before WXPayEntryActivity reads them; the tests then feed PayResp codes 0, -1 and -2 and
 * inspect the next started intent.
 */
package com.weltetia.newdodo.frontend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelpay.PayResp;
import com.weltetia.newdodo.frontend.activity.AfterSaleActivity;
import com.weltetia.newdodo.frontend.activity.MyOrderActivity;
import com.weltetia.newdodo.frontend.activity.OrderDetailActivity;
import com.weltetia.newdodo.frontend.activity.PayForOrderActivity;
import com.weltetia.newdodo.frontend.activity.PayResultActivity;
import com.weltetia.newdodo.frontend.activity.PaySuccessActivity;
import com.weltetia.newdodo.frontend.bean.Address;
import com.weltetia.newdodo.frontend.bean.Order;
import com.weltetia.newdodo.frontend.bean.ShoppingCart;
import com.weltetia.newdodo.frontend.tabmain.TabMainActivity;
import com.weltetia.newdodo.frontend.utils.JSONUtil;
import com.weltetia.newdodo.frontend.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;

/** Order list, order detail, after-sale, pay channel, pay result screens, WeChat pay callback. */
public class OrdersPayTest extends ShopTestBase {
    /**
     * The colour of a lit status step; steps() asserts that each label is exactly this or
     * Color.GRAY.
     */
    private static final int PINK = Color.parseColor("#FF4891");

    private static <T extends Activity> T start(Class<T> c, Intent intent) {
        // After setup the decor view is laid out at 480x800 so findViewById and holder lookups see
        // bound views.
        T a = Robolectric.buildActivity(c, intent).setup().get();
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return a;
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString();
    }

    /** Opens MyOrderActivity as MineFragment does and waits for its rows (laid out). */
    private static MyOrderActivity orders(Integer status) {
        // A null status sends no extra, which lists all orders.
        Intent i = new Intent(FrontendApplication.getInstance(), MyOrderActivity.class);
        if (status != null)
            i.putExtra("status", status);
        final MyOrderActivity a = start(MyOrderActivity.class, i);
        final RecyclerView list = a.findViewById(R.id.recycler_view);
        // The wait ends on either a non-empty adapter or a visible empty layout, so screens with
        // no orders also return.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                || a.findViewById(R.id.no_order_layout).getVisibility() == View.VISIBLE);
        View root = a.getWindow().getDecorView();
        // A 3000 px height lets every row of these short lists bind, not just the first screenful.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 3000);
        return a;
    }

    private static View row(Activity a, int i) {
        // Returns null-safe only for laid-out positions; an unbound position makes this line
        // throw.
        return ((RecyclerView) a.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The text colours of the four steps 待付款, 待发货, 配送中, 已签收: true = lit. */
    private static String steps(View v) {
        // For an order that is paid but not shipped the result is "XX--"; a signed order gives
        // "XXXX".
        int[] ids = {R.id.order_status__dfk_text, R.id.order_status__dfh_text,
                R.id.order_status__psz_text, R.id.order_status__yqs_text};
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            int c = ((TextView) v.findViewById(id)).getCurrentTextColor();
            assertTrue(c == PINK || c == Color.GRAY);
            s.append(c == PINK ? 'X' : '-');
        }
        return s.toString();
    }

    private static int drawableRes(ImageView v) {
        // The shadow records the resource id the drawable was created from, so icons can be
        // compared by id.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void orderListRowOpensDetailAndAfterSale() {
        login("agent1");
        MyOrderActivity a = orders(null);
        assertEquals("所有订单", title(a));
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // Row 0 is the newest order, so the list is sorted newest first.
        View r = row(a, 0); // newest first: 1007, 待发货, 3 x goods 28
        // The row's date text starts with two spaces.
        assertEquals("  2024-05-06 08:00:00", text(r, R.id.txt_order_data));
        assertTrue(text(r, R.id.txt_order_money).startsWith("￥"));
        // agent1 is a short username: the customer name row shows
        assertEquals(View.VISIBLE, r.findViewById(R.id.txt_order_custom_name).getVisibility());
        assertEquals("王五", text(r, R.id.txt_order_custom_name));
        assertEquals("XX--", steps(r));
        assertEquals(R.drawable.yizhifu, drawableRes(r.findViewById(R.id.order_status__dfh_image)));
        assertEquals(R.drawable.weipeisong, drawableRes(r.findViewById(R.id.order_status__psz_image)));
        // The gallery holds one child per ordered item.
        assertEquals(1, ((ViewGroup) r.findViewById(R.id.id_gallery)).getChildCount());
        View signed = row(a, 1); // 1008, 已签收, two items, a date without fractional seconds
        assertEquals("  2024-05-04 08:30:00", text(signed, R.id.txt_order_data));
        assertEquals("XXXX", steps(signed));
        assertEquals(2, ((ViewGroup) signed.findViewById(R.id.id_gallery)).getChildCount());

        // a row's button -> OrderDetailActivity with that order
        r.findViewById(R.id.btn_buy_more).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        Order order = (Order) detail.getSerializableExtra("order");
        OrderDetailActivity d = start(OrderDetailActivity.class, detail);
        assertEquals("NO202405061007", text(d.getWindow().getDecorView(), R.id.order_no));
        assertEquals("2024-05-06 08:00:00", text(d.getWindow().getDecorView(), R.id.order_date));
        // The detail screen prefixes the total with "¥", while the list row uses the full-width
        // "￥".
        assertEquals("¥" + order.getTotal(), text(d.getWindow().getDecorView(), R.id.txt_order_money));
        assertEquals("XX--", steps(d.getWindow().getDecorView()));
        assertTrue(texts(d.findViewById(R.id.recycler_view)).toString(),
                texts(d.findViewById(R.id.recycler_view)).contains(order.getItems().get(0).getProductName()));
        // After-sale stays hidden unless the order is signed.
        assertEquals(View.GONE, d.findViewById(R.id.btn_after_sale).getVisibility());

        // only 已签收 offers after-sale -> AfterSaleActivity with the order id
        signed.findViewById(R.id.btn_buy_more).performClick();
        d = start(OrderDetailActivity.class, shadowOf(a).getNextStartedActivity());
        assertEquals("2024-05-04 08:30:00", text(d.getWindow().getDecorView(), R.id.order_date));
        assertEquals("XXXX", steps(d.getWindow().getDecorView()));
        assertEquals(View.VISIBLE, d.findViewById(R.id.btn_after_sale).getVisibility());
        d.findViewById(R.id.btn_after_sale).performClick();
        Intent sale = shadowOf(d).getNextStartedActivity();
        assertEquals(AfterSaleActivity.class.getName(), sale.getComponent().getClassName());
        // The order id travels as a long extra.
        assertEquals(1008L, sale.getLongExtra("orderid", 0));
    }

    @Test
    public void statusTitleFiltersAndReturnedStaysGreyWithLongUsername() {
        login(PHONE);
        // Status 4 sets the title and lists only signed orders.
        MyOrderActivity a = orders(4);
        assertEquals("已签收", title(a));
        RecyclerView list = a.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            assertEquals("XXXX", steps(row(a, i)));
            // a username longer than 6 hides the customer name row
            assertEquals(View.GONE, row(a, i).findViewById(R.id.txt_order_custom_name).getVisibility());
        }

        // Status 5 lists refund and after-sale orders; the returned order is found by its date
        // text.
        a = orders(5);
        assertEquals("退款/售后", title(a));
        list = a.findViewById(R.id.recycler_view);
        boolean returned = false;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (text(row(a, i), R.id.txt_order_data).equals("  2024-05-01 20:00:00")) { // 1006, 已退货
                // A returned order lights no step and shows the not-submitted icon on the first
                // one.
                assertEquals("----", steps(row(a, i)));
                assertEquals(R.drawable.weitijiao, drawableRes(row(a, i).findViewById(R.id.order_status__dfk_image)));
                returned = true;
            }
        }
        assertTrue(returned);
    }

    @Test
    public void noOrdersShowsEmptyViewThatReturnsHome() {
        login("agent1");
        // Status 1 returns nothing for this user, so the empty layout replaces the refresh view.
        MyOrderActivity a = orders(1); // agent1 has nothing 待付款
        assertEquals("待付款", title(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_order_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.refresh_view).getVisibility());
        a.findViewById(R.id.btn_return_to_homepage).performClick();
        // The home screen starts only after the button's CircularAnim ends, hence the wait.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null); // after the CircularAnim
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(TabMainActivity.class.getName(), home.getComponent().getClassName());
        // tabIndex is passed as the String "0".
        assertEquals("0", home.getStringExtra("tabIndex"));
    }

    @Test
    public void afterSaleChecksTypeAndReasonThenSubmits() {
        login(PHONE);
        AfterSaleActivity a = start(AfterSaleActivity.class,
                new Intent(FrontendApplication.getInstance(), AfterSaleActivity.class).putExtra("orderid", 1005L));
        // Validation order: the type is checked first, then the reason, then the form is
        // submitted.
        a.findViewById(R.id.btn_commit_sale).performClick();
        assertEquals("请选择申请类型", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.layout1).performClick();
        assertTrue(((CheckBox) a.findViewById(R.id.checkbox1)).isChecked());
        a.findViewById(R.id.btn_commit_sale).performClick();
        assertEquals("请填写申请理由", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.clear_edittext)).setText("少了一份");
        a.findViewById(R.id.btn_commit_sale).performClick();
        waitForToast("售后申请提交成功");
        waitFor(a::isFinishing);
    }

    @Test
    public void payButtonSetsChannelIndex() {
        // payChannel starts at 5 so that the click visibly overwrites it.
        PayForOrderActivity a = start(PayForOrderActivity.class, new Intent());
        assertEquals("订单详情", title(a));
        assertEquals("微信支付", ((RadioButton) a.findViewById(R.id.rb_channel_wechat)).getText().toString());
        FrontendApplication.getInstance().payChannel = 5;
        a.findViewById(R.id.btn_to_pay).performClick();
        // With no channel checked the click stores -1; Alipay stores 1 and WeChat stores 0.
        assertEquals(-1, FrontendApplication.getInstance().payChannel); // nothing checked
        ((RadioButton) a.findViewById(R.id.rb_channel_alipay)).setChecked(true);
        a.findViewById(R.id.btn_to_pay).performClick();
        assertEquals(1, FrontendApplication.getInstance().payChannel);
        ((RadioButton) a.findViewById(R.id.rb_channel_wechat)).setChecked(true);
        a.findViewById(R.id.btn_to_pay).performClick();
        assertEquals(0, FrontendApplication.getInstance().payChannel);
    }

    private static String cartJson() {
        // One serialized cart item, used both as the screen's input and as the expected "mess"
        // extra.
        ShoppingCart c = new ShoppingCart();
        c.setName("宫保鸡丁");
        c.setPrice(28f);
        c.setUnit("份");
        c.setSpecName("大份");
        c.setCount(2);
        c.setImgUrl("/upload/gbjd.jpg");
        return JSONUtil.toJSON(Collections.singletonList(c));
    }

    private static PaySuccessActivity paid(String status) {
        Address home = new Address();
        home.setName("张三");
        home.setPhone(PHONE);
        home.setFullAddr("上海市浦东新区世纪大道100号");
        // The login's user gets an address, which the pay screen shows with the cart.
        login(PHONE).setAddress(home); // as LoginActivity keeps the server's user with its address
        return start(PaySuccessActivity.class, new Intent(FrontendApplication.getInstance(), PaySuccessActivity.class)
                .putExtra("mess", cartJson()).putExtra("status", status));
    }

    @Test
    public void paySuccessScreenPerStatusAndButtons() {
        // The status extra selects the screen: "error", "wait" and "success" each set their own
        // title, text and icon.
        PaySuccessActivity a = paid("error");
        assertEquals("支付失败", title(a));
        assertEquals("支付失败", text(a.getWindow().getDecorView(), R.id.pay_status_text));
        assertEquals(R.mipmap.icon_payfa, drawableRes(a.findViewById(R.id.imageView)));
        // The cart line shows the price as "¥28.0", the unit as "/份" and the spec with the count
        // as "大份×2".
        assertTrue(texts(a.getWindow().getDecorView()).containsAll(Arrays.asList(
                "张三", PHONE, "上海市浦东新区世纪大道100号", "宫保鸡丁", "¥28.0", "/份", "大份×2")));

        a = paid("wait");
        assertEquals("订单创建成功", title(a));
        assertEquals("订单创建成功", text(a.getWindow().getDecorView(), R.id.pay_status_text));
        assertEquals(R.drawable.pay_success, drawableRes(a.findViewById(R.id.imageView)));

        a = paid("success");
        assertEquals("支付成功", title(a));
        assertEquals("支付成功", text(a.getWindow().getDecorView(), R.id.pay_status_text));
        assertEquals(R.drawable.pay_success, drawableRes(a.findViewById(R.id.imageView)));
        // back is swallowed
        assertTrue(a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(a.isFinishing());

        a.findViewById(R.id.btn_order_to_look).performClick();
        Intent look = shadowOf(a).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), look.getComponent().getClassName());
        // The order button opens the full list with status 0.
        assertEquals(0, look.getIntExtra("status", -1));
        a.findViewById(R.id.btn_return_to_homepage).performClick();
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(TabMainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("0", home.getStringExtra("tabIndex"));
    }

    /** The pay flow's state: order 1001 (the user's only 待付款 order) being paid by WeChat. */
    private static WXPayEntryActivity payEntry() {
        FrontendApplication app = FrontendApplication.getInstance();
        // orderId, prepayId and payChannel are set directly; the private fields are set by
        // reflection. All of this happens before the activity is built.
        app.orderId = 1001;
        app.prepayId = "wx_prepay_1001";
        app.payChannel = 0;
        ReflectionHelpers.setField(app, "successOrder", cartJson());
        ReflectionHelpers.setField(app, "realAmount", new BigDecimal("61.00"));
        return Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(app, WXPayEntryActivity.class)).setup().get();
    }

    private static PayResp resp(int code) {
        PayResp r = new PayResp();
        r.errCode = code;
        return r;
    }

    @Test
    public void wxPayCancelAndFailureShowErrorScreen() {
        login(PHONE);
        // -2 is a cancel and -1 a failure; each round builds a fresh activity.
        for (int code : new int[]{-2, -1}) {
            WXPayEntryActivity a = payEntry();
            a.onResp(resp(code));
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(PaySuccessActivity.class.getName(), i.getComponent().getClassName());
            assertEquals("error", i.getStringExtra("status"));
            assertEquals(cartJson(), i.getStringExtra("mess"));
            // the screen and its loading dialog stay until cancelpay answers
            assertFalse(a.isFinishing());
            waitFor(a::isFinishing);
            assertEquals(code == -2 ? "支付取消" : "签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、您的微信账号异常等。",
                    ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void wxPaySuccessConfirmsWithServer() {
        // the server refuses a confirmation without a valid token -> error screen
        FrontendApplication.getInstance().putUser(login(PHONE), "no-such-token");
        final WXPayEntryActivity refused = payEntry();
        refused.onResp(resp(0));
        waitFor(() -> shadowOf(refused).peekNextStartedActivity() != null);
        assertEquals("error", shadowOf(refused).getNextStartedActivity().getStringExtra("status"));

        login(PHONE);
        final WXPayEntryActivity a = payEntry();
        a.onResp(resp(0));
        // On code 0 nothing starts until confirmpay answers; then the success screen starts and
        // the activity finishes.
        assertNull(shadowOf(a).peekNextStartedActivity()); // waits for confirmpay
        assertFalse(a.isFinishing());
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("success", i.getStringExtra("status"));
        assertEquals(cartJson(), i.getStringExtra("mess"));
        assertTrue(a.isFinishing());
        // the server now lists order 1001 as paid (待发货)
        MyOrderActivity orders = orders(2);
        boolean paid = false;
        RecyclerView list = orders.findViewById(R.id.recycler_view);
        for (int k = 0; k < list.getAdapter().getItemCount(); k++)
            paid |= text(row(orders, k), R.id.txt_order_data).equals("  2024-05-06 12:30:00");
        assertTrue(paid);
    }

    @Test
    public void payResultScreenKeepsBack() {
        PayResultActivity a = start(PayResultActivity.class, new Intent());
        assertTrue(texts(a.getWindow().getDecorView()).contains("支付结果确认中，请稍候…"));
        // Back is swallowed while the result is being confirmed.
        a.onBackPressed();
        assertFalse(a.isFinishing());
    }
}
