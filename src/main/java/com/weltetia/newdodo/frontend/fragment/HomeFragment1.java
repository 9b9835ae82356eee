/*
 * Shows one category tab of goods. onCreate turns the "tag" argument into a filter, and both the
 * "推荐" tab and a missing bundle end with an empty tag. init asks for that tag's banners, and the
 * banner callback, whether it succeeds or fails, builds the header and only then starts a Pager1
 * that fetches goods 20 at a time and calls back into this fragment. load builds the adapter,
 * attaches the header and installs a scroll listener that asks the same pager for the next page;
 * refresh and loadMore later reuse that adapter. The fields header, pager, mAdatper2 and
 * lastVisibleItem carry state between these steps, so the calls must keep this order.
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
import com.weltetia.newdodo.frontend.bean.Wares;
import com.weltetia.newdodo.frontend.http.OkHttpHelper;
import com.weltetia.newdodo.frontend.http.SpotsCallBack;
import com.weltetia.newdodo.frontend.tabmain.TabMainActivity;
import com.weltetia.newdodo.frontend.utils.Pager1;
import com.weltetia.newdodo.frontend.utils.RecyclerViewUtils;
import com.weltetia.newdodo.frontend.utils.ToastUtils;
import com.weltetia.newdodo.frontend.widget.CustomDialog;
import com.weltetia.newdodo.frontend.widget.NormalHeader;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.okhttp.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 1.请求banner图片数据
 * 2.请求商品列表数据
 */
public class HomeFragment1 extends BaseFragment implements Pager1.OnPageListener<Wares> {
    private static final String TAG = "HomeFragment";
    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;
    private HWAdatper mAdatper2;
    private Gson mGson = new Gson();
    private OkHttpHelper httpHelper = OkHttpHelper.getInstance();

