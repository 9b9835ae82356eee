/*
 * Lists goods for the current city through Pager, with the refresh layout handed to the pager for
 * pull-up loading. init builds the pager and requests the first page. The pager then calls load
 * with that page, refresh or loadMore to replace or extend the adapter that load built, and
 * loadNodata when nothing further comes.
 */
package com.weltetia.newdodo.frontend.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.weltetia.newdodo.frontend.FrontendApplication;
import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.activity.WareDetailActivity;
import com.weltetia.newdodo.frontend.adapter.BaseAdapter;
import com.weltetia.newdodo.frontend.adapter.HWAdatper;
import com.weltetia.newdodo.frontend.bean.Page;
import com.weltetia.newdodo.frontend.bean.Wares;
import com.weltetia.newdodo.frontend.utils.Pager;
import com.weltetia.newdodo.frontend.utils.ToastUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

public class HotFragment extends BaseFragment implements Pager.OnPageListener<Wares> {
    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.refresh_view)
    private SmartRefreshLayout mRefreshLaout;

    private HWAdatper mAdatper;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hot, container, false);
    }

    @Override
    public void init() {
        // Logs the city code that the request below sends.
        Log.i("城市编码",((FrontendApplication)getActivity().getApplication()).getCityCode());
        Pager pager = Pager.newBuilder()
                .setUrl("http://203.0.113.10:88/api/listgoods")
                .setLoadMore(true)//是否需要加载更多
                .setOnPageListener(this)//分页监听
                .setRefreshLayout(mRefreshLaout)//上拉刷新布局
                .setPageSize(20)
                .build(getActivity(), new TypeToken<Page<Wares>>() {}.getType()
                );

        // Only the city code is sent, with no tag parameter, unlike HomeFragment1.
        pager.putParam("cityCode",FrontendApplication.getInstance().getCityCode());
        pager.request();
    }



    @Override
    public void load(List<Wares> datas, int totalPage, int totalCount) {
        mAdatper = new HWAdatper(getActivity(), datas,getActivity());

        mAdatper.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // No header comes before the goods here, so the click position is used directly as
                // the ware index.
                Wares wares = mAdatper.getItem(position);
                Intent intent = new Intent(getActivity(), WareDetailActivity.class);
                intent.putExtra("ware", wares);
                startActivity(intent);
            }
        });

        // Each load sets a new adapter, replacing any earlier one.
        mRecyclerView.setAdapter(mAdatper);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    @Override
    public void refresh(List<Wares> datas, int totalPage, int totalCount) {

        /**
         * 加载数据成功之后的回调
         * 刷新适配器
         *
         */
        mAdatper.refreshData(datas);
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * Appends the next page to the adapter built in load, then moves the view toward the end of
     * the list.
     */
    @Override
    public void loadMore(List<Wares> datas, int totalPage, int totalCount) {
        /**
         * 加载数据成功之后的回调
         * 刷新适配器
         */
        mAdatper.loadMoreData(datas);
        mRecyclerView.scrollToPosition(mAdatper.getDatas().size());
    }

    @Override
    public void loadNodata() {
        // Tells the layout there is no more data, which stops further load-more gestures, then
        // shows the toast.
        mRefreshLaout.finishLoadMoreWithNoMoreData();
        ToastUtils.show(getActivity(),"无更多数据");
    }
}
