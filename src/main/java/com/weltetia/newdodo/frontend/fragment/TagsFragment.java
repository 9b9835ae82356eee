/*
 * Shows a product list for one tag inside a pull-to-refresh layout, with a banner slider as the
 * list header. createView reads the tag, title and position extras from the host activity's
 * intent, and a position of 1 or 2 swaps in a fixed tag. init sets up the toolbar and then calls
 * requestImages, whose callback builds the header and only then calls requestData, so the header
 * exists before the first page arrives. requestData builds a Pager for the goods endpoint that
 * reports back through load, refresh, loadMore and loadNodata. load builds the adapter, and the
 * other three update it.
 */
package com.weltetia.newdodo.frontend.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.slider.library.SliderLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltetia.newdodo.frontend.FrontendApplication;
import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.activity.WareDetailActivity;
import com.weltetia.newdodo.frontend.adapter.BaseAdapter;
import com.weltetia.newdodo.frontend.adapter.HWAdatper;
import com.weltetia.newdodo.frontend.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.weltetia.newdodo.frontend.adapter.HomeCatgoryAdapter;
import com.weltetia.newdodo.frontend.adapter.decoration.DividerItemDecoration;
import com.weltetia.newdodo.frontend.bean.Banner;
import com.weltetia.newdodo.frontend.bean.Page;
import com.weltetia.newdodo.frontend.bean.Tags;
import com.weltetia.newdodo.frontend.bean.Wares;
import com.weltetia.newdodo.frontend.http.OkHttpHelper;
import com.weltetia.newdodo.frontend.http.SpotsCallBack;
import com.weltetia.newdodo.frontend.utils.Pager;
import com.weltetia.newdodo.frontend.utils.RecyclerViewUtils;
import com.weltetia.newdodo.frontend.utils.ToastUtils;
import com.weltetia.newdodo.frontend.widget.CNiaoToolBar;
import com.weltetia.newdodo.frontend.widget.CustomDialog;
import com.weltetia.newdodo.frontend.widget.NormalHeader;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.squareup.okhttp.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagsFragment extends BaseFragment implements Pager.OnPageListener<Wares> {
    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.toolbar)
    private CNiaoToolBar cNiaoToolBar;
    private SliderLayout mSliderLayout;
    private List<Banner> mBanner;
    private List<Tags> mTags;

    private static final String TAG = "HomeFragment";

    private Gson mGson = new Gson();
    private OkHttpHelper httpHelper= OkHttpHelper.getInstance();

    @ViewInject(R.id.refresh_view)
    private SmartRefreshLayout mRefreshLaout;
    private NormalHeader header;
    private HomeCatgoryAdapter mAdatper;
    private HWAdatper mAdatper2;
    /**
     * Replaced on every requestData call, including through refData, so each call works on a newly
     * built Pager.
     */
    private Pager pager;
    /**
     * Filter sent with the goods request; it comes from the intent unless position is 1 or 2.
     */
    private String tag = "";
    private int position;
    private String title = "";
    /**
     * Set back to true on refresh and to false when the pager reports no more data.
     */
    private Boolean isLoadMore = true;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tag = getActivity().getIntent().getStringExtra("tag");
        title = getActivity().getIntent().getStringExtra("title");
        position = getActivity().getIntent().getIntExtra("position", 0);
        // Positions 1 and 2 mark the two fixed lists and override any tag extra; any other value,
        // including 0 when the extra is absent, keeps the tag that was passed in.
        if (position == 1) {
            tag = "爆款";
        } else if (position == 2) {
            tag = "优惠券";
        }
        return inflater.inflate(R.layout.fragment_tags, container, false);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void init() {
        initToolBar();
        requestImages();
    }


    public void requestImages() {
        Map<String, Object> params = new HashMap<String, Object>(1);
        params.put("cityCode", FrontendApplication.getInstance().getCityCode());
        // Banners are requested by city code and a fixed banner tag, independent of the list's own
        // tag.
        params.put("tag", "主Banner位");
        httpHelper.get("http://203.0.113.48:88/api/listbanner", params,
                new SpotsCallBack<List<Banner>>(getActivity()) {
                    @Override
                    public void onSuccess(Response response, List<Banner> list) {
                        // The header is built before requestData so that load can attach it; on
                        // the error path below it is built from a null list.
                        header = new NormalHeader(getActivity(), list);
                        requestData();
                    }

                    @Override
                    public void onError(Response response, int errorNo, Exception e) {
                        ToastUtils.show(getActivity(), "获取数据失败");
                        // A failed banner fetch reuses the success path with a null list, so the
                        // product list still loads after the toast.
                        onSuccess(response, null);
                    }
                });
    }

    /*
 * 加载列表商品
 * */
    private void requestData() {
        pager = Pager.newBuilder()
                .setUrl("http://203.0.113.48:88/api/listgoods")
                .setLoadMore(true)
                .setOnPageListener(this)
                .setPageSize(20)
                .setRefreshLayout(mRefreshLaout)
                .build(getActivity(), new TypeToken<Page<Wares>>() {
                }.getType());
        // Both filters are put on the pager before request, so the first page of 20 already uses
        // them.
        pager.putParam("tag", tag);
        pager.putParam("cityCode", FrontendApplication.getInstance().getCityCode());
        pager.request();
    }

    public void refData() {
        requestData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void load(List<Wares> datas, int totalPage, int totalCount) {
        // Runs for the first page: the adapter, its listeners, the header wrapper and the layout
        // are all built here, and refresh and loadMore depend on mAdatper2 existing by then.
        mAdatper2 = new HWAdatper(getActivity(), datas, getActivity());

        mAdatper2.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // Position 0 is the banner header, so the index is shifted by one; tapping the
                // first product gives i = 1 and item 0.
                Wares ware = mAdatper2.getItem(i - 1);
                Intent intent = new Intent(getActivity(), WareDetailActivity.class);
                intent.putExtra("ware", ware);
                startActivityForResult(intent, 2);

            }
        });


        /*弹出对话框*/
        mAdatper2.setOnItemBtnClickListener(new HWAdatper.OnItemBtnClickListener() {
            @Override
            public void onItemBtnClick(View view, Wares wares) {

                // Only a signed-in user gets the CustomDialog for the tapped ware; otherwise a
                // toast asks them to log in.
                if (FrontendApplication.getInstance().getUser_2() != null) {
                    CustomDialog customDialog = new CustomDialog.Builder(getActivity()).create(wares);
                    customDialog.setCanceledOnTouchOutside(true);
                    customDialog.show();
                } else {
                    ToastUtils.show(getActivity(), "请先登录");
                }
            }
        });

        HeaderAndFooterRecyclerViewAdapter mHeadAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdatper2);
        mRecyclerView.setAdapter(mHeadAdapter);
        RecyclerViewUtils.setHeaderView(mRecyclerView, header);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        // Stored on the application's hwAdatper field, replacing any adapter set by an earlier
        // load.
        FrontendApplication.getInstance().hwAdatper = mAdatper2;

    }

    @Override
    public void refresh(List<Wares> datas, int totalPage, int totalCount) {
        // A refresh turns load-more back on after loadNodata, replaces the data and jumps to the
        // top.
        isLoadMore = true;
        mAdatper2.refreshData(datas);
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void loadMore(List<Wares> datas, int totalPage, int totalCount) {

        mAdatper2.loadMoreData(datas);
        // With the header at position 0, the last ware sits at the index equal to the data size;
        // with 40 wares loaded, position 40 is the last one.
        mRecyclerView.scrollToPosition(mAdatper2.getDatas().size());
    }

    @Override
    public void loadNodata() {
        // Tells the refresh layout that no further pages remain, then shows a toast.
        mRefreshLaout.finishLoadMoreWithNoMoreData();
        ToastUtils.show(getActivity(), "无更多数据");
        isLoadMore = false;
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        cNiaoToolBar.setTitle("分类显示");
        // Repeats createView's tag override and picks the matching title; for any other position a
        // non-empty title extra replaces the default title.
        if (position == 1) {
            tag = "爆款";
            cNiaoToolBar.setTitle("爆款单品");
        } else if (position == 2) {
            tag = "优惠券";
            cNiaoToolBar.setTitle("红包多多");
        } else if (!TextUtils.isEmpty(title)) {
            cNiaoToolBar.setTitle(title);
        }
        cNiaoToolBar.setImageViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's image button closes the whole host activity, not just this
                // fragment.
                getActivity().finish();
            }
        });
    }
}
