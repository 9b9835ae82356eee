/*
 * Shows a single order passed in as a Serializable extra: its number, its date with the "T" and
 * fractional seconds removed, its total, its line items and a four-step status track. setStatus
 * first greys every step and hides the action buttons. It then lights steps from the current
 * status back to the first step by falling through the switch cases. The after-sale button opens
 * AfterSaleActivity with the order id, and the toolbar back button returns tabIndex 2 as the
 * result.
 */
package com.weltetia.newdodo.frontend.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.adapter.BaseAdapter;
import com.weltetia.newdodo.frontend.adapter.OrderDetailAdapter;
import com.weltetia.newdodo.frontend.adapter.decoration.CardViewtemDecortion;
import com.weltetia.newdodo.frontend.bean.Order;
import com.weltetia.newdodo.frontend.bean.OrderItem;
import com.weltetia.newdodo.frontend.widget.CNiaoToolBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OrderDetailActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    private CNiaoToolBar mCNiaoToolBar;
    @ViewInject(R.id.title)
    private TextView mTitle;
    @ViewInject(R.id.recycler_view)
    private RecyclerView mRecyclerview;

    private OrderDetailAdapter mAdapter;

    @ViewInject(R.id.order_no)
    private TextView orderNo;
    @ViewInject(R.id.order_date)
    private TextView orderData;
    @ViewInject(R.id.txt_order_money)
    private TextView needMoney;

    Order order;
    @ViewInject(R.id.order_status__dfk_image)
    private ImageView dfkImage;
    @ViewInject(R.id.order_status__dfh_image)
    private ImageView dfhImage;
    @ViewInject(R.id.order_status__psz_image)
    private ImageView pszImage;
    @ViewInject(R.id.order_status__yqs_image)
    private ImageView yqsImage;
    @ViewInject(R.id.order_status__dfk_text)
    private TextView dfkText;
    @ViewInject(R.id.order_status__dfh_text)
    private TextView dfhText;
    @ViewInject(R.id.order_status__psz_text)
    private TextView pszText;
    @ViewInject(R.id.order_status__yqs_text)
    private TextView yqsText;

    @ViewInject(R.id.btn_after_sale)
    Button btnAfterSale;
    @ViewInject(R.id.btn_del_order)
    Button btnDelOrder;
    @ViewInject(R.id.btn_to_pay_again)
    Button btnPayAgain;
    @ViewInject(R.id.layout)
    LinearLayout linearLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        ViewUtils.inject(this);
        // The caller must put an Order under "order". Without it this is null and initView throws
        // on the first getter.
        order = (Order) getIntent().getSerializableExtra("order");
        initView();
        initToolbar();

    }

    private void initToolbar() {
        mCNiaoToolBar.setImageViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent();
                i.putExtra("tabIndex", 2);
                setResult(RESULT_OK, i);
                finish();

            }
        });
    }

    private void initView() {

        orderNo.setText(order.getOrderNo());

        String dataAdded = order.getDateAdded();

        // dateAdded uses "T" between date and time; fractional seconds, when there are any, are
        // cut. For example, yyyy-MM-ddTHH:mm:ss.fff and yyyy-MM-ddTHH:mm:ss both become
        // yyyy-MM-dd HH:mm:ss.
        int dotIndex = dataAdded.indexOf(".");
        String substring = dotIndex < 0 ? dataAdded : dataAdded.substring(0, dotIndex);
        String s1 = substring.replace("T", " ");

        orderData.setText(s1);

        // The total is shown exactly as getTotal returns it, after a yuan sign; no rounding or
        // formatting is applied here.
        needMoney.setText("¥" + order.getTotal());
        setStatus();
        //recyclerview
        showOrderItems(order.getItems());
    }

    //要先转成灰色
    private void setStatus() {
        // Because everything is reset here, each case below only has to light its own steps and
        // show its own buttons. Any status no case matches leaves all four steps gray and all
        // buttons hidden.
        setGrayImageAndText();

        // 各状态依次向下穿透，点亮当前及之前的所有步骤
        switch (order.getAppStatus()) {
            // getAppStatus must not be null, since a switch on a null String throws
            // NullPointerException. "已退货" leaves all four steps gray. For example, "配送中" lights
            // the delivery, shipping and submitted steps and leaves the signed step gray.
            case "已退货":
                break;
            // Only a signed order shows the button row and the after-sale button; every other
            // status leaves them hidden.
            case "已签收":
                yqsImage.setImageResource(R.drawable.yiqianshou);
                yqsText.setTextColor(Color.parseColor("#FF4891"));

                linearLayout.setVisibility(View.VISIBLE);
                btnAfterSale.setVisibility(View.VISIBLE);
            case "配送中":
                pszImage.setImageResource(R.drawable.peisongzhong);
                pszText.setTextColor(Color.parseColor("#FF4891"));
            case "待发货":
                dfhImage.setImageResource(R.drawable.yizhifu);
                dfhText.setTextColor(Color.parseColor("#FF4891"));
            case "待付款":
                dfkImage.setImageResource(R.drawable.yitijiao);
                dfkText.setTextColor(Color.parseColor("#FF4891"));

        }

    }

    @OnClick(R.id.btn_after_sale)
    public void toAfterSaleActivity(View view) {
        // 跳到售后申请页面，带参数"order"id

        Intent intent = new Intent(OrderDetailActivity.this, AfterSaleActivity.class);
        // AfterSaleActivity receives the order's id under the key "orderid", not the whole Order.
        intent.putExtra("orderid", order.getId());
        startActivity(intent);
    }

    @OnClick(R.id.btn_del_order)
    public void delOrder(View view) {

    }

    @OnClick(R.id.btn_to_pay_again)
    public void toPayAgaing(View view) {

    }

    /**
     * 将订单状态的文字与图标设置成灰色
     */

    private void setGrayImageAndText() {

        // The buttons are hidden here, so a status must show them again on purpose; only the 已签收
        // case does.
        linearLayout.setVisibility(View.GONE);
        btnAfterSale.setVisibility(View.GONE);
        btnDelOrder.setVisibility(View.GONE);
        btnPayAgain.setVisibility(View.GONE);

        dfkImage.setImageResource(R.drawable.weitijiao);
        dfkText.setTextColor(Color.GRAY);

        dfhImage.setImageResource(R.drawable.weizhifu);
        dfhText.setTextColor(Color.GRAY);

        pszImage.setImageResource(R.drawable.weipeisong);
        pszText.setTextColor(Color.GRAY);

        yqsImage.setImageResource(R.drawable.weiqianshou);
        yqsText.setTextColor(Color.GRAY);
    }


    /**
     * Called once from initView, so the first branch builds the list. The else branch replaces the
     * items and reattaches the same adapter.
     */
    private void showOrderItems(List<OrderItem> orderItems) {

        if (mAdapter == null) {
            mAdapter = new OrderDetailAdapter(this, orderItems);
            mRecyclerview.setAdapter(mAdapter);
            mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerview.addItemDecoration(new CardViewtemDecortion());
            mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }
            });
            mRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Picasso requests tagged 1 are paused while the list moves and resumed once
                    // it is idle.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        Picasso.with(OrderDetailActivity.this).resumeTag(1);
                    } else {
                        Picasso.with(OrderDetailActivity.this).pauseTag(1);
                    }
                }
            });
        } else {
            mAdapter.refreshData(orderItems);
            mRecyclerview.setAdapter(mAdapter);
        }


    }


}
