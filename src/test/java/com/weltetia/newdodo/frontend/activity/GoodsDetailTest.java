/*
 * Tests WareDetailActivity opened in two ways: by an "id" extra, which makes the screen fetch the
 * goods, or by a "ware" extra holding a Wares parsed from shop-data.json. The helpers find spec
 * counter buttons in the funtable rows and read the visible BadgeView beside the shopping button.
 * They also build ShoppingCart keys from goods and spec ids for CartProvider lookups. Each test
 * logs in or stays a guest, checks the shown fields, then drives counters, the page's JavaScript
 * interface or the spec popup. It asserts on cart counts and the badge. The cart is the
 * CartProvider singleton, so counts add up across screens within one test.
 */
package com.weltetia.newdodo.frontend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.ShopTestBase;
import com.weltetia.newdodo.frontend.bean.ShoppingCart;
import com.weltetia.newdodo.frontend.bean.Wares;
import com.weltetia.newdodo.frontend.tabmain.TabMainActivity;
import com.weltetia.newdodo.frontend.utils.CartProvider;
import com.weltetia.newdodo.frontend.widget.BadgeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** The goods detail screen, its spec counters, the page's JS interface and the spec popup. */
public class GoodsDetailTest extends ShopTestBase {

    /** A goods of the seed data, as the lists hand it over in the "ware" extra. */
    static Wares ware(int id) throws Exception {
        // Parses the whole seed file on every call and scans its goods array for a matching "Id";
        // an unknown id ends in an AssertionError rather than a null.
        JsonObject data = new Gson().fromJson(new InputStreamReader(
                GoodsDetailTest.class.getResourceAsStream("/shop-data.json"), StandardCharsets.UTF_8), JsonObject.class);
        for (JsonElement g : data.getAsJsonArray("goods"))
            if (g.getAsJsonObject().get("Id").getAsInt() == id)
                return new Gson().fromJson(g, Wares.class);
        throw new AssertionError("no goods " + id);
    }

    /**
     * Only the goods and spec ids are set, because the tests use such a line purely as the key for
     * getCount.
     */
    static ShoppingCart line(int goodsId, int specId) {
        ShoppingCart c = new ShoppingCart();
        c.setGoodsId(goodsId);
        c.setSpecId(specId);
        return c;
    }

    private static WareDetailActivity open(Intent intent) {
        // The title becomes non-empty only once goods data is bound, so waiting on it covers the
        // network round trip an id extra starts.
        final WareDetailActivity a = Robolectric.buildActivity(WareDetailActivity.class, intent).setup().get();
        waitFor(() -> ((TextView) a.findViewById(R.id.text_title)).length() > 0);
        return a;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View counter(WareDetailActivity a, int row, int button) {
        // row is the funtable child index, one row per spec; button is the add or subtract widget
        // id inside that row.
        return ((ViewGroup) a.findViewById(R.id.funtable)).getChildAt(row).findViewById(button);
    }

    private static String badge(WareDetailActivity a) {
        // Searches the siblings of the shopping button; a null result means no BadgeView is
        // visible.
        ViewGroup box = (ViewGroup) a.findViewById(R.id.btn_shopping).getParent();
        for (int i = 0; i < box.getChildCount(); i++)
            if (box.getChildAt(i) instanceof BadgeView && box.getChildAt(i).getVisibility() == View.VISIBLE)
                return ((TextView) box.getChildAt(i)).getText().toString();
        return null;
    }

    @Test
    public void byIdForUserShowsGoodsPagerAndCreatesOrder() {
        login(PHONE);
        WareDetailActivity a = open(new Intent().putExtra("id", "2").putExtra("title", "招牌红烧肉"));
        View root = a.getWindow().getDecorView();
        // text_title shows the fetched name, which differs from the "title" extra; the extra's
        // text still appears elsewhere in the tree, as the texts check below shows.
        assertEquals("红烧肉", text(root, R.id.text_title));
        assertEquals("五花肉、冰糖、酱油", text(root, R.id.text_params));
        assertEquals("¥38.0", text(root, R.id.text_price));
        assertEquals("/份", text(root, R.id.text_lastLabel));
        assertEquals("好评度96%", text(root, R.id.text_ratingBar_persent));
        assertEquals("已售342份", text(root, R.id.text_haved_sell_amount));
        // With a user logged in, the login prompt is hidden while price, rating and sales are
        // shown.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.text_login).getVisibility());
        assertTrue(texts(root).contains("招牌红烧肉"));

        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        // Seed goods 2 has three images, so the pager has three pages and the indicator three
        // children.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) a.findViewById(R.id.indicator)).getChildCount());
        pager.getChildAt(0).findViewById(R.id.drawee_view).performClick();
        Intent image = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), image.getComponent().getClassName());
        // Clicking the first image passes its URL, which starts with the upload path for goods 2,
        // to ImageViewActivity.
        assertTrue(image.getStringExtra("url").startsWith("http://203.0.113.10:88/upload/goods/2-"));