    /**
     * Overwritten in onCreate before any request is made, so this default is never what gets sent.
     */
    private String tag = "中餐";
    private List<Banner> mBanner;
    private NormalHeader header;
    private LinearLayoutManager mLayoutManager;
    /**
     * Index of the last visible row. onScrolled updates it, and the scroll-state check reads it
     * once scrolling stops.
     */
    private int lastVisibleItem;
    /**
     * Null until requestData builds it. Only load's scroll listener calls loadMore on it, and that
     * listener is installed after the pager exists.
     */
    Pager1 pager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the tag becomes empty; with arguments it is the value the host passed,
        // e.g. "中餐" from the tab titles.
        tag = bundle != null ? bundle.getString("tag") : "";
        pager = null;
        Log.d("OkHttpHelper", "onCreate--tag" + tag);
        // The "推荐" tab sends an empty category, so its banner tag is just "Banner".
        if (tag.equals("推荐")) {
            tag = "";
        }
    }

    /**
     * 初始化视图
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_recommend, container, false);
    }

    /**
     * 初始化其他视图，获取数据
     */
    @Override
    public void init() {
        //获取banner数据
        requestImages();
    }

    /**
     * 定义请求banner的方法,请求banner数据成功同时初始化header
     */
    public void requestImages() {
        //网络请求参数
        Map<String, String> map = new HashMap<>(1);
        //请求轮播图参数
        map.put("cityCode", FrontendApplication.getInstance().getCityCode());
        // The banner tag is the category plus a suffix, e.g. "中餐" becomes "中餐Banner".
        map.put("tag", tag + "Banner");
        httpHelper.get("http://203.0.113.10:88/api/listbanner", map, new SpotsCallBack<List<Banner>>(getActivity()) {
            @Override
            public void onSuccess(Response response, List<Banner> returnDataList) {
                // The header has to exist before load runs, since load attaches it to the list.
                // That is why goods are requested only from here. If the banner request fails,
                // onError comes here with no banners.
                header = new NormalHeader(getActivity(), returnDataList);
                //请求数据
                requestData();
            }

          @Override
            public void onError(Response response, int code, Exception e) {
                ToastUtils.show(getActivity(), "获取数据失败");
                onSuccess(response, null);
            }
        });
    }

    /**
     * 请求分页数据，初始化Pager
     */
    private void requestData() {
        pager = new Pager1();
        // A fresh pager is built on each call, so a refresh started by the host replaces the old
        // pager and its paging state. The TypeToken gives the pager the Page<Wares> shape to parse
        // the reply into.
        pager.newBuilder().setUrl("http://203.0.113.10:88/api/listgoods").setLoadMore(true)/* 是否需要加载更多 */
                .setOnPageListener(this)/* 分页监听*/.setPageSize(20).build(getActivity(), new TypeToken<Page<Wares>>() {
        }.getType());
        pager.putParam("tag", tag);
        pager.putParam("cityCode", FrontendApplication.getInstance().getCityCode());
        pager.request();//这句代码会引起onSuccess回调方法的调用
        Log.d("OkHttpHelper", pager.toString());
    }

    /**
     * Runs for the first page and rebuilds the adapter, header, layout and scroll listener each
     * time, so a refresh from the host replaces the whole list instead of appending to it.
     */
    @Override
    public void load(List<Wares> datas, int totalPage, int totalCount) {
        Log.d("OkHttpHelper", "pager=" + pager.toString() + "---datas" + datas.size() + "--tag" + tag);
        mAdatper2 = new HWAdatper(getActivity(), datas, getActivity());
        mAdatper2.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Subtracts one for the header row that sits before the goods, so click position 1
                // maps to the first ware (index 0).
                Wares wares = mAdatper2.getItem(position - 1);
                Intent intent = new Intent(getActivity(), WareDetailActivity.class);
                intent.putExtra("ware", wares);
                // Started from the activity, so the detail screen's result goes to the activity's
                // onActivityResult, not to this fragment's.
                getActivity().startActivityForResult(intent, 0);
            }
        });
        mAdatper2.setOnItemBtnClickListener(new HWAdatper.OnItemBtnClickListener() {
            @Override
            public void onItemBtnClick(View itemBtn, Wares ware) {
                // Only a logged-in user (getUser_2 not null) gets the dialog built for this ware;
                // everyone else sees a login prompt.
                if (FrontendApplication.getInstance().getUser_2() != null) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                    /**
                     * 设置前往购物车的事件监听
                     */
                    builder.setToCarsListener(new CustomDialog.onToCarsListener() {
                        @Override
                        public void onToCarsListener() {
                            //仅当所属Activity为TabMainActivity时跳转
                            if (getActivity() instanceof TabMainActivity) {
                                ((TabMainActivity) getActivity()).toCarFragment();
                            }
                        }
                    });
                    CustomDialog customDialog = builder.create(ware);
                    customDialog.setCanceledOnTouchOutside(true);//设置在dialog以外点击取消Dialog
                    customDialog.show();
                } else {
                    //提示
                    ToastUtils.show(getActivity(), "请先登录");
                }
            }
        });

        // The goods adapter is wrapped so a header row can sit before the goods. The header built
        // in the banner callback is attached right after.
        HeaderAndFooterRecyclerViewAdapter adapter = new HeaderAndFooterRecyclerViewAdapter(mAdatper2);
        mRecyclerView.setAdapter(adapter);

        RecyclerViewUtils.setHeaderView((mRecyclerView), header);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        if (mRecyclerView.getItemDecorationCount() == 0) { // load runs on every first page: one divider
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        }
        // Publishes this adapter on the application object; whichever page ran load last holds
        // that field.
        FrontendApplication.getInstance().hwAdatper = mAdatper2;
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int state = mRecyclerView.getScrollState();

        if (visibleItemCount > 0
                && lastVisibleItemPosition == totalItemCount - 1
                && state == mRecyclerView.SCROLL_STATE_IDLE) {
        }

        // load runs on every first page: one listener, or a second one finds no next page
        mRecyclerView.clearOnScrollListeners();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                /**
                 * 滑到底部时加载更多
                 */
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 >= mLayoutManager.getItemCount()) {
                    // Reached only when the list is idle and the last visible index is the final
                    // item. For example, with the header and 20 goods there are 21 items, so
                    // lastVisibleItem 20 passes. Loading more is skipped when every item already
                    // fits on screen, that is, when the child count is not below the item count.
                    if (mLayoutManager.getChildCount() < mLayoutManager.getItemCount()) {
                        pager.loadMore();
                        Log.d("scroll", "RecyclerView.SCROLL_STATE_IDLE");
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Recorded on every scroll so the state callback can check the last position once
                // the list settles.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Keeps the adapter built in load, swaps its data and jumps back to the top.
     */
    @Override
    public void refresh(List<Wares> datas, int totalPage, int totalCount) {
        mAdatper2.refreshData(datas);
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * Appends the next page to the adapter created in load; the scroll position is not changed
     * here.
     */
    @Override
    public void loadMore(List<Wares> datas, int totalPage, int totalCount) {
        /**
         * 加载数据成功之后的回调
         * 适配器刷新
         */
        mAdatper2.loadMoreData(datas);
    }

    @Override
    public void loadNodata() {
        // Shown when the pager reports that no further page exists.
        ToastUtils.show(getActivity(), "无更多数据");
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
