/*
 * Robolectric tests of the goods cart held by the CartProvider singleton and of the screens that
 * fill and show it. The home page's list button opens a dialog of spec counters. Each counter
 * changes the cart's entry for that goods and spec, and a new launch reads the same cart back. The
 * helpers build cart lines keyed by goods and spec id, find fragments by type and lay out the
 * decor by hand, so that RecyclerViews create rows to inspect.
 */
package com.weltetia.newdodo.frontend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltetia.newdodo.frontend.adapter.WareOrderAdapter;
import com.weltetia.newdodo.frontend.bean.ShoppingCart;
import com.weltetia.newdodo.frontend.bean.Wares;
import com.weltetia.newdodo.frontend.fragment.CartFragment;
import com.weltetia.newdodo.frontend.fragment.HomeFragment0;
import com.weltetia.newdodo.frontend.fragment.HomeFragments;
import com.weltetia.newdodo.frontend.tabmain.TabMainActivity;
import com.weltetia.newdodo.frontend.utils.CartProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A list item's cart button and its spec dialog, the cart tab; the cart and total rules. */
public class GoodsCartTest extends ShopTestBase {

    /**
     * Builds a cart line whose sub amount is always twice its pay-sub amount. Passing zeros gives
     * a bare key for lookups by goods and spec.
     */
    private static ShoppingCart line(int goodsId, int specId, float price, float amount, float paySub) {
        ShoppingCart c = new ShoppingCart();
        c.setGoodsId(goodsId);
        c.setSpecId(specId);
        c.setPrice(price);
        c.setAmount(amount);
        c.setPaySubAmount(paySub);
        c.setSubAmount(2 * paySub);
        return c;
    }

    private static int count(int goodsId, int specId) {
        // Looks up the cart count for a goods and spec pair; 0 means the pair has no entry.
        return CartProvider.getInstance().getCount(line(goodsId, specId, 0, 0, 0));
    }

    private static void layout(FragmentActivity a) {
        // Measures and lays out the decor at 480 × 1600 exactly, which makes pagers add their
        // pages and RecyclerViews create view holders.
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
    }

    private static <T extends Fragment> T fragment(List<Fragment> fragments, Class<T> type) {
        // Answers the first fragment of the wanted type, or null when none is attached yet.
        for (Fragment f : fragments)
            if (type.isInstance(f))
                return type.cast(f);
        return null;
    }

    private static CartFragment cartTab(TabMainActivity a) {
        // The cart tab must exist and be the visible tab before it is laid out and read.
        CartFragment cart = fragment(a.getSupportFragmentManager().getFragments(), CartFragment.class);
        assertTrue(cart != null && !cart.isHidden());
        layout(a);
        return cart;
    }

