/*
 * Tests the search screen and its history, the search result list, the articles tab and an
 * article's page. The layout helper measures and lays out a whole window at a fixed 480 by 4000.
 * This gives the RecyclerViews bound rows that row can fetch by adapter position. names reads
 * goods names from the app's BaseAdapter data. Result lists arrive over the network, so tests wait
 * until an adapter is set before reading. HistoryProvider is a singleton whose state outlives one
 * test, so the history test clears it first. GoodsDetailTest also uses layout, for the cart tab.
 */
package com.weltetia.newdodo.frontend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.MeasureSpec;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.weltetia.newdodo.frontend.FrontendApplication;
import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.ShopTestBase;
import com.weltetia.newdodo.frontend.adapter.BaseAdapter;
import com.weltetia.newdodo.frontend.adapter.MessageAdapter;
import com.weltetia.newdodo.frontend.bean.MessageBean;
import com.weltetia.newdodo.frontend.bean.Wares;
import com.weltetia.newdodo.frontend.tabmain.TabMainActivity;
import com.weltetia.newdodo.frontend.utils.HistoryProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** Goods search with history, the hot articles tab and an article's page. */
public class SearchArticlesTest extends ShopTestBase {

    static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        // The tall exact size lets every row of these short lists fit, so each position has a
        // bound holder for row to read.
        root.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
    }

    private static View row(RecyclerView rv, int i) {
        // Returns the row's view; it works only for positions already laid out, since an unbound
        // position has no holder.
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // Reads the adapter's backing list and casts each item to Wares, keeping the order the
        // server returned.
        for (Object w : ((BaseAdapter<?, ?>) rv.getAdapter()).getDatas())
            out.add(((Wares) w).getName());
        return out;
    }

    @Test
    public void searchSavesHistoryAndOpensTheGoodsOfTheKeyInTheCity() {
        SearchGoodsActivity a = Robolectric.buildActivity(SearchGoodsActivity.class).setup().get();
        EditText box = a.findViewById(R.id.et_search);
        a.findViewById(R.id.iv_search).performClick();
        // An empty box only shows a prompt toast and starts no activity.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        box.setText("牛");
        // The IME search action and the search icon both start SearchListActivity with the box's
        // text as the "key" extra.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("牛", list.getStringExtra("key"));
        box.setText("鸡");
        a.findViewById(R.id.iv_search).performClick();
        assertEquals("鸡", shadowOf(a).getNextStartedActivity().getStringExtra("key"));

        RecyclerView history = a.findViewById(R.id.history_recycler_view);
        layout(a);
        // History lists newest first, so the second search sits at position 0.
        assertEquals(Arrays.asList("鸡", "牛"), Arrays.asList(
                ((TextView) row(history, 0).findViewById(R.id.id_num)).getText().toString(),
                ((TextView) row(history, 1).findViewById(R.id.id_num)).getText().toString()));
        // Clicking a history row copies its term back into the search box.
        row(history, 1).performClick();
        assertEquals("牛", box.getText().toString());
        a.findViewById(R.id.tv_clear).performClick();
        assertEquals(0, history.getAdapter().getItemCount());
        // After clearing, getAll returns null rather than an empty list.
        assertNull(HistoryProvider.getInstance().getAll());

        // The list: goods whose name holds the key, in the city (上海 by default, then 北京), one page.
        final SearchListActivity s = Robolectric.buildActivity(SearchListActivity.class, list).setup().get();
        final RecyclerView rv = s.findViewById(R.id.recycler_view);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rv.getAdapter() != null;
            }
        });
        assertEquals(Arrays.asList("黑椒牛排", "水煮牛肉", "红烧牛肉面"), names(rv));
        s.pager.loadMore();
        // The first page held every match, so loadMore finds nothing more and shows the
        // no-more-data toast.
        assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());

        // A new city code changes which goods match: only one of the three is listed there.
        FrontendApplication.getInstance().setCityCode("110100");
        SearchListActivity bj = Robolectric.buildActivity(SearchListActivity.class, list).setup().get();
        final RecyclerView rv2 = bj.findViewById(R.id.recycler_view);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rv2.getAdapter() != null;
            }
        });
        assertEquals(Arrays.asList("黑椒牛排"), names(rv2));
    }

    @Test
    public void searchListSpecDialogGoesToTheCartTab() {
        // A logged-in user lets the list's add button open the spec dialog and store the line.
        login(PHONE);
        SearchListActivity s = Robolectric.buildActivity(SearchListActivity.class, new Intent().putExtra("key", "牛排")).setup().get();
        final RecyclerView rv = s.findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter() != null);
        layout(s);
        row(rv, 0).findViewById(R.id.btn_hw_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(R.id.centent)).getChildAt(1).findViewById(R.id.widget_num_add).performClick();
        dialog.findViewById(R.id.btn_to_cars).performClick();
        // The to-cart button starts TabMainActivity; building it from that intent shows the cart
        // tab holding the spec line.
        TabMainActivity tab = Robolectric.buildActivity(TabMainActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
        layout(tab);
        assertTrue(texts(tab.getWindow().getDecorView()).containsAll(Arrays.asList("购物车", "黑椒牛排", "全熟×1")));
    }

    @Test
    public void historyMovesRepeatsToTheFrontAndKeepsTheNewestThirty() {
        HistoryProvider h = HistoryProvider.getInstance();
        // Starts from an empty history because the singleton keeps entries across tests.
        h.clear();
        assertNull(h.getAll());
        for (String s : new String[]{"b", "a", "c"})
            h.put(s);
        h.put("a");
        // A repeat moves to the front instead of being added twice: b, a, c then a gives a, c, b.
        assertEquals(Arrays.asList("a", "c", "b"), h.getAll());
        h.put("b");
        assertEquals(Arrays.asList("b", "a", "c"), h.getAll());
        // Only the whole entry moves: others that hold the term stay as they are.
        h.put("桂花");
        h.put("桂花糖藕");
        h.put("桂花");
        // Only an exact match moves, so putting the shorter term again leaves the longer term
        // containing it in place.
        assertEquals(Arrays.asList("桂花", "桂花糖藕", "b", "a", "c"), h.getAll());
        h.commit(); // saves the history as it is
        assertEquals(Arrays.asList("桂花", "桂花糖藕", "b", "a", "c"), h.getAll());

        h.clear();
        for (int i = 1; i <= 31; i++)
            h.put("k" + i);
        List<String> all = h.getAll();
        // 31 puts against a limit of 30 drop the oldest, k1, leaving k31 first and k2 last.
        assertEquals(30, all.size());
        assertEquals("k31", all.get(0));
        assertEquals("k2", all.get(29));
        h.put("k5");
        // A repeat already inside the history moves to the front without changing the size.
        assertEquals(30, h.getAll().size());
        assertEquals("k5", h.getAll().get(0));
        h.put("k2"); // the oldest
        h.put("k40");
        assertEquals(30, h.getAll().size());
        // k2 was the oldest; moving it to the front and then adding k40 drops the new oldest
        // entry, keeping 30 entries headed by k40, k2, k5.
        assertEquals(Arrays.asList("k40", "k2", "k5"), h.getAll().subList(0, 3));
    }

    @Test
    public void articlesTabListsSharesAndOpensArticles() {
        // tabIndex 2 selects the articles tab, whose list is complete once it holds four items.
        Intent start = new Intent(FrontendApplication.getInstance(), TabMainActivity.class).putExtra("tabIndex", 2);
        TabMainActivity a = Robolectric.buildActivity(TabMainActivity.class, start).setup().get();
        final RecyclerView rv = a.findViewById(R.id.recycler_view);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rv.getAdapter() != null && rv.getAdapter().getItemCount() == 4;
            }
        });
        layout(a);
        // Index 0 and 1 carry the two headers; 0 views show as 354; spaces leave the texts.
        int[][] headers = {{View.VISIBLE, View.GONE}, {View.GONE, View.VISIBLE}, {View.GONE, View.GONE}};
        for (int i = 0; i < 3; i++) {
            assertEquals(headers[i][0], row(rv, i).findViewById(R.id.message_top).getVisibility());
            assertEquals(headers[i][1], row(rv, i).findViewById(R.id.message_center).getVisibility());
        }
        assertTrue(texts(row(rv, 0)).containsAll(Arrays.asList("1024", "美食节夏日")));
        assertTrue(texts(row(rv, 1)).contains("354"));

        // A row click passes the article's id, title and description as extras to
        // HotArticActivity.
        row(rv, 1).performClick();
        Intent art = shadowOf(a).getNextStartedActivity();
        assertEquals(HotArticActivity.class.getName(), art.getComponent().getClassName());
        assertEquals("2", art.getStringExtra("id"));
        assertEquals("小编说：红烧肉的秘密", art.getStringExtra("title"));
        assertEquals("小编说", art.getStringExtra("description"));

        // The share stand-in starts and cancels, as without WeChat: the dialog closes again.
        row(rv, 0).findViewById(R.id.share_layout).performClick();
        // Sharing ends with the cancel toast, and the share dialog is no longer showing.
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Pull to refresh fetches the list again and sets up a new adapter.
        final RecyclerView.Adapter<?> before = rv.getAdapter();
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) a.findViewById(R.id.refresh_view)).autoRefresh();
        // The refresh installs a new adapter instead of updating the old one, so the wait compares
        // instances; the count is still four.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rv.getAdapter() != before;
            }
        });
        assertEquals(4, rv.getAdapter().getItemCount());
    }

    @Test
    public void messageAdapterPlaysGifsAndLeavesAnEmptyImage() throws Exception {
        // Any activity with a RecyclerView can host the adapter; the search screen's history list
        // is reused for it.
        Activity a = Robolectric.buildActivity(SearchGoodsActivity.class).setup().get();
        List<MessageBean> beans = new ArrayList<>();
        // Three beans: a gif URL, a png URL and an empty image.
        for (String image : new String[]{"http://203.0.113.10:88/upload/a.gif", "http://203.0.113.10:88/upload/a.png", ""}) {
            MessageBean b = new MessageBean();
            b.setImage(image);
            b.setViewed("5");
            b.setKeyword("k");
            beans.add(b);
        }
        RecyclerView rv = a.findViewById(R.id.history_recycler_view);
        rv.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(a));
        rv.setAdapter(new MessageAdapter(a, beans));
        layout(a);
        // getControllerListener is not public, so reflection reads which listener each drawee's
        // controller holds.
        Method listener = AbstractDraweeController.class.getDeclaredMethod("getControllerListener");
        listener.setAccessible(true);
        Object noOp = BaseControllerListener.getNoOpListener();
        SimpleDraweeView gif = row(rv, 0).findViewById(R.id.drawee_view);
        SimpleDraweeView png = row(rv, 1).findViewById(R.id.drawee_view);
        // The gif row gets its own listener, the png row the shared no-op one, and the empty image
        // gets no controller at all.
        assertNotSame(noOp, listener.invoke(gif.getController()));
        assertSame(noOp, listener.invoke(png.getController()));
        assertNull(((SimpleDraweeView) row(rv, 2).findViewById(R.id.drawee_view)).getController());
    }

    @Test
    public void articlePageOpensGoodsFromItsImagesAndShares() throws Exception {
        Intent start = new Intent(FrontendApplication.getInstance(), HotArticActivity.class)
                .putExtra("id", "1").putExtra("title", "夏日美食节开幕").putExtra("description", "美食节");
        HotArticActivity a = Robolectric.buildActivity(HotArticActivity.class, start).setup().get();
        // The title extra fills the toolbar title.
        assertEquals("夏日美食节开幕", ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString());
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog stays up until the page reports it has finished.
        assertTrue(loading.isShowing());
        WebView web = a.findViewById(R.id.hot_webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // The article loads from the ArticleDetail API path with the id extra.
        assertEquals("http://203.0.113.1:88/api/ArticleDetail?id=1", url);

        // The page (fetched from the stand-in via the proxy) maps its images to goods ids.
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1",
                Integer.parseInt(System.getProperty("http.proxyPort"))));
        String page;
        // The page is fetched through the proxy port named by the JVM's http.proxyPort property,
        // the same route the app's requests take.
        try (InputStream in = new URL(url).openConnection(proxy).getInputStream()) {
            // The \A delimiter makes next return the whole stream as one token.
            page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        // The page holds an area whose target is 14, the goods id its image click should open.
        assertTrue(page.contains("target=\"14\""));
        // Calling onPageFinished by hand signals that the page finished loading, which must close
        // the loading dialog.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertFalse(loading.isShowing());

        // What the page's JS does on a click: window.imagelistner.openImage(area.target).
        ((HotArticActivity.WebAppInterface) shadowOf(web).getJavascriptInterface("imagelistner")).openImage("14");
        // openImage with "14" starts WareDetailActivity with 14 as the "id" extra.
        Intent ware = shadowOf(a).getNextStartedActivity();
        assertEquals(WareDetailActivity.class.getName(), ware.getComponent().getClassName());
        assertEquals("14", ware.getStringExtra("id"));

        a.findViewById(R.id.toolbar_share).performClick();
        // The toolbar share ends with the same cancel toast as the list's share.
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
    }
}
