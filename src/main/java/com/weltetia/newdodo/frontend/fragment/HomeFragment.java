/*
 * Shows the shop home page: a header built from banners, hot-article titles and tags, above a
 * paged list of goods. On init, four requests run in a fixed order: banners, hot articles, tags,
 * then the goods page. Each callback starts the next one, so the header is created before the
 * first goods page is attached to the list. Goods come back through the Pager1.OnPageListener
 * callbacks; the first load builds the adapter, header row and scroll listener, and later loads
 * only swap the data. Clicking a tag in the header stores it in tag and requests the goods again
 * with it.
 */
package com.weltetia.newdodo.frontend.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltetia.newdodo.frontend.FrontendApplication;
import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.activity.MainActivity;
import com.weltetia.newdodo.frontend.activity.SearchGoodsActivity;
import com.weltetia.newdodo.frontend.activity.TagsActivity;
import com.weltetia.newdodo.frontend.activity.WareDetailActivity;
import com.weltetia.newdodo.frontend.adapter.BaseAdapter;
import com.weltetia.newdodo.frontend.adapter.HWAdatper;
import com.weltetia.newdodo.frontend.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.weltetia.newdodo.frontend.adapter.HomeCatgoryAdapter;
import com.weltetia.newdodo.frontend.adapter.decoration.DividerItemDecoration;
import com.weltetia.newdodo.frontend.bean.Banner;
import com.weltetia.newdodo.frontend.bean.Page;
import com.weltetia.newdodo.frontend.bean.Tags;
import com.weltetia.newdodo.frontend.bean.Titles;
import com.weltetia.newdodo.frontend.bean.Wares;
import com.weltetia.newdodo.frontend.http.OkHttpHelper;
import com.weltetia.newdodo.frontend.http.SpotsCallBack;
import com.weltetia.newdodo.frontend.utils.Pager1;
import com.weltetia.newdodo.frontend.utils.RecyclerViewUtils;
import com.weltetia.newdodo.frontend.utils.ToastUtils;
import com.weltetia.newdodo.frontend.widget.CNiaoToolBar;
import com.weltetia.newdodo.frontend.widget.CustomDialog;
import com.weltetia.newdodo.frontend.widget.SampleHeader;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.squareup.okhttp.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment implements Pager1.OnPageListener<Wares> {


    private static final String TAG = "HomeFragment";
    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;
    ClassicsHeader mClassicsHeader;
    private Gson mGson = new Gson();
    private OkHttpHelper httpHelper = OkHttpHelper.getInstance();

    /**
     * Pull-to-refresh container: init turns off its own load-more and starts a refresh, the pager
     * is given it when built, and loadNodata ends its refresh animation.
     */
    @ViewInject(R.id.refresh_view)
    private SmartRefreshLayout mRefreshLaout;

    private SliderLayout mSliderLayout;
    private Drawable mDrawableProgress;
    /**
     * Results of the three header requests. A failed request does not assign its field, so the
     * previous value (null before the first success) is what the header receives.
     */
    private List<Banner> mBanner;
    private List<Titles> mTitles;
    private List<Tags> mTags;
    private HomeCatgoryAdapter mAdatper;
    private HWAdatper mAdatper2;

    //记录上次的最后Posion 用于加载更多检测
    private int lastVisibleItem;

    //主页的封面头部
    private SampleHeader header;
    @ViewInject(R.id.toolbar)
    private CNiaoToolBar cNiaoToolBar;

    private LinearLayoutManager mLayoutManager;

    /**
     * Built on the first requestData call and reused afterwards, so every later request goes
     * through the same pager with the same page size and listener.
     */
    Pager1 pager;
    /**
     * Goods filter sent as the "tag" parameter; a click on a header tag view replaces it.
     */
    private String tag="中餐";

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_home_recommend, container, false);
    }

    @Override
    public void init() {
        // Paging is left to the RecyclerView scroll listener set up in load, which calls
        // pager.loadMore when the end of the list is reached.
        mRefreshLaout.setEnableLoadMore(false);
        mRefreshLaout.autoRefresh();

        // Starts the chain banners -> hot articles -> tags -> goods. Each step starts the next;
        // an error at a step is shown, and the chain goes on with what that step had before.
        requestImages();


    }

    /**
     * Sends the goods request for the current tag and city code. The pager is built once, with
     * page size 20, this fragment as listener and the refresh layout. Both parameters are put
     * again on every call, so a changed tag or city reaches the next request; results come back
     * through load, refresh, loadMore or loadNodata.
     */
    private void requestData() {
        if(pager==null) {
            pager=new Pager1();
            pager.newBuilder()
                    .setUrl("http://203.0.113.10:88/api/listgoods")
                    .setLoadMore(true)
                    .setOnPageListener(this)
                    .setPageSize(20)
                    .setRefreshLayout(mRefreshLaout)
                    .build(getActivity(),new TypeToken<Page<Wares>>(){}.getType());
            pager.putParam("tag",tag);
            pager.putParam("cityCode",  FrontendApplication.getInstance().getCityCode());
            pager.request();
        }else {

            pager.putParam("tag",tag);
            pager.putParam("cityCode",  FrontendApplication.getInstance().getCityCode());
            pager.request();
        }



    }

    /**
     * Re-queries the goods without rerunning the header chain; the header keeps the lists it
     * already has.
     */
    public void refData(){
        requestData();
    }


    /**
     * First step of the chain: fetches the banners for the current city code and then moves on to
     * getListHotArticles, whether or not the request succeeds.
     */
    public void requestImages() {
        final Map<String, Object> map = new HashMap<String, Object>(1);


        map.put("cityCode", FrontendApplication.getInstance().getCityCode());

        String url = "http://203.0.113.10:88/api/listbanner";


        httpHelper.get(url, map, new SpotsCallBack<List<Banner>>(getActivity()) {
            @Override
            public void onSuccess(Response response, List<Banner> banners) {
                mBanner = banners;
                getListHotArticles();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // The chain goes on without the banners.
                ToastUtils.show(getActivity(), "获取数据失败");
                getListHotArticles();
            }


        });
    }

    /**
     * Second step: stores the hot-article titles and moves on to getTags either way; on failure
     * mTitles keeps its previous value.
     */
    private void getListHotArticles() {

        String url = "http://203.0.113.10:88/api/ListHotArticles";
        httpHelper.get(url, new SpotsCallBack<List<Titles>>(getActivity()) {
            @Override
            public void onSuccess(Response response, List<Titles> titles) {

                mTitles = titles;
                getTags();
            }
            @Override
            public void onError(Response response, int code, Exception e) {
                ToastUtils.show(getActivity(), "获取数据失败");
                getTags();
            }

        });


    }



    /**
     * Last header step. On the first success the header is created from all three lists and its
     * click handlers are attached. After that, the same header only receives the new lists through
     * setParameters. In both cases the goods are requested next.
     */
    public void getTags() {

        String url = "http://203.0.113.10:88/api/ListTags";
        httpHelper.get(url, new SpotsCallBack<List<Tags>>(getActivity()) {
            @Override
            public void onSuccess(Response response, List<Tags> tags) {
                mTags = tags;
                /**
                 * 顶部封面图已经获取 在此加载页面
                 */
                if (header == null) {
                    header = new SampleHeader(getActivity(), mBanner, mTitles, mTags);

                    header.setOnclid(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickMiddleEvent(v);
                        }
                    });
                    header.setClickEvent(new SampleHeader.ClickEvent() {
                        @Override
                        public void setClick(View view) {
                            // String.valueOf turns the view's tag object into the filter string; a
                            // view with no tag gives "null". requestData then sends it, and load
                            // swaps in the new goods.
                            tag= String.valueOf(view.getTag());
                            requestData();
                        }
                    });
                } else {
                    header.setParameters(mBanner,mTitles,mTags);
                }

                requestData();

            }


            @Override
            public void onError(Response response, int code, Exception e) {
                ToastUtils.show(getActivity(), "获取数据失败");
                // Reruns the success path with the tags from the last successful call (null if
                // there was none). The header is still built or updated and the goods are still
                // requested.
                onSuccess(response, mTags);
            }

        });


    }



    /**
     * 热门按钮点击
     * @param v
     */

    private void clickMiddleEvent(View v) {
        // Only the two hot-article views open TagsActivity, passing 1 or 2 as the "position"
        // extra; any other view id does nothing.
        switch (v.getId()) {

            case R.id.fresco_view1:
                jumpToTagsActivity(1);

                break;
            case R.id.fresco_view2:
                jumpToTagsActivity(2);
                break;

        }

    }

    private void jumpToTagsActivity(int position) {
        // Opens TagsActivity only when the host is MainActivity; in any other host the click is
        // ignored.
        if (getActivity() instanceof  MainActivity){
            Intent intent = new Intent(getActivity(), TagsActivity.class);
            intent.putExtra("position",position);
            startActivity(intent);

        }

    }


    /**
     * Adds one text slide per banner and prefixes server-relative "/upload" paths with the server
     * address. It then sizes the slider to the full display width and a height of width /
     * 2.686567, truncated by the int cast: a 1080 px wide display gives a 402 px high slider.
     */
    private void initSlider() {

        if (mBanner != null) {
            for (Banner banner : mBanner) {
                TextSliderView textSliderView = new TextSliderView(getActivity());


                String url = banner.getBanner();
                if (url.startsWith("/upload")) {
                    url = "http://203.0.113.10:88" + url;

                }
                textSliderView
                        .image(url)
                        .setScaleType(BaseSliderView.ScaleType.Fit);
                textSliderView.setScaleType(BaseSliderView.ScaleType.Fit);
                mSliderLayout.addSlider(textSliderView);
            }
        }


        mSliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mSliderLayout.setCustomAnimation(new DescriptionAnimation());
        mSliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
        mSliderLayout.setDuration(3000);


        Display mDisplay = getActivity().getWindowManager().getDefaultDisplay();
        ViewGroup.LayoutParams linearParams = mSliderLayout.getLayoutParams(); //取控件当前的布局参数

        linearParams.width = mDisplay.getWidth();
        linearParams.height = (int) (mDisplay.getWidth() / 2.686567);


        mSliderLayout.setLayoutParams(linearParams);

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Receives a page of goods from the pager. The first call wires the list: the adapter is
     * wrapped so the header takes position 0, then the layout manager, divider, header
     * auto-cycling and the scroll listener are set. Later calls, such as after a tag change, only
     * replace the data and scroll to the top, so none of these are added twice.
     */
    @Override
    public void load(List<Wares> datas, int totalPage, int totalCount) {
        if (mAdatper2==null) {
            mAdatper2 = new HWAdatper(getActivity(), datas, getActivity());
            mAdatper2.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The header occupies adapter position 0, so position 1 is the first ware and
                    // position - 1 maps back to the ware list.
                    Wares data = mAdatper2.getItem(position - 1);

                    Intent intent = new Intent(getActivity(), WareDetailActivity.class);
                    intent.putExtra("ware", data);
                    startActivityForResult(intent,0);
                }
            });
            mAdatper2.setOnItemBtnClickListener(new HWAdatper.OnItemBtnClickListener() {

                @Override
                public void onItemBtnClick(View view, Wares wares) {

                    // The ware dialog opens only when a user is logged in; otherwise a toast asks
                    // the user to log in first.
                    if (FrontendApplication.getInstance().getUser_2() != null) {

                        CustomDialog dialog = new CustomDialog.Builder(HomeFragment.this.getActivity()).create(wares);

                        dialog.setCanceledOnTouchOutside(true);

                        dialog.show();

                    } else {

                        ToastUtils.show(HomeFragment.this.getActivity(), "请先登录");

                    }

                }


            });

            HeaderAndFooterRecyclerViewAdapter headerAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdatper2);
            this.mRecyclerView.setAdapter(headerAndFooterRecyclerViewAdapter);
            // header is created in getTags before requestData runs in the chain, so it exists when
            // the first page arrives through that path.
            RecyclerViewUtils.setHeaderView(this.mRecyclerView, header);


            mLayoutManager = new LinearLayoutManager(getActivity());
            this.mRecyclerView.setLayoutManager(mLayoutManager);
            this.mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            // 添加分隔线
            this.mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

            // Publishes the adapter on the application object so code outside this fragment can
            // reach the same list.
            FrontendApplication.getInstance().hwAdatper = mAdatper2;

            //首页轮播开启
            if (header != null) {
                header.startAutoCycle();
            }

            LinearLayoutManager layoutManager = (LinearLayoutManager) this.mRecyclerView.getLayoutManager();



            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int state = mRecyclerView.getScrollState();
            if (visibleItemCount > 0 && lastVisibleItemPosition == totalItemCount - 1) {
            }

            /**
             * 自动加载
             */
            this.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // Loads the next page when scrolling stops with the last item visible and not
                    // all items on screen. With the header plus 20 wares, itemCount is 21.
                    // lastVisibleItem 20 with 6 children triggers loadMore; 21 children, all
                    // visible, do not.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                            && lastVisibleItem + 1 >= mLayoutManager.getItemCount()
                            && mLayoutManager.getChildCount() < (mLayoutManager.getItemCount())) {
                        pager.loadMore();
                        Log.d("scroll", "RecyclerView.SCROLL_STATE_IDLE");
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Updated on every scroll step because the idle check above reads this field
                    // rather than asking the layout manager.
                    lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                }
            });

        }else {

            // The list is already wired, so only the data is swapped; the listener and divider are
            // not added again.
            mAdatper2.refreshData(datas);
            mRecyclerView.scrollToPosition(0);

        }

    }

    @Override
    public void refresh(List<Wares> datas, int totalPage, int totalCount) {
        // Needs a prior load call, which creates mAdatper2; loadMore below has the same
        // requirement.
        mAdatper2.refreshData(datas);
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void loadMore(List<Wares> datas, int totalPage, int totalCount) {
        mAdatper2.loadMoreData(datas);
    }

    @Override
    public void loadNodata() {
        // Stops the refresh indicator started in init before telling the user there is no more
        // data.
        mRefreshLaout.finishRefresh();
        ToastUtils.show(getActivity(), "无更多数据");
    }

    /**
     * 给ToolBar设置资源
     */
    @Override
    public void initToolBar() {
        super.initToolBar();
        cNiaoToolBar.setVisibility(View.VISIBLE);
        cNiaoToolBar.setTitle("商城首页");
        cNiaoToolBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchGoodsActivity.class);
                startActivity(intent);
            }
        });
        // Default city label; setBDPositionText replaces it.
        cNiaoToolBar.setLeftButtonText("上海市");
        // The city button requires the host to be a MainActivity, because the click handler casts
        // getActivity() to it.
        cNiaoToolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((MainActivity) getActivity()).showPopupWindow(v);

            }

        });


    }


    @Override
    public void onPause() {
        super.onPause();

        // header stays null until the tags request returns, so pausing or resuming before then
        // leaves no slider to stop or start.
        if (header != null) {
            header.stopAutoCycle();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (header != null) {
            header.startAutoCycle();
        }
    }

    /**
     * Replaces the city label on the toolbar; cNiaoToolBar must already be injected when this is
     * called.
     */
    public void setBDPositionText(String bdPositionText) {

        cNiaoToolBar.setLeftButtonText(bdPositionText);
    }
}
