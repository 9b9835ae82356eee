/*
 * Shows paged goods results for the search term passed as "key". A Pager built in requestData
 * fetches pages of Wares with the term and city code, 20 per page, with load-more enabled and tied
 * to the SmartRefreshLayout. The Pager calls back into this activity: load for the first page,
 * refresh on pull-down, loadMore for later pages, and loadNodata when nothing more comes. load
 * builds the adapter that refresh and loadMore later reuse. Item taps open WareDetailActivity, and
 * the item button opens an add-to-cart dialog for logged-in users.
 */
package com.weltetia.newdodo.frontend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.weltetia.newdodo.frontend.FrontendApplication;
import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.adapter.BaseAdapter;
import com.weltetia.newdodo.frontend.adapter.HWAdatper;
import com.weltetia.newdodo.frontend.adapter.decoration.DividerItemDecoration;
import com.weltetia.newdodo.frontend.bean.Page;
import com.weltetia.newdodo.frontend.bean.Wares;
import com.weltetia.newdodo.frontend.tabmain.TabMainActivity;
import com.weltetia.newdodo.frontend.utils.Pager;
import com.weltetia.newdodo.frontend.utils.ToastUtils;
import com.weltetia.newdodo.frontend.widget.CNiaoToolBar;
import com.weltetia.newdodo.frontend.widget.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

/**
 * The OnPageListener methods below are the only way page data reaches this screen.
 */
public class SearchListActivity extends BaseActivity implements Pager.OnPageListener<Wares> {
    @ViewInject(R.id.toolbar)
    private CNiaoToolBar mCNiaoToolBar;

    @ViewInject(R.id.recycler_view)
    private RecyclerView mRecyclerView;

    @ViewInject(R.id.refresh_view)
    private SmartRefreshLayout mRefreshLaout;

    private HWAdatper mAdatper;

    Pager pager;
    /**
     * Overwritten in onCreate by the Intent extra. It becomes null when the extra is absent.
     */
    String key = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_serach_list_layout);

        ViewUtils.inject(SearchListActivity.this);

        key = getIntent().getStringExtra("key");

        init();
    }

    public void init() {
        mCNiaoToolBar.setTitle("商品列表");
        mCNiaoToolBar.setImageViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        requestData();


        Log.i("Home Start", "ok");
    }

    private void requestData() {
        // The refresh layout is handed to the Pager so that it can drive pull-to-refresh and
        // load-more on it.
        pager = Pager.newBuilder()
                .setUrl("http://203.0.113.10:88/api/listgoods")
                .setLoadMore(true)
                .setOnPageListener(this)
                .setPageSize(20)
                .setRefreshLayout(mRefreshLaout)
                .build(SearchListActivity.this, new TypeToken<Page<Wares>>() {
                }.getType());
        // Parameters are added after build but before request, so the first page already carries
        // the term and the city.
        pager.putParam("key", key);
        pager.putParam("cityCode", FrontendApplication.getInstance().getCityCode());

        pager.request();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void load(List<Wares> datas, int totalPage, int totalCount) {
        // A new adapter is made on every load. refresh and loadMore use mAdatper directly, so they
        // depend on load having run first.
        mAdatper = new HWAdatper(SearchListActivity.this, datas, this);
        mAdatper.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Wares ware = mAdatper.getItem(position);

                Intent intent = new Intent(SearchListActivity.this, WareDetailActivity.class);
                intent.putExtra("ware", ware);
                // Opens the detail screen for a result with request code 2, passing the tapped
                // Wares as "ware".
                startActivityForResult(intent, 2);
            }
        });

        mAdatper.setOnItemBtnClickListener(new HWAdatper.OnItemBtnClickListener() {
            @Override
            public void onItemBtnClick(View v, Wares data) {
                // The add-to-cart dialog is only offered when a user is stored. Otherwise a toast
                // asks the user to log in first.
                if (FrontendApplication.getInstance().getUser_2() != null) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(SearchListActivity.this);
                    builder.setToCarsListener(new CustomDialog.onToCarsListener() {
                        @Override
                        public void onToCarsListener() {
                            Intent intent = new Intent(SearchListActivity.this, TabMainActivity.class);
                            // Opens the tabbed main screen on the cart tab.
                            intent.putExtra("tabIndex", MainActivity.TAB_CART);
                            startActivity(intent);
                        }
                    });
                    CustomDialog dialog = builder.create(data);
                    // Lets a tap outside the dialog dismiss it.
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                } else {
                    ToastUtils.show(SearchListActivity.this, "请先登录");
                }
            }
        });

        mRecyclerView.setAdapter(mAdatper);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Each call to load adds one more divider decoration to the same RecyclerView.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
    }

    @Override
    public void refresh(List<Wares> datas, int totalPage, int totalCount) {
        mAdatper.refreshData(datas);
        // After new first-page data replaces the list, the view jumps back to the top.
        mRecyclerView.scrollToPosition(0);

    }

    @Override
    public void loadMore(List<Wares> datas, int totalPage, int totalCount) {
        mAdatper.loadMoreData(datas);
        // Scrolls to the new total size, the end of the grown list. For example, 20 old plus 20
        // new rows scrolls to position 40.
        mRecyclerView.scrollToPosition(mAdatper.getDatas().size());
    }

    @Override
    public void loadNodata() {
        // Tells the refresh layout that no more pages exist, so further pull-up loads stop.
        mRefreshLaout.finishLoadMoreWithNoMoreData();
        ToastUtils.show(this, "无更多数据");
    }
}
