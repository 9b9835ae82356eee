/*
 * Robolectric tests drive the home tabs, tag screens and list paging against the seed data the
 * shared test base serves. The static helpers find fragments by class and by their "tag" argument,
 * wait until a RecyclerView's adapter reports a given row count, and then force a fixed 480x800
 * layout so that view holders exist and can be clicked. Drags are sent as synthetic touch events
 * through the window's decor view, so enclosing refresh layouts see a real gesture. Most tests
 * follow one order: start an activity, wait for rows, lay out, click a row, slide or cell, and
 * check the next started activity with assertStarted. One test takes the banners out of the
 * server's data and restores them in a finally block.
 */
package com.weltetia.newdodo.frontend;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.*;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.daimajia.slider.library.SliderLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.weltetia.newdodo.frontend.activity.*;
import com.weltetia.newdodo.frontend.adapter.*;
import com.weltetia.newdodo.frontend.bean.*;
import com.weltetia.newdodo.frontend.fragment.*;
import com.weltetia.newdodo.frontend.tabmain.TabMainActivity;
import com.weltetia.newdodo.frontend.widget.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Start and home, and the Pager/Pager1 paging, on Shanghai's seed data. */
public class HomeTest extends ShopTestBase {

    /**
     * Returns the first fragment in fm of the given class whose arguments hold a matching "tag"; a
     * null tag matches any instance, so it picks the first of that class. Throwing AssertionError
     * with the class name makes a missing page fail the test at once instead of passing null to
     * later helpers.
     */
    static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type, String tag) {
        for (Fragment f : fm.getFragments())
            if (type.isInstance(f) && (tag == null || tag.equals(f.getArguments().getString("tag"))))
                return type.cast(f);
        throw new AssertionError(type.getSimpleName());
    }

    static RecyclerView list(Fragment f) {
        // The fragment's view must already be created; the list is looked up by the shared
        // R.id.recyclerview id used by every list screen here.
        return (RecyclerView) f.getView().findViewById(R.id.recyclerview);
    }

    /** Waits for rows rows (a header counts), then lays out. */
    static void waitForRows(Activity a, RecyclerView rv, int rows) {
        // The expected count includes the header row, so 21 means a header plus 20 goods. The
        // layout that follows binds the visible rows so row() can find their holders.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows);
        layout(a);
    }

    static void layout(Activity a) {
        // RecyclerView only binds view holders during a layout pass, and nothing lays the window
        // out on its own here, so the whole decor view is measured and placed at exactly 480x800
        // px. Rows outside those 800 px stay unbound.
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    static View row(RecyclerView rv, int position) {
        // The position must be laid out on screen, because the holder lookup returns null for
        // unbound positions and this line would then throw.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The goods' names, without the header. */
    static List<String> names(RecyclerView rv) {
        // The header wrapper is unwrapped so the list holds goods only. Index 0 here is therefore
        // the first goods, which sits at row 1 of the RecyclerView.
        RecyclerView.Adapter adapter = rv.getAdapter();
        if (adapter instanceof HeaderAndFooterRecyclerViewAdapter)
            adapter = ((HeaderAndFooterRecyclerViewAdapter) adapter).getInnerAdapter();
        List<String> names = new ArrayList<>();
        // Assumes the inner adapter is HWAdatper, as on every goods list these tests read.
        for (Wares ware : ((HWAdatper) adapter).getDatas())
            names.add(ware.getName());
        return names;
    }

    /** A finger drag over the view through the window: up (direction > 0) or down. */
    static void drag(Activity a, View view, int direction) {
        // A refresh layout takes no drag while it still closes a refresh or load-more.
        for (ViewParent p = view.getParent(); p != null; p = p.getParent())
            if (p instanceof RefreshLayout) {
                // Each enclosing RefreshLayout is checked in turn, from the view outward.
                RefreshLayout layout = (RefreshLayout) p;
                waitFor(() -> layout.getState() == RefreshState.None);
            }
        // The gesture starts and ends 10 px inside the view's top and bottom edges, so the down
        // event lands on the view. For a view at y=0 that is 800 px high, an upward drag runs from
        // 790 to 10 in ten moves of 78 px.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, top = at[1] + 10, bottom = at[1] + view.getHeight() - 10;
        // A positive direction moves the finger from bottom to top, which pulls toward the list's
        // end and so triggers load-more. A negative one pulls down from the top, which triggers
        // refresh.
        float from = direction > 0 ? bottom : top, to = direction > 0 ? top : bottom;
        View root = a.getWindow().getDecorView();
        // Every event shares t as its down time, so they form one gesture. The moves are 10 ms
        // apart.
        long t = SystemClock.uptimeMillis();
        // Sent to the decor view rather than the list, so parents such as the refresh layout can
        // intercept the drag.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++)
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        // Lifted after a pause: no fling.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, to, 0));
    }

    /**
     * Scrolls the last row into view and lays out first, so the list cannot scroll further and the
     * upward drag reaches the refresh layout's load-more.
     */
    static void dragAtEnd(Activity a, RecyclerView rv) {
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        layout(a);
        drag(a, rv, 1);
    }

    /** The next started activity is cls with these extras (key, value, ...). */
    static Intent assertStarted(Class<?> cls, Object... extras) {
        // Each call consumes the next started intent from the application's shadow, so successive
        // calls check the starts in the order they happened. Extras come as key/value pairs and
        // are compared with equals, so a String "2" does not match an int 2.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        for (int i = 0; i < extras.length; i += 2)
            assertEquals(extras[i + 1], intent.getExtras().get((String) extras[i]));
        return intent;
    }

    static String ware(Intent intent) {
        // Reads the goods name from the serializable "ware" extra that a goods row puts on
        // WareDetailActivity's intent.
        return ((Wares) intent.getSerializableExtra("ware")).getName();
    }

    static void clickSlide(View header, int i) {
        // Jumps the slider to index i without animation, so the slide that is then clicked is the
        // one at i.
        SliderLayout slider = (SliderLayout) header.findViewById(R.id.slider);
        slider.setCurrentPosition(i, false);
        slider.getCurrentSlider().getView().performClick();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static TabMainActivity tabMain(Intent intent) {
        return start(TabMainActivity.class, intent);
    }

    static HomeFragments startHome(TabMainActivity a) {
        // A null tag takes the only HomeFragments of the tab activity.
        HomeFragments home = fragment(a.getSupportFragmentManager(), HomeFragments.class, null);
        // The shown page must exist before pull-to-refresh can run it.
        waitFor(() -> !home.getChildFragmentManager().getFragments().isEmpty());
        // 21 rows is the header plus the first page of 20 goods on the recommend page.
        waitForRows(a, list(fragment(home.getChildFragmentManager(), HomeFragment0.class, null)), 21);
        return home;
    }

    static Activity host(Fragment f) {
        // A bare FragmentActivity hosts a fragment on its own; commitNow attaches it
        // synchronously, so its view exists when this returns.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return host;
    }

    static List<Dialog> adverts() {
        // Keeps only the CustomDialog instances among the dialogs Robolectric recorded as shown,
        // which are the advert dialogs.
        List<Dialog> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof CustomDialog)
                out.add(d);
        return out;
    }

    static RadioGroup tagBar(View header) {
        // The bar's scrolling content holds the RadioGroup of tag buttons as its first child.
        return (RadioGroup) ((ViewGroup) header.findViewById(R.id.ll_activity_tabbar_content)).getChildAt(0);
    }

    /** The start, with HomePageHeader's and the advert dialog's routing. */
    @Test
    public void startShowsRecommendTabWithHeaderGoodsAndAdvert() {
        TabMainActivity a = tabMain(new Intent());
        HomeFragments home = startHome(a);
        // The tab titles come in page order, and the recommend tab is page 0.
        assertEquals(asList("推荐", "中餐", "西餐", "小吃", "热门", "优惠"), texts(a.findViewById(R.id.tabs)));
        RecyclerView rv = list(fragment(home.getChildFragmentManager(), HomeFragment0.class, null));
        // Page 1 of all 25 goods ("推荐" is sent as an empty tag).
        assertEquals("宫保鸡丁", names(rv).get(0));
        // Row 0 of the home list is the header view itself, not a goods row.
        View header = row(rv, 0);
        assertTrue(header instanceof HomePageHeader);
        ViewGroup grid = (ViewGroup) header.findViewById(R.id.gridView);
        assertEquals(asList("精肉品", "夏日新品", "新人有礼", "小编说"), texts(grid));
        // Grid cells route by their banner: cell 0 opens a tag list and cell 3 opens an article,
        // each with the banner's name as the title.
        grid.getChildAt(0).findViewById(R.id.item_layout_gridview).performClick();
        assertStarted(TagsActivity.class, "tag", "中餐", "title", "精肉品");
        grid.getChildAt(3).findViewById(R.id.item_layout_gridview).performClick();
        assertStarted(HotArticActivity.class, "id", "2", "title", "小编说");
        // 新品首发 and 本周热卖 in pairs: two banners each make one row.
        ViewGroup pairs = (ViewGroup) header.findViewById(R.id.layout_new_product_content);
        // Two banners fill one row, so one row each means two banners in each section.
        assertEquals(1, pairs.getChildCount());
        assertEquals(1, ((ViewGroup) header.findViewById(R.id.layout_thisweek_hot_goods_content)).getChildCount());
        pairs.getChildAt(0).findViewById(R.id.fresco_view1).performClick();
        assertStarted(WareDetailActivity.class, "id", "11", "title", "新品二");
        // Slides 0 to 2 cover the three routes in turn: article, goods detail and tag list.
        clickSlide(header, 0);
        assertStarted(HotArticActivity.class, "id", "1", "title", "夏日美食节");
        clickSlide(header, 1);
        assertStarted(WareDetailActivity.class, "id", "2", "title", "招牌红烧肉");
        clickSlide(header, 2);
        assertStarted(TagsActivity.class, "tag", "小吃", "title", "小吃专场");
        // A row's position counts the header: row 1 is the first goods.
        rv.scrollToPosition(1);
        layout(a);
        // Row 1 is laid out once position 1 has been scrolled into view.
        row(rv, 1).performClick();
        assertEquals("宫保鸡丁", ware(assertStarted(WareDetailActivity.class)));
        // The 活动弹出 banner's dialog; its image routes by Type, and so would other types.
        Dialog advert = adverts().get(0);
        assertEquals(1, adverts().size());
        advert.findViewById(R.id.image_home_advertisement).performClick();
        // Clicking the image dismisses the dialog before it routes.
        assertFalse(advert.isShowing());
        assertStarted(HotArticActivity.class, "id", "3", "title", "新人礼包");
        // A hand-made banner checks the tag-list route; with no name set, the title extra is
        // empty.
        Banner banner = new Banner();
        banner.setType("列表页");
        banner.setUrl("优惠");
        new CustomDialog.Builder(a).onAdvertisementClick(banner);
        assertStarted(TagsActivity.class, "tag", "优惠", "title", "");

        // A header without banners; one with a single 导航条 cell and a slide without a Type.
        assertEquals(0, ((ViewGroup) new HomePageHeader(a).findViewById(R.id.gridView)).getChildCount());
        // Gson parses leniently here, so the unquoted names and single-quoted strings are
        // accepted.
        HomePageHeader few = new HomePageHeader(a, asList(new Gson().fromJson(
                "[{Position:'导航条',Banner:'/upload/a.png',Name:'精肉品'},{Position:'主Banner位',Banner:'/upload/b.png'}]",
                Banner[].class)));
        assertEquals(asList("精肉品"), texts(few.findViewById(R.id.gridView)));
        clickSlide(few, 0);
        // A slide without a Type starts nothing, so the next started activity is null.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The tag tabs (tag+"Banner" banners above the tag's goods), with NormalHeader's routing. */
    @Test
    public void otherTabsShowTheirBannersAndGoods() {
        TabMainActivity a = tabMain(new Intent());
        FragmentManager pages = startHome(a).getChildFragmentManager();
        // Tag pages are told apart by their "tag" argument; 12 rows means a header plus 11 goods.
        RecyclerView chinese = list(fragment(pages, HomeFragment1.class, "中餐"));
        waitForRows(a, chinese, 12);
        assertEquals("宫保鸡丁", names(chinese).get(0));
        clickSlide(row(chinese, 0), 0);
        assertStarted(TagsActivity.class, "tag", "中餐", "title", "中餐精选");
        RecyclerView western = list(fragment(pages, HomeFragment1.class, "西餐"));
        waitForRows(a, western, 8);
        clickSlide(row(western, 0), 0);
        assertStarted(WareDetailActivity.class, "id", "8", "title", "西餐精选");
        RecyclerView offers = list(fragment(pages, HomeFragment1.class, "优惠"));
        waitForRows(a, offers, 9);
        clickSlide(row(offers, 0), 0);
        assertStarted(HotArticActivity.class, "id", "4", "title", "优惠专区");
        // A tab title selects its page.
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(3).performClick();
        assertEquals(3, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
        // Titled "推荐", HomeFragment1 asks for all goods (empty tag).
        HomeFragment1 recommend = new HomeFragment1();
        recommend.setArguments(new Bundle());
        recommend.getArguments().putString("tag", "推荐");
        waitForRows(host(recommend), list(recommend), 21);
    }

    /** The city popup sets the city code and button text and reloads the goods. */
    @Test
    public void cityChoiceReloadsTheGoodsForTheCity() {
        TabMainActivity a = tabMain(new Intent());
        HomeFragments home = startHome(a);
        RecyclerView chinese = list(fragment(home.getChildFragmentManager(), HomeFragment1.class, "中餐"));
        waitForRows(a, chinese, 12);
        TextView city = (TextView) home.getView().findViewById(R.id.toolbar_leftButton);
        assertEquals("上海市", city.getText().toString());
        city.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView cities = (ListView) popup.getContentView();
        // Position 1 chooses the second city in the popup.
        cities.performItemClick(null, 1, 1);
        assertFalse(popup.isShowing());
        assertEquals("110100", FrontendApplication.getInstance().getCityCode());
        assertEquals("北京市", city.getText().toString());
        // Beijing: 15 goods (煎饼果子 only there), 7 of them 中餐.
        RecyclerView recommend = list(fragment(home.getChildFragmentManager(), HomeFragment0.class, null));
        // 16 rows means a header plus the 15 goods of the new city, and the tag page drops to a
        // header plus 7.
        waitForRows(a, recommend, 16);
        waitForRows(a, chinese, 8);
        assertTrue(names(recommend).contains("煎饼果子"));
        // The advert dialog opens once per page, not again on the reload.
        assertEquals(1, adverts().size());
    }

    /** tabIndex (String or int) picks the bottom tab; toCarFragment shows the cart. */
    @Test
    public void bottomTabsFollowTabIndexAndToCarFragment() {
        // tabIndex is given as a String here and as an int below; both select the bottom tab. Only
        // the chosen fragment is added to the manager.
        TabMainActivity articles = tabMain(new Intent().putExtra("tabIndex", "2"));
        waitFor(fragment(articles.getSupportFragmentManager(), MessageFragment.class, null)::isVisible);
        assertEquals(1, articles.getSupportFragmentManager().getFragments().size());
        TabMainActivity a = tabMain(new Intent().putExtra("tabIndex", 4));
        FragmentManager fm = a.getSupportFragmentManager();
        MineFragment mine = fragment(fm, MineFragment.class, null);
        waitFor(mine::isVisible);
        // Switching to the cart checks the cart button, shows CartFragment and hides the fragment
        // shown before it.
        a.toCarFragment();
        assertEquals(R.id.rb_cart, ((RadioGroup) a.findViewById(R.id.rg_tabs)).getCheckedRadioButtonId());
        waitFor(fragment(fm, CartFragment.class, null)::isVisible);
        assertTrue(mine.isHidden());
        a.findViewById(R.id.rb_hot).performClick();
        waitFor(fragment(fm, HotFragment.class, null)::isVisible);
    }

    /** MainActivity's home (banners -> articles -> tags -> goods), with SampleHeader's routing. */
    @Test
    public void mainActivityHomeShowsSampleHeaderAndTagGoods() {
        // MainActivity shows a single HomeFragment with a SampleHeader above the first tag's
        // goods: 12 rows means a header plus 11.
        MainActivity a = start(MainActivity.class, new Intent());
        RecyclerView rv = list(fragment(a.getSupportFragmentManager(), HomeFragment.class, null));
        waitForRows(a, rv, 12);
        assertEquals("宫保鸡丁", names(rv).get(0));
        View header = row(rv, 0);
        assertTrue(header instanceof SampleHeader);
        assertEquals(asList("中餐", "西餐", "小吃", "热门", "优惠"), texts(tagBar(header)));
        // The marquee runs through the hot articles; a click opens the one shown.
        View marquee = header.findViewById(R.id.marquee_text);
        String shown = texts(marquee).get(0);
        marquee.performClick();
        // Article ids follow the list order, so the second marquee title maps to id "2".
        int id = asList("夏日美食节开幕", "小编说：红烧肉的秘密", "新人礼包领取指南", "一周热卖榜").indexOf(shown) + 1;
        assertStarted(HotArticActivity.class, "id", String.valueOf(id), "title", shown);
        header.findViewById(R.id.fresco_view1).performClick();
        // The two image cells pass an int position and no tag.
        assertStarted(TagsActivity.class, "position", 1);
        header.findViewById(R.id.fresco_view2).performClick();
        assertStarted(TagsActivity.class, "position", 2);
        clickSlide(header, 0);
        assertStarted(HotArticActivity.class, "id", "1", "title", "夏日美食节");
        clickSlide(header, 1);
        assertStarted(WareDetailActivity.class, "id", "2", "title", "招牌红烧肉");
        clickSlide(header, 2);
        assertStarted(TagsActivity.class, "tag", "小吃", "title", "小吃专场");
        // Clicking the second tag reloads the list below the same header, here to a header plus 8
        // goods.
        tagBar(header).getChildAt(1).performClick();
        waitForRows(a, rv, 8);
        assertEquals("黑椒牛排", names(rv).get(0));

        // New lists for the header: the marquee runs through the new titles.
        Titles t = new Titles();
        t.setId("9");
        t.setTitle("新标题");
        ((SampleHeader) header).setParameters(null, asList(t), null);
        // Advancing the main looper by three seconds lets the marquee move on to the new title.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("新标题", texts(marquee).get(0));
        marquee.performClick();
        assertStarted(HotArticActivity.class, "id", "9", "title", "新标题");
        // Built from XML, the header shows its bars once setParameters gives it titles.
        SampleHeader bare = new SampleHeader(a);
        bare.setParameters(null, asList(t), null);
        assertEquals(View.VISIBLE, bare.findViewById(R.id.hs_activity_tabbar).getVisibility());
    }

    /** A failed banner request is shown, and the goods still load below the header. */
    @Test
    public void failedBannersAreShownAndTheGoodsStillLoad() {
        // The server's private "data" object is read by reflection. Removing "banners" makes the
        // banner request answer with an error while the goods requests still answer.
        JsonObject data = ReflectionHelpers.getField(server, "data");
        JsonElement banners = data.remove("banners"); // listbanner answers a server error
        try {
            HomeFragment0 recommend = new HomeFragment0();
            // The goods still reach 21 rows even though the banner call failed.
            waitForRows(host(recommend), list(recommend), 21);
            waitForToast("获取数据失败");
            Activity snacks = start(TagsActivity.class, new Intent().putExtra("tag", "小吃"));
            waitForRows(snacks, (RecyclerView) snacks.findViewById(R.id.recyclerview), 9);
            MainActivity main = start(MainActivity.class, new Intent());
            waitForRows(main, list(fragment(main.getSupportFragmentManager(), HomeFragment.class, null)), 12);
        } finally {
            // Restored in finally so later tests see the banners again even if an assertion
            // failed.
            data.add("banners", banners);
        }
    }

    /** TagsActivity's title by position or title, banner header, the tag's goods. */
    @Test
    public void tagsActivityShowsTheTagsGoods() {
        // Position 1 sets the title without a tag; 5 rows means a header plus 4 goods.
        Activity hot = start(TagsActivity.class, new Intent().putExtra("position", 1));
        assertEquals("爆款单品", texts(hot.findViewById(R.id.toolbar_title)).get(0));
        RecyclerView rv = (RecyclerView) hot.findViewById(R.id.recyclerview);
        waitForRows(hot, rv, 5);
        assertEquals(asList("红烧肉", "北京烤鸭", "黑椒牛排", "小笼包"), names(rv));
        row(rv, 1).performClick();
        assertEquals("红烧肉", ware(assertStarted(WareDetailActivity.class)));
        Activity coupons = start(TagsActivity.class, new Intent().putExtra("position", 2));
        assertEquals("红包多多", texts(coupons.findViewById(R.id.toolbar_title)).get(0));
        waitForRows(coupons, (RecyclerView) coupons.findViewById(R.id.recyclerview), 4);
        Activity snacks = start(TagsActivity.class,
                new Intent().putExtra("tag", "小吃").putExtra("title", "小吃专场"));
        assertEquals("小吃专场", texts(snacks.findViewById(R.id.toolbar_title)).get(0));
        RecyclerView snackList = (RecyclerView) snacks.findViewById(R.id.recyclerview);
        waitForRows(snacks, snackList, 9);
        // The snack tag has a single page, so the first load-more ends in the no-more-data toast.
        dragAtEnd(snacks, snackList);
        waitForToast("无更多数据");
        // The toolbar's back button finishes the activity.
        snacks.findViewById(R.id.toolbar_back).performClick();
        assertTrue(snacks.isFinishing());
    }

    /** SuperAwesomeCardFragment.newInstance(tag) runs HomeFragment's chain for the tag. */
    @Test
    public void superAwesomeCardFragmentListsItsTag() {
        SuperAwesomeCardFragment card = SuperAwesomeCardFragment.newInstance("西餐");
        Activity host = host(card);
        // newInstance's fragment toasts its tag when it starts.
        assertEquals("西餐", ShadowToast.getTextOfLatestToast());
        RecyclerView rv = list(card);
        waitForRows(host, rv, 8);
        assertEquals("黑椒牛排", names(rv).get(0));
        View header = row(rv, 0);
        assertTrue(header instanceof SampleHeader);
        // Clicking the third tag reloads the list below the same header.
        tagBar(header).getChildAt(2).performClick();
        waitForRows(host, rv, 9);
        assertEquals("生煎包", names(rv).get(0));
    }

    private static void waitForNoMoreData(int toastsBefore) {
        // The toast count is taken before the drag, so an identical toast left over from an
        // earlier step cannot satisfy the wait.
        waitFor(() -> ShadowToast.shownToastCount() > toastsBefore);
        assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());
    }

    /** Pager1 by the home tabs' scroll listeners: next page at the end, then 无更多数据; refresh. */
    @Test
    public void homeTabsLoadTheNextPageAtTheEndOfTheList() {
        TabMainActivity a = tabMain(new Intent());
        HomeFragments home = startHome(a);
        RecyclerView rv = list(fragment(home.getChildFragmentManager(), HomeFragment0.class, null));
        // The home tab's start-up refresh runs the page again (a second first page).
        RecyclerView.Adapter first = rv.getAdapter();
        // The start-up refresh replaces the first adapter; waiting for it keeps the later drags
        // from racing that reload.
        waitFor(() -> rv.getAdapter() != first);
        // A single item decoration means the reload did not add a second one.
        assertEquals(1, rv.getItemDecorationCount());
        int toasts = ShadowToast.shownToastCount();
        dragAtEnd(a, rv);
        // 26 rows means the header plus 25 goods once page 2 (5 goods) is appended; names index 24
        // is the 25th goods.
        waitForRows(a, rv, 26);
        assertEquals("豆浆油条", names(rv).get(24));
        // Page 2 is not the last signal, so no toast has been shown yet.
        assertEquals("page 2 is no reason for 无更多数据", toasts, ShadowToast.shownToastCount());
        dragAtEnd(a, rv);
        waitForNoMoreData(toasts);
        // Pull to refresh runs the page again from page 1; paging starts over.
        rv.scrollToPosition(0);
        layout(a);
        RecyclerView.Adapter before = rv.getAdapter();
        // A downward drag at the top runs the pull-to-refresh; the new adapter holds only page 1
        // again, and paging restarts at page 2.
        drag(a, rv, -1);
        waitFor(() -> rv.getAdapter() != before);
        waitForRows(a, rv, 21);
        dragAtEnd(a, rv);
        waitForRows(a, rv, 26);
        // A tag tab (HomeFragment1) with one page.
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1, false);
        RecyclerView chinese = list(fragment(home.getChildFragmentManager(), HomeFragment1.class, "中餐"));
        waitForRows(a, chinese, 12);
        toasts = ShadowToast.shownToastCount();
        dragAtEnd(a, chinese);
        waitForNoMoreData(toasts);
    }

    /** Pager by its refresh layout (hot goods): pull up for the next page, pull down for page 1. */
    @Test
    public void hotGoodsPageByPullingUpAndRefreshToPageOne() {
        // tabIndex 1 opens the hot goods tab, whose list has no header, so 20 rows are 20 goods.
        TabMainActivity a = tabMain(new Intent().putExtra("tabIndex", 1));
        RecyclerView rv = list(fragment(a.getSupportFragmentManager(), HotFragment.class, null));
        waitForRows(a, rv, 20);
        dragAtEnd(a, rv);
        waitForRows(a, rv, 25);
        assertEquals("豆浆油条", names(rv).get(24));
        int toasts = ShadowToast.shownToastCount();
        dragAtEnd(a, rv);
        waitForNoMoreData(toasts);
        rv.scrollToPosition(0);
        layout(a);
        // Pulling down reloads page 1, which drops the list back to 20 rows headed by the first
        // goods.
        drag(a, rv, -1);
        waitForRows(a, rv, 20);
        assertEquals("宫保鸡丁", names(rv).get(0));
    }
}
