/*
 * Builds one tab of the home screen: a header of banners, hot article titles and tags above a
 * paged, scrolling list of wares filtered by a tag and the app's city code. Starting from init,
 * three GET requests run one after another, each started from the previous callback. The third
 * request creates or updates the header, and then requestData sets up a Pager1 whose results come
 * back through load, refresh, loadMore and loadNodata. The first load call builds the adapter,
 * header row and scroll listener; later calls only replace the data.
 */
package com.weltetia.newdodo.frontend.widget;

import android.content.Intent;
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
import com.weltetia.newdodo.frontend.activity.TagsActivity;
import com.weltetia.newdodo.frontend.activity.WareDetailActivity;
import com.weltetia.newdodo.frontend.adapter.BaseAdapter;
import com.weltetia.newdodo.frontend.adapter.HWAdatper;
import com.weltetia.newdodo.frontend.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.weltetia.newdodo.frontend.adapter.decoration.DividerItemDecoration;
import com.weltetia.newdodo.frontend.bean.Banner;
import com.weltetia.newdodo.frontend.bean.Page;
import com.weltetia.newdodo.frontend.bean.Tags;
import com.weltetia.newdodo.frontend.bean.Titles;
import com.weltetia.newdodo.frontend.bean.Wares;
import com.weltetia.newdodo.frontend.fragment.BaseFragment;
import com.weltetia.newdodo.frontend.http.OkHttpHelper;
import com.weltetia.newdodo.frontend.http.SpotsCallBack;
import com.weltetia.newdodo.frontend.utils.Pager1;
import com.weltetia.newdodo.frontend.utils.RecyclerViewUtils;
import com.weltetia.newdodo.frontend.utils.ToastUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.okhttp.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperAwesomeCardFragment extends BaseFragment implements Pager1.OnPageListener<Wares> {

    private static final String TAG = "HomeFragment";
    private static final String ARG_POSITION = "position";

    /**
     * Replaced by a new instance on every requestData call; the scroll listener asks whichever
     * instance is current for the next page.
     */
    Pager1 pager;
    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;

    private SampleHeader header;

    private android.support.v7.widget.LinearLayoutManager mLayoutManager;
    private HWAdatper mAdatper2;
    private Gson mGson = new Gson();

    private List<Banner> mBanner;
    private List<Titles> mTitles;
    private List<Tags> mTags;
    private OkHttpHelper httpHelper = OkHttpHelper.getInstance();
    /**
     * Index of the last row on screen. It is written by onScrolled and read when scrolling stops,
     * to decide whether to fetch another page.
     */
    private int lastVisibleItem;
    /**
     * Filter sent as the tag parameter. onCreate replaces this default with the fragment's
     * position argument, and tag taps in the header replace it again.
     */
    private String tag = "推荐";
    private String position;
    private SliderLayout mSliderLayout;

    /**
     * The position string is stored as a CharSequence argument so onCreate can read it back,
     * including when the system recreates the fragment; it becomes the initial tag filter.
     */
    public static SuperAwesomeCardFragment newInstance(String position) {
        SuperAwesomeCardFragment f = new SuperAwesomeCardFragment();
        Bundle args = new Bundle();
        args.putCharSequence(ARG_POSITION, position);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments set by newInstance; the value is cast back to String and used
        // directly as the tag.
        position = (String) getArguments().getCharSequence(ARG_POSITION);
        tag = position;
        ToastUtils.show(getActivity(),tag);
    }



    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_recommend, container,
                false);
    }

    @Override
    public void init() {
        // Loading starts with the banner request; the ware list is requested only after the tag
        // request at the end of the chain has answered.
        requestImages();
    }


    private void requestData() {
        // A new pager is built on each call, carrying the tag and city code current at this
        // moment.
        pager = new Pager1();
        pager.newBuilder()
                .setUrl("http://203.0.113.10:88/api/listgoods")
                .setLoadMore(true)
                .setOnPageListener(this)
                .setPageSize(20)
                .build(getActivity(),new TypeToken<Page<Wares>>(){}.getType());
        pager.putParam("tag", tag);
        pager.putParam("cityCode",FrontendApplication.getInstance().getCityCode());
        pager.request();
        pager.putParam("tag", tag);
        pager.putParam("cityCode",FrontendApplication.getInstance().getCityCode());
        pager.request();
    }


    @Override
    public void onPause() {
        super.onPause();
        // The header exists only after the tag request has answered, so pausing before then has
        // nothing to stop.
        if(header != null){
            header.stopAutoCycle();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(header != null){
            // Cycling restarts only if the header was already built; load starts it the first
            // time.
            header.startAutoCycle();
        }
    }

    /**
     * Starts a chain of requests: banners, then hot articles, then tags, then the ware list. Each
     * step runs from the previous step's answer, so the header gets all three lists together. A
     * failed step is shown and keeps what it had before.
     */
    public void requestImages() {
        Map<String,Object>  map = new HashMap<String,Object>(1);
        map.put("cityCode",FrontendApplication.getInstance().getCityCode());

        httpHelper.get("http://203.0.113.10:88/api/listbanner",map, new SpotsCallBack<List<Banner>>(getActivity()) {

            @Override
            public void onSuccess(Response response, List<Banner> banner) {
                mBanner = banner;
                getListHotArticles();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                ToastUtils.show(getActivity(), "获取数据失败");
                // Moving on after an error as well means a failed banner request never blocks the
                // titles, tags or ware list.
                getListHotArticles();
            }
        });

    }

    private void getListHotArticles(){
        httpHelper.get("http://203.0.113.10:88/api/ListHotArticles", new SpotsCallBack<List<Titles>>(getActivity()) {

            @Override
            public void onSuccess(Response response, List<Titles> titles) {
                mTitles =titles;
                getTags();
            }

            @Override
            public void onError(Response response, int code, Exception exception) {
                ToastUtils.show(getActivity(), "获取数据失败");
                getTags();
            }
        });
    }

    public  void getTags(){
        httpHelper.get("http://203.0.113.10:88/api/ListTags", new SpotsCallBack<List<Tags>>(getActivity()) {

            @Override
            public void onSuccess(Response response, List<Tags> list) {
                mTags = list;
                // The header is built once, from whatever the three lists hold at this point; any
                // of them may still be null after a failed step. Later runs hand the new lists to
                // the existing header instead.
                if(header == null) {
                    header = new SampleHeader(getActivity(), mBanner,mTitles,mTags);
                    header.setOnclid(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Clicks on the header's middle images are routed to clickMiddleEvent,
                            // which picks the action by view id.
                            clickMiddleEvent(view);                            }
                    });
                    header.setClickEvent(new SampleHeader.ClickEvent() {
                        @Override
                        public void setClick(View view) {
                            // The tapped view's tag object becomes the new filter, and the ware
                            // list is fetched again with it.
                            tag = String.valueOf(view.getTag());
                            requestData();
                        }
                    });
                } else {
                    header.setParameters(mBanner,mTitles,mTags);
                }
                // The ware list is requested only once the header is ready, so load can attach it
                // as the list's header row.
                requestData();
            }

            @Override
            public void onError(Response response, int code, Exception exception) {
                ToastUtils.show(getActivity(), "获取数据失败");
                // Failure goes down the success path with the previously stored tags, so the
                // header and the ware list are still built.
                onSuccess(response, mTags);
            }
        });
    }
    private void clickMiddleEvent(View view){
        switch (view.getId()){
            case R.id.fresco_view1:
                jumpToTagsActivity(1);
                break;
            case R.id.fresco_view2:
                jumpToTagsActivity(2);
                break;
        }
    }
    private void jumpToTagsActivity(int position){
        // Opens TagsActivity only when hosted by MainActivity; the value 1 or 2 tells it which
        // middle image was tapped.
        if(getActivity() instanceof MainActivity) {
            Intent intent = new Intent(getActivity(), TagsActivity.class);
            intent.putExtra("position",position);
            startActivity(intent);
        }
    }

    private void initSlider() {
        if(mBanner != null){

            for(Banner banner : mBanner){
                TextSliderView sliderView = new TextSliderView(getActivity());
                String url = banner.getBanner();
                if(url.startsWith("/upload")){

                    url ="http://203.0.113.10:88"+url;
                }
                sliderView.image(url).setScaleType(BaseSliderView.ScaleType.Fit);
                sliderView.setScaleType(BaseSliderView.ScaleType.Fit);


                mSliderLayout.addSlider(sliderView);
            }

        }
        mSliderLayout.setPresetIndicator(SliderLayout.PresetIndicators
                .Center_Bottom);
        mSliderLayout.setCustomAnimation(new DescriptionAnimation());
        mSliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
        mSliderLayout.setDuration(3000);
        Display dis = getActivity().getWindowManager().getDefaultDisplay();
        ViewGroup.LayoutParams lp = mSliderLayout.getLayoutParams();
        lp.width = dis.getWidth();
        lp.height = (int) (dis.getWidth() / 2.686567);
        mSliderLayout.setLayoutParams(lp);


    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void load(List<Wares> datas, int totalPage, int totalCount) {
        // On the first call this sets up the adapter, header and scrolling once. Later calls, such
        // as after a tag change, take the else branch and only replace the rows.
        if(mAdatper2 == null) {
            mAdatper2 = new HWAdatper(getActivity(), datas, getActivity());
            mAdatper2.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The position is reduced by one to step over the header row placed ahead of
                    // the wares.
                    Wares ware = mAdatper2.getItem(position-1);
                    Intent intent = new Intent(getActivity(), WareDetailActivity.class);
                    intent.putExtra("ware",ware);
                    startActivityForResult(intent,2);
                }
            });

            mAdatper2.setOnItemBtnClickListener(new HWAdatper.OnItemBtnClickListener() {
                @Override
                public void onItemBtnClick(View view, Wares ware) {
                    // The spec dialog opens only when getUser_2 returns a user; otherwise a toast
                    // asks the user to log in.
                    if(FrontendApplication.getInstance().getUser_2() !=null) {
                        CustomDialog customDialog = new CustomDialog.Builder(getActivity()).create(ware);
                        customDialog.setCanceledOnTouchOutside(true);
                        customDialog.show();
                    }else {
                        ToastUtils.show(getActivity(),"请先登录");
                    }
                }
            });

            // The ware adapter is wrapped so that a header view can sit above the rows; the header
            // is set after the wrapper is attached.
            HeaderAndFooterRecyclerViewAdapter mAdapter =
                    new HeaderAndFooterRecyclerViewAdapter(mAdatper2);
            mRecyclerView.setAdapter(mAdapter);
            RecyclerViewUtils.setHeaderView(mRecyclerView,header);

            mLayoutManager = new android.support.v7.widget.LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.addItemDecoration(new DividerItemDecoration(
                    getActivity(), LinearLayoutManager.VERTICAL));

            // Published on the application object, which makes this adapter reachable outside the
            // fragment.
            FrontendApplication.getInstance().hwAdatper = mAdatper2;

            // First start of the header's auto cycle; onPause and onResume stop and restart it
            // after this.
            if(header != null){
                header.startAutoCycle();
            }
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

            int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            mRecyclerView.getScrollState();
            if (visibleItemCount > 0
                    && lastVisiblePosition == totalItemCount - 1) {
            }

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    //当滚动状态变为停止滚动，加载下一页数据
                    if ((newState == RecyclerView.SCROLL_STATE_IDLE) && (lastVisibleItem + 1 >= mLayoutManager.getItemCount()) &&
                            mLayoutManager.getChildCount() < mLayoutManager.getItemCount()) {
                        // Fires when scrolling stops with the last item visible while not every
                        // item fits on screen. For example, with 21 items and lastVisibleItem 20,
                        // 20 + 1 >= 21 holds, and if 8 rows are laid out then 8 < 21, so the next
                        // page is requested. If all 21 fit on screen, the last test fails and
                        // nothing loads.
                        pager.loadMore();
                        Log.d("scroll","RecyclerView.SCROLL_STATE_IDLE");
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Updated on every scroll step because onScrollStateChanged reads it only once
                    // scrolling has stopped.
                    lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                }


            });
        }else{
            // New results replace the list and return it to the top, so the wares for the new tag
            // start in view.
            mAdatper2.refreshData(datas);
            mRecyclerView.scrollToPosition(0);
        }
    }


    @Override
    public void refresh(List<Wares> datas, int totalPage, int totalCount) {
        // Assumes load has already created the adapter; the rows are replaced and the list is
        // scrolled back to the top.
        mAdatper2.refreshData(datas);
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void loadMore(List<Wares> datas, int totalPage, int totalCount) {

        // Appends the next page to the rows already shown, without scrolling.
        mAdatper2.loadMoreData(datas);
    }

    @Override
    public void loadNodata() {
        // Only a toast is shown; the list keeps its current rows.
        ToastUtils.show(getActivity(),"无更多数据");
    }
}