        a.findViewById(R.id.btn_createOrder).performClick();
        // Create order finishes the screen with result code 2 and a "current" extra of 2 for the
        // caller.
        assertTrue(a.isFinishing());
        assertEquals(2, shadowOf(a).getResultCode());
        assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("current", 0));
    }

    @Test
    public void fromWareForGuestAsksForLogin() throws Exception {
        // The ware extra already carries the data, so setup alone fills the screen without
        // waiting; the controller is kept to drive the lifecycle later.
        ActivityController<WareDetailActivity> screen =
                Robolectric.buildActivity(WareDetailActivity.class, new Intent().putExtra("ware", ware(10))).setup();
        WareDetailActivity a = screen.get();
        View root = a.getWindow().getDecorView();
        assertEquals("凯撒沙拉", text(root, R.id.text_title));
        assertEquals("罗马生菜、面包丁、芝士", text(root, R.id.text_params));
        // For a guest the login prompt is visible and price, sales and rating are hidden.
        assertEquals(View.VISIBLE, root.findViewById(R.id.text_login).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.text_price).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.text_haved_sell_amount).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.ratingBar_layout).getVisibility());
        assertTrue(texts(root).contains("商品详情"));

        root.findViewById(R.id.text_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Counters do nothing without a user.
        counter(a, 0, R.id.widget_num_add).performClick();
        // The amount staying 0 shows that the add click changed nothing.
        assertEquals(0, CartProvider.getInstance().getAmount());
        a.findViewById(R.id.btn_shopping).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(a.isFinishing());

        // Back from logging in: the price shows, the counters work and the order goes on.
        login(PHONE);
        // Stopping and restarting runs the screen's resume path again with a user present; only
        // after it do the price and counters work.
        screen.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, root.findViewById(R.id.text_price).getVisibility());
        counter(a, 0, R.id.widget_num_add).performClick();
        // One add click now stores one item, so the cart amount goes from 0 to 1.
        assertEquals(1, CartProvider.getInstance().getAmount());
        a.findViewById(R.id.btn_shopping).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void userWithoutGradeOrSalesCountersPutAndRemoveSpecs() throws Exception {
        login(PHONE);
        CartProvider cart = CartProvider.getInstance();
        // A line for goods 1 is put first so the badge starts at 1 before any counter runs.
        cart.put(line(1, 11));
        WareDetailActivity a = open(new Intent().putExtra("ware", ware(10)));
        View root = a.getWindow().getDecorView();
        // Goods 10 has no grade and no sales data, so both fields show their fallback texts
        // instead of numbers.
        assertEquals("暂无评级", text(root, R.id.text_ratingBar_persent));
        assertEquals("暂无统计数据", text(root, R.id.text_haved_sell_amount));
        assertEquals("1", badge(a));

        counter(a, 0, R.id.widget_num_add).performClick();
        counter(a, 0, R.id.widget_num_add).performClick();
        // Two adds on row 0 (spec 101) give a count of 2, and the badge totals the cart: 1 + 2 =
        // 3; one subtract then gives 1 and a badge of 2.
        assertEquals(2, cart.getCount(line(10, 101)));
        assertEquals("3", badge(a));
        counter(a, 0, R.id.widget_num_sub).performClick();
        assertEquals(1, cart.getCount(line(10, 101)));
        assertEquals("2", badge(a));
        // Index 1 because the goods 1 line was put first; the stored line carries the spec's name,
        // its price of 28 and the current city code.
        ShoppingCart stored = cart.getAll().get(1);
        assertEquals("标准份", stored.getSpecName());
        assertEquals(28f, stored.getPrice(), 0);
        // After the subtract, paySubAmount is 1, equal to the line's count.
        assertEquals(1f, stored.getPaySubAmount(), 0);
        assertEquals("310100", stored.getCityCode());

        // A reopened screen starts its counters at the cart's count.
        WareDetailActivity again = open(new Intent().putExtra("ware", ware(10)));
        // The reopened screen's first counter starts at 1, the count the cart holds for spec 101.
        assertEquals("1", text(((ViewGroup) again.findViewById(R.id.funtable)).getChildAt(0), R.id.widget_num_value));
        // Subtracting on the first screen drops the goods 10 line at count 0, leaving only the
        // goods 1 line.
        counter(a, 0, R.id.widget_num_sub).performClick();
        assertEquals(1, cart.getAll().size());
    }

    @Test
    public void pageInterfaceBuysAndAddsFavoriteAndPopupChangesCart() throws Exception {
        login(PHONE);
        CartProvider cart = CartProvider.getInstance();
        WareDetailActivity a = open(new Intent().putExtra("id", "8"));
        WebView web = (WebView) a.findViewById(R.id.webView);
        // Opening by id loads goods 8's detail page into the WebView from the goodsdetail API path
        // with that id.
        assertEquals("http://203.0.113.10:88/api/goodsdetail?id=8", shadowOf(web).getLastLoadedUrl());
        // The activity registers its WebAppInterface under the name appInterface; calling it
        // directly does what the page's script would do.
        WareDetailActivity.WebAppInterface js =
                (WareDetailActivity.WebAppInterface) shadowOf(web).getJavascriptInterface("appInterface");

        // buy reports back through a toast, so the test waits for it; the stored line has spec id
        // 0 because buy names no spec.
        js.buy(8);
        waitForToast("已添加到购物车");
        assertEquals(1, cart.getCount(line(8, 0)));
        js.buy(8);
        // The second buy adds to the same spec-0 line, raising the amount to 2.
        assertEquals(2, cart.getAmount());
        // 8 is already the user's favorite, so the server's state stays as seeded.
        js.addFavorites(8);
        waitForToast("已添加到收藏夹");

        // The popup lists goods 8's two specs; row 1 is spec 82.
        a.showPopFormBottom();
        View pop = a.takePhotoPopWin.getContentView();
        ViewGroup rows = (ViewGroup) pop.findViewById(R.id.goods_spec_layout);
        assertEquals(2, rows.getChildCount());
        assertEquals("全熟", text(rows.getChildAt(1), R.id.specs_name));
        // Two adds and one subtract on row 1 leave spec 82 at 1, and spec 81 stays at 0.
        rows.getChildAt(1).findViewById(R.id.widget_num_add).performClick();
        rows.getChildAt(1).findViewById(R.id.widget_num_add).performClick();
        rows.getChildAt(1).findViewById(R.id.widget_num_sub).performClick();
        assertEquals(1, cart.getCount(line(8, 82)));
        assertEquals(0, cart.getCount(line(8, 81)));
        a.takePhotoPopWin.dismiss();
        // The badge totals the cart after the popup closes: two spec-0 units plus one spec-82 unit
        // make 3.
        assertEquals("3", badge(a));

        // The cart tab names the line bought without a spec by the goods' unit.
        TabMainActivity tab = Robolectric.buildActivity(TabMainActivity.class, new Intent().putExtra("tabIndex", 3)).setup().get();
        // Tab index 3 opens the cart; the layout pass binds its rows so texts can read them.
        SearchArticlesTest.layout(tab);
        View root = tab.getWindow().getDecorView();
        // The spec-0 line is labelled by the goods' unit with its count of 2; the spec line is
        // labelled by the spec name with its count of 1.
        assertTrue(texts(root).toString(), texts(root).containsAll(Arrays.asList("黑椒牛排", "份×2", "全熟×1")));
    }
}
