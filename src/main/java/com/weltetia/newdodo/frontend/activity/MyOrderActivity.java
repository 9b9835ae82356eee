/*
 * Shows the signed-in user's orders one page at a time. onCreate reads the int extra "status" and
 * maps 1 to 5 to a Chinese status label, which becomes both the toolbar title and the server-side
 * filter. getOrders builds a Pager once and asks for the first page. The Pager then calls back
 * load, refresh, loadMore or loadNodata on this activity. showOrders builds the list on the first
 * non-empty page and hooks up a scroll listener that asks the Pager for the next page when the
 * list stops at its last row.
 */
package com.weltetia.newdodo.frontend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weltetia.newdodo.frontend.FrontendApplication;
import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.adapter.BaseAdapter;
import com.weltetia.newdodo.frontend.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.weltetia.newdodo.frontend.adapter.MyOrderAdapter;
import com.weltetia.newdodo.frontend.adapter.decoration.DividerItemDecoration;
import com.weltetia.newdodo.frontend.animation.CircularAnim;
import com.weltetia.newdodo.frontend.bean.Order;
import com.weltetia.newdodo.frontend.bean.Page;
import com.weltetia.newdodo.frontend.http.OkHttpHelper;
import com.weltetia.newdodo.frontend.tabmain.TabMainActivity;
import com.weltetia.newdodo.frontend.utils.Pager;
import com.weltetia.newdodo.frontend.utils.SnackbarUtil;
import com.weltetia.newdodo.frontend.widget.CNiaoToolBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOrderActivity extends BaseActivity implements

        TabLayout.OnTabSelectedListener, Pager.OnPageListener<Order> {

    private static final int REQUEST_COUNT = 20;
    public static final int STATUS_ALL = 1000;//所有
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_PAY_WAIT = 0;//未付款
    public static final int STATUS_PAY_FAIL = -2;

    @ViewInject(R.id.toolbar)
    private CNiaoToolBar mToolbar;
    private int status;
    @ViewInject(R.id.title)
    private TextView mTitle;

    @ViewInject(R.id.no_order_layout)
    LinearLayout noOrderLayout;
    @ViewInject(R.id.btn_return_to_homepage)
    Button btnToHome;


    private Pager pager;

    @ViewInject(R.id.recycler_view)
    private RecyclerView mRecyclerview;
    @ViewInject(R.id.refresh_view)
    private SmartRefreshLayout mRefreshLaout;

    /**
     * Updated by onScrolled on every scroll step and read by onScrollStateChanged once scrolling
     * stops, so it always holds the position from the latest scroll.
     */
    private int lastVisibleItem;

    private MyOrderAdapter mAdapter;

    private LinearLayoutManager mLayoutManager;
    private int curpage = 1;
    private int mCurrentCounter = 0;
    /**
     * Stays as the all-orders label when the "status" extra is not 1 to 5, and then getOrders
     * sends no status filter.
     */
    String title = "所有订单";

    boolean isLoadMore = false;

    private OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();

    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        ViewUtils.inject(this);
        // A missing extra gives 0, which matches no case. For example, PaySuccessActivity sends 0,
        // so the title stays "所有订单" and all orders are listed.
        status = getIntent().getIntExtra("status", 0);
        switch (status) {
            case 1:
                title = "待付款";
                break;
            case 2:
                title = "待发货";
                break;
            case 3:
                title = "配送中";
                break;
            case 4:
                title = "已签收";
                break;
            case 5:
                title = "退款/售后";
                break;
            default:
                break;
        }
        initToolBar();
        mToolbar.setTitle(title);
        init();
        getOrders();
    }


    private void init() {


    }

    @OnClick(R.id.btn_return_to_homepage)
    public void toMainActivity(final View view) {
        final Intent intent = new Intent(MyOrderActivity.this, TabMainActivity.class);
        // The value is a String, so it reads back only through getStringExtra; getIntExtra would
        // return its default.
        intent.putExtra("tabIndex", "0");
        // The intent is started only when the circular reveal animation finishes, not when the
        // button is tapped.
        CircularAnim.fullActivity(MyOrderActivity.this, view)
                .colorOrImageRes(R.color.button_bg)
                .go(new CircularAnim.OnAnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        startActivity(intent);
                    }
                });
    }

    private void initToolBar() {
        mToolbar.setImageViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent();
                // The result carries the int 2 under "tabIndex" with RESULT_OK for whichever
                // activity started this one for a result.
                i.putExtra("tabIndex", 2);
                setResult(RESULT_OK, i);
                finish();
            }
        });

    }

    /**
     * The pager is built only on the first call. Later calls, such as from onTabSelected, reuse
     * the pager and the parameters it was given then, and simply request again.
     */
    private void getOrders() {
        if (pager == null) {
            Map<String, Object> mapParams = new HashMap<>();
            // FrontendApplication must already hold a user; a null from getUser_2 throws
            // NullPointerException here.
            mapParams.put("user_id", FrontendApplication.getInstance().getUser_2().getUsername());
            mapParams.put("curpage", curpage);
            // The filter is sent as the label text itself, not a number. For example, status 1
            // gives title "待付款", and the request carries status=待付款.
            if (!title.contains("所有")) {
                mapParams.put("status", title);
            }
            // loadMore asks for the next REQUEST_COUNT orders.
            pager = Pager.newBuilder()
                    .setUrl("http://203.0.113.10:88/api/listorders")
                    .setLoadMore(true)
                    .setOnPageListener(this)
                    .setPageSize(REQUEST_COUNT)
                    .setRefreshLayout(mRefreshLaout)
                    .build(this, new TypeToken<Page<Order>>() {
                    }.getType());
            // These parameters are set on the pager itself, so the first request and every later
            // request or loadMore carry them.
            pager.putParam("user_id", FrontendApplication.getInstance().getUser_2().getUsername());
            if (!title.contains("所有")) {
                pager.putParam("status", title);
            }
            pager.request();
        } else {
            pager.request();
        }
    }


    /**
     * Reached through load. An empty page hides the refresh layout and shows the no-order view.
     * The first non-empty page builds the adapter, layout manager, divider and listeners. Any
     * later page replaces the adapter's data.
     */
    private void showOrders(List<Order> data) {
        if (data.size() == 0) {
            noOrderLayout.setVisibility(View.VISIBLE);
            mRefreshLaout.setVisibility(View.GONE);
        } else {
            noOrderLayout.setVisibility(View.GONE);
            mRefreshLaout.setVisibility(View.VISIBLE);
            if (mAdapter == null) {
                mAdapter = new MyOrderAdapter(this, data);
                mRecyclerview.setAdapter(mAdapter);
                mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
                mRecyclerview.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
                mRecyclerview.canScrollVertically(-1);
                // 滑动停止且最后一项可见时加载下一页
                mLayoutManager = (LinearLayoutManager) mRecyclerview.getLayoutManager();
                mRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                        super.onScrollStateChanged(recyclerView, newState);
                        // Example: with 20 items, 8 on screen and last visible position 19, 19 + 1
                        // >= 20 and 8 < 20, so the next page loads. If 5 items are all on screen,
                        // 5 < 5 fails and nothing loads.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 1) >= mLayoutManager.getItemCount() && mLayoutManager.getChildCount() < mLayoutManager.getItemCount()) {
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
                //没数据隐藏srl，显示没数据view
                mAdapter.setListener(new MyOrderAdapter.OnItemDelBtnClickListener() {
                    @Override
                    public void onItemDelBtnClick(View view, Order order) {
                        if (mAdapter.getDatas().size() == 0) {
                            noOrderLayout.setVisibility(View.VISIBLE);
                            mRefreshLaout.setVisibility(View.GONE);
                        }
                    }
                });
                mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                    }
                });
            } else {
                // The existing adapter is kept and reattached, so the scroll and click listeners
                // set up on the first call stay in place.
                mAdapter.refreshData(data);
                mRecyclerview.setAdapter(mAdapter);
            }

        }

    }

    /**
     * 启动详情页
     */
    private void toDetailActivity(int position) {
        // OrderDetailActivity reads this with getSerializableExtra("order") and casts it back to
        // Order.
        Intent intent = new Intent(MyOrderActivity.this, OrderDetailActivity.class);
        intent.putExtra("order", mAdapter.getItem(position));
        startActivity(intent, true);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tab tag must be an Integer; a null tag throws on unboxing, and any other type throws
        // ClassCastException.
        status = (Integer) tab.getTag();
        getOrders();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void loadNodata() {
        // Tells the SmartRefreshLayout that the end has been reached so it stops offering
        // load-more, then shows a short snackbar.
        mRefreshLaout.finishLoadMoreWithNoMoreData();
        SnackbarUtil.ShortSnackbar(mRefreshLaout, "无更多数据", SnackbarUtil.Info).show();
    }

    @Override
    public void load(List<Order> data, int totalPage, int totalCount) {
        // The Pager's first-page callback, so this is where the list and its empty state get
        // decided.
        showOrders(data);
    }

    @Override
    public void refresh(List<Order> data, int totalPage, int totalCount) {
        // Needs mAdapter to exist already, which only holds once showOrders has received a
        // non-empty page.
        mAdapter.refreshData(data);
        mRecyclerview.scrollToPosition(0);
    }

    @Override
    public void loadMore(List<Order> data, int totalPage, int totalCount) {
        // The new page is appended to the adapter's list, then the view scrolls to the end of the
        // grown list.
        mAdapter.loadMoreData(data);
        mRecyclerview.scrollToPosition(mAdapter.getDatas().size());
    }


}
