/*
 * Shows one home-page tab: a banner header above a paged list of goods, filtered by the tag passed
 * in the fragment arguments. init requests the banners, builds the header from them even when the
 * request fails, and then requests the first goods page. After a successful banner request it also
 * shows a pop-up advertisement at most once. Unlike HomeFragment, every load callback rebuilds the
 * adapter, layout manager and scroll listener, so those steps must stay safe to repeat.
 */
package com.weltetia.newdodo.frontend.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltetia.newdodo.frontend.FrontendApplication;
import com.weltetia.newdodo.frontend.R;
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
import com.weltetia.newdodo.frontend.http.OkHttpHelper;
import com.weltetia.newdodo.frontend.http.SpotsCallBack;
import com.weltetia.newdodo.frontend.tabmain.TabMainActivity;
import com.weltetia.newdodo.frontend.utils.Pager1;
import com.weltetia.newdodo.frontend.utils.RecyclerViewUtils;
import com.weltetia.newdodo.frontend.utils.ToastUtils;
import com.weltetia.newdodo.frontend.widget.CustomDialog;
import com.weltetia.newdodo.frontend.widget.HomePageHeader;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment0 extends BaseFragment  implements Pager1.OnPageListener<Wares>{


    private static final String TAG = "HomeFragment";
    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;
    private Gson mGson = new Gson();
    private OkHttpHelper httpHelper = OkHttpHelper.getInstance();


    private List<Banner> mBanner;
    private List<Titles> mTitles;
    private List<Tags> mTags;
    /**
     * Replaced on every load call; refresh and loadMore act on the newest one.
     */
    private HWAdatper mAdatper2;

    //记录上次的最后Posion 用于加载更多检测
    private int lastVisibleItem;

    //主页的封面头部
    private HomePageHeader header;


    /**
     * Replaced on every load. The scroll listener reads this field, so it always uses the manager
     * currently set on the list.
     */
    private LinearLayoutManager mLayoutManager;



    /**
     * Reset in onCreate and built on the first requestData; later calls reuse it.
     */
    Pager1 pager;
    /**
     * Overwritten in onCreate before any request is made.
     */
    private String tag="中餐";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No arguments gives an empty tag, and "推荐" is also turned into an empty tag, so such a
        // tab sends an empty tag parameter.
        tag=getArguments()!=null?getArguments().getString("tag"):"";
        pager=null;
        Log.d("OkHttpHelper", "onCreate--tag" + tag);
        if(tag.equals("推荐")) tag="";
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_home_recommend, container, false);
    }

    @Override
    public void init() {

        requestImages();


    }



    public void requestImages() {
        final Map<String, Object> map = new HashMap<String, Object>(1);


        map.put("cityCode", FrontendApplication.getInstance().getCityCode());

        String url = "http://203.0.113.10:88/api/listbanner";


        httpHelper.get(url, map, new SpotsCallBack<List<Banner>>(getActivity()) {
            @Override
            public void onSuccess(Response response, List<Banner> banners) {
                mBanner = banners;

                 // The header is built before the goods request so that load can attach it as the
                 // list's first row.
                 header = new HomePageHeader(getActivity(), mBanner);
                 requestData();

                 // The advertisement is only considered after a successful banner request; the
                 // error path skips it.
                 showAdvertisementDialog();

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // The header is built without the banners and the goods are still requested.
                ToastUtils.show(getActivity(), "获取数据失败");
                header = new HomePageHeader(getActivity(), mBanner);
                requestData();
            }


        });
    }



    /**
     * Puts the current tag and city code and requests the goods. The pager is built once, with
     * page size 20 and this fragment as listener. Unlike in HomeFragment, it is given no refresh
     * layout.
     */
    private void requestData() {



        if(pager==null) {
            pager = new Pager1();
            pager.newBuilder()
                    .setUrl("http://203.0.113.10:88/api/listgoods")
                    .setLoadMore(true)
                    .setOnPageListener(this)
                    .setPageSize(20)
                    .build(getActivity(), new TypeToken<Page<Wares>>() {
                    }.getType());
            pager.putParam("tag", tag);
            pager.putParam("cityCode", FrontendApplication.getInstance().getCityCode());
            pager.request();
        }else {
            pager.putParam("tag", tag);
            pager.putParam("cityCode", FrontendApplication.getInstance().getCityCode());
            pager.request();

        }

        Log.d("OkHttpHelper", pager.toString() );
    }

    /**
     * Runs for each first page the pager delivers and rebuilds the list around it. It creates a
     * new adapter, wraps it so the header is at position 0, and sets a new layout manager.
     */
    @Override
    public void load(List<Wares> datas, int totalPage, int totalCount) {
        Log.d("OkHttpHelper", "pager=" + pager.toString() + "---datas" + datas.size() + "--tag" + tag);

        mAdatper2 = new HWAdatper(getActivity(), datas, getActivity());
        mAdatper2.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position 0 is the header, so position - 1 indexes the ware list.
                Wares data = mAdatper2.getItem(position - 1);

                Intent intent = new Intent(getActivity(), WareDetailActivity.class);
                intent.putExtra("ware", data);
                // Started from the activity, so the result goes to the activity's onActivityResult
                // rather than to this fragment.
                getActivity().startActivityForResult(intent,0);
            }
        });
        mAdatper2.setOnItemBtnClickListener(new HWAdatper.OnItemBtnClickListener() {

            @Override
            public void onItemBtnClick(View view, Wares wares) {

                if (FrontendApplication.getInstance().getUser_2() != null) {


                    CustomDialog.Builder    builder = new CustomDialog.Builder(HomeFragment0.this.getActivity());
                    // The dialog's cart action switches tabs only when the host is
                    // TabMainActivity; in any other host it does nothing.
                    builder.setToCarsListener(new CustomDialog.onToCarsListener() {

                        @Override
                        public void onToCarsListener() {

                            if (HomeFragment0.this.getActivity() instanceof TabMainActivity) {
                                ((TabMainActivity) HomeFragment0.this.getActivity()).toCarFragment();
                            }

                        }
                    });

                    CustomDialog dialog = builder.create(wares);

                    dialog.setCanceledOnTouchOutside(true);



                    dialog.show();

                } else {

                    ToastUtils.show(HomeFragment0.this.getActivity(), "请先登录");

                }

            }


        });

        HeaderAndFooterRecyclerViewAdapter headerAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdatper2);
        this.mRecyclerView.setAdapter(headerAndFooterRecyclerViewAdapter);
        // header is assigned in requestImages before requestData, so it exists when the first page
        // arrives.
        RecyclerViewUtils.setHeaderView(this.mRecyclerView, header);


        mLayoutManager = new LinearLayoutManager(getActivity());
        this.mRecyclerView.setLayoutManager(mLayoutManager);
        this.mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // 添加分隔线
        if (mRecyclerView.getItemDecorationCount() == 0) { // load runs on every first page: one divider
            this.mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        }

        FrontendApplication.getInstance().hwAdatper = mAdatper2;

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
        // load runs on every first page: one listener, or a second one finds no next page
        this.mRecyclerView.clearOnScrollListeners();
        this.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Same rule as in HomeFragment: the next page is requested when scrolling stops,
                // the last item is visible and not every item fits on screen.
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

                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });

    }

    @Override
    public void refresh(List<Wares> datas, int totalPage, int totalCount) {
        // Needs a prior load call; mAdatper2 is null until then.
        mAdatper2.refreshData(datas);
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void loadMore(List<Wares> datas, int totalPage, int totalCount) {
        mAdatper2.loadMoreData(datas);
    }

    @Override
    public void loadNodata() {
        ToastUtils.show(getActivity(), "无更多数据");
    }



    @Override
    public void onPause() {
        super.onPause();

        // header stays null until the banner request has returned.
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
     * Set once the advertisement dialog has been shown; while non-null, showAdvertisementDialog
     * shows nothing more for this fragment instance.
     */
    CustomDialog.Builder builder;

    /**
     * Collects the banners placed as an activity pop-up, prefixing relative "/upload" paths with
     * the server address, and keeps the last match. It runs only from the banner success path.
     */
    private void showAdvertisementDialog() {


        List<String> mPresell = new ArrayList<>();
        Banner mPreBanner  = null;

        // 取最后一个“活动弹出”位置的广告
        for (Banner b :mBanner ) {
                if (b.getPosition().equals("活动弹出")) {


                    String  url  = b.getBanner();
                    if (url.startsWith("/upload")) {
                        url = "http://203.0.113.10:88" + url;
                    }
                    mPresell.add(url);

                    mPreBanner=b;
                }
            }


        // No dialog appears when no banner matched, and once the builder exists later calls do
        // nothing.
        if (builder == null && mPreBanner != null) {
            builder = new CustomDialog.Builder(getActivity());
            builder.createImageDialog(mPreBanner).show();
        }

    }

}