    @Test
    public void listButtonOpensSpecDialogWhoseCountersFillTheCartShownInCartTab() {
        CartProvider cart = CartProvider.getInstance();
        final TabMainActivity a = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        final RecyclerView[] list = new RecyclerView[1];
        // The condition passed to waitFor is true only once the home page fragment exists, has a
        // view and its list holds more than one item.
        waitFor(() -> {
            HomeFragments home = fragment(a.getSupportFragmentManager().getFragments(), HomeFragments.class);
            HomeFragment0 f = fragment(home.getChildFragmentManager().getFragments(), HomeFragment0.class);
            if (f == null)
                layout(a); // the tab pager adds its pages on layout
            list[0] = f == null || f.getView() == null ? null : (RecyclerView) f.getView().findViewById(R.id.recyclerview);
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 1;
        });
        // Scrolling and a second layout are needed before position 1 gets a view holder.
        list[0].scrollToPosition(1);
        layout(a);
        View row = list[0].findViewHolderForAdapterPosition(1).itemView;
        assertEquals("宫保鸡丁", ((TextView) row.findViewById(R.id.text_title)).getText().toString());

        Dialog before = ShadowDialog.getLatestDialog();
        row.findViewById(R.id.btn_hw_add).performClick();
        // Without a login the button only shows a toast, and no new dialog appears.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());

        login(PHONE);
        row.findViewById(R.id.btn_hw_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup rows = (ViewGroup) dialog.findViewById(R.id.centent);
        // Goods 1 has two specs, each shown as a row of name, minus, count and plus.
        assertEquals(2, rows.getChildCount());
        assertEquals(Arrays.asList("小份", "-", "0", "+"), texts(rows.getChildAt(0)));
        // Two adds on the first spec and one on the second give counts of 2 and 1 in the cart.
        rows.getChildAt(0).findViewById(R.id.widget_num_add).performClick();
        rows.getChildAt(0).findViewById(R.id.widget_num_add).performClick();
        rows.getChildAt(1).findViewById(R.id.widget_num_add).performClick();
        dialog.dismiss();

        // Opened again, the counters start at the cart's counts.
        row.findViewById(R.id.btn_hw_add).performClick();
        dialog = ShadowDialog.getLatestDialog();
        rows = (ViewGroup) dialog.findViewById(R.id.centent);
        assertEquals(Arrays.asList("小份", "-", "2", "+"), texts(rows.getChildAt(0)));
        assertEquals(Arrays.asList("大份", "-", "1", "+"), texts(rows.getChildAt(1)));
        // One subtract brings the first spec down from 2 to 1.
        rows.getChildAt(0).findViewById(R.id.widget_num_sub).performClick();
        assertEquals(1, count(1, 11));
        assertEquals(1, count(1, 12));
        // The cart's second entry, the second spec's line, carries amount 2.
        assertEquals(2f, cart.getAll().get(1).getAmount(), 0);

        dialog.findViewById(R.id.btn_to_cars).performClick();
        assertFalse(dialog.isShowing());
        // The cart tab total must reflect both spec lines at count 1.
        assertTrue(texts(cartTab(a).getView()).containsAll(Arrays.asList("购物车", "宫保鸡丁", "小份×1", "大份×1", "合计：¥84.00")));

        // Restart: a new launch reads the same cart from the preferences.
        TabMainActivity again = Robolectric.buildActivity(TabMainActivity.class,
                new Intent().putExtra("tabIndex", 3)).setup().get();
        RecyclerView lines = (RecyclerView) cartTab(again).getView().findViewById(R.id.recycler_view);
        assertEquals(2, lines.getAdapter().getItemCount());
        assertTrue(texts(again.getWindow().getDecorView()).containsAll(Arrays.asList("小份×1", "大份×1", "合计：¥84.00")));
    }

    @Test
    public void cartEntriesAreToldApartByGoodsAndSpec() {
        CartProvider cart = CartProvider.getInstance();
        // The cart is expected to start empty here, and removing a missing line from it changes
        // nothing.
        assertEquals(0, cart.getAmount());
        assertTrue(cart.getAll().isEmpty());
        cart.remove(line(1, 11, 0, 0, 0));
        assertTrue(cart.getAll().isEmpty());

        cart.put(line(1, 11, 28, 1, 0));
        // Putting the same goods and spec twice raises that entry's count to 2 instead of adding a
        // second entry.
        cart.put(line(1, 11, 28, 1, 0));
        cart.put(line(1, 12, 28, 2, 0));
        cart.put(line(2, 11, 38, 1, 0));
        Wares ware = new Wares();
        ware.setId(1);
        ware.setImgUrl("/upload/goods/1.png");
        ware.setPrice(28f);
        // A Wares entry is stored under goods 1 with spec 0, separate from the goods' own spec
        // lines.
        cart.put(ware);
        assertEquals(2, count(1, 11));
        assertEquals(1, count(1, 12));
        assertEquals(1, count(2, 11));
        assertEquals(1, count(1, 0));
        assertEquals(0, count(2, 12));
        // getAmount is the sum of counts: 2 + 1 + 1 + 1 = 5.
        assertEquals(5, cart.getAmount());
        List<Integer> order = new ArrayList<>();
        for (ShoppingCart c : cart.getAll())
            order.add(c.getGoodsId() * 100 + c.getSpecId());
        // Entries keep their insertion order, each encoded as goods × 100 + spec.
        assertEquals(Arrays.asList(111, 112, 211, 100), order);

        // Remove lowers the count by one and drops the entry when it reaches 0. A missing pair
        // such as (2, 12) is ignored, which leaves 3 entries with 3 in total.
        cart.remove(line(1, 11, 0, 0, 0));
        assertEquals(1, count(1, 11));
        cart.remove(line(1, 11, 0, 0, 0));
        cart.remove(line(2, 12, 0, 0, 0));
        assertEquals(0, count(1, 11));
        assertEquals(3, cart.getAll().size());
        assertEquals(3, cart.getAmount());
    }

    @Test
    public void orderTotalsCountCheckedItemsOnly() {
        // a and b keep the default checked state, which the totals count; only the unchecked line
        // is excluded.
        ShoppingCart a = line(1, 11, 28, 1, 1);
        a.setCount(2);
        ShoppingCart b = line(1, 12, 28.5f, 2, 3);
        ShoppingCart unchecked = line(2, 21, 100, 1, 5);
        unchecked.setIsChecked(false);
        WareOrderAdapter adapter = new WareOrderAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList(b, a, unchecked)));
        // 2 × 28 × 1 = 56 for a plus 28.5 × 2 = 57 for b gives 113, and the unchecked 100 is left
        // out.
        assertEquals(0, new BigDecimal("113").compareTo(adapter.getReal()));
        assertEquals(0, new BigDecimal("113").compareTo(adapter.getTotalPrice()));
        assertEquals(0, new BigDecimal("3").compareTo(adapter.getPaySubAmount()));
        // The sub amounts of a and b are 2 and 6, giving 8; the unchecked line's 10 is left out.
        assertEquals(0, new BigDecimal("8").compareTo(adapter.getSubAmount()));

        // An empty list and a list with only an unchecked line must both yield zero totals.
        for (WareOrderAdapter none : Arrays.asList(
                new WareOrderAdapter(RuntimeEnvironment.getApplication(), new ArrayList<ShoppingCart>()),
                new WareOrderAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(unchecked))))) {
            assertEquals(0, BigDecimal.ZERO.compareTo(none.getTotalPrice()));
            assertEquals(0, BigDecimal.ZERO.compareTo(none.getPaySubAmount()));
            assertEquals(0, BigDecimal.ZERO.compareTo(none.getSubAmount()));
        }
    }
}
