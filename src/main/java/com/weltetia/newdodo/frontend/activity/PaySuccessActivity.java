/*
 * Shows the outcome of an order payment. The "status" extra picks one of three states: "error" for
 * failure, "wait" for an order created but not paid, and anything else for success. That state
 * sets the toolbar title, the icon and the status text. The "mess" extra holds a JSON list of cart
 * items, which is shown in a list with the user's stored delivery address. Two buttons lead to the
 * all-orders list or to the home tab, and the back key is swallowed on release.
 */
package com.weltetia.newdodo.frontend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weltetia.newdodo.frontend.FrontendApplication;
import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.adapter.CartOrderAdapter;
import com.weltetia.newdodo.frontend.adapter.decoration.DividerItemDecoration;
import com.weltetia.newdodo.frontend.bean.Address;
import com.weltetia.newdodo.frontend.bean.ShoppingCart;
import com.weltetia.newdodo.frontend.tabmain.TabMainActivity;
import com.weltetia.newdodo.frontend.utils.CartProvider;
import com.weltetia.newdodo.frontend.utils.JSONUtil;
import com.weltetia.newdodo.frontend.widget.CNiaoToolBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

public class PaySuccessActivity extends BaseActivity {


    @ViewInject(R.id.imageView)
    ImageView mImageView;
    @ViewInject(R.id.toolbar)
    CNiaoToolBar cNiaoToolBar;
    @ViewInject(R.id.btn_return_to_homepage)
    Button btnToHome;
    @ViewInject(R.id.btn_order_to_look)
    Button btnLookOrder;
    @ViewInject(R.id.name_text)
    TextView nameTextView;
    @ViewInject(R.id.address_all_text)
    TextView addressTextView;
    @ViewInject(R.id.phone_text)
    TextView phoneTextView;
    @ViewInject(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.pay_status_text)
    TextView payStatusText;
    CartOrderAdapter mAdapter;

    CartProvider cartProvider;
    List<ShoppingCart> list;
    String status;

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_pay_success);
        ViewUtils.inject(this);
        cartProvider = CartProvider.getInstance();
        // The "mess" extra must be a JSON array of ShoppingCart objects; JSONUtil turns it into
        // the list the adapter shows.
        String mess = getIntent().getStringExtra("mess");
        // initToolBar and init call status.equals, so a missing "status" extra throws
        // NullPointerException there.
        status = getIntent().getStringExtra("status");
        list = JSONUtil.fromJson(mess, new TypeToken<List<ShoppingCart>>() {
        }.getType());
        initToolBar();
        init();
    }

    private void initToolBar() {
        if (status.equals("error")) {
            cNiaoToolBar.setTitle("支付失败");
        } else if (status.equals("wait")) {
            cNiaoToolBar.setTitle("订单创建成功");
        } else {
            cNiaoToolBar.setTitle("支付成功");
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void init() {
        // This repeats the three branches in initToolBar, so the title and the status text agree
        // only while both stay in step. "wait" reuses the success image.
        if (status.equals("error")) {
            mImageView.setImageResource(R.mipmap.icon_payfa);
            payStatusText.setText("支付失败");
        } else if (status.equals("wait")) {
            mImageView.setImageResource(R.drawable.pay_success);
            payStatusText.setText("订单创建成功");
        } else {
            mImageView.setImageResource(R.drawable.pay_success);
            payStatusText.setText("支付成功");
        }
        FrontendApplication frontendApplication = FrontendApplication.getInstance();
        // The user and their address must both be set, or these lines throw NullPointerException.
        Address address = frontendApplication.getUser_2().getAddress();
        nameTextView.setText(address.getName());
        phoneTextView.setText(address.getPhone());
        addressTextView.setText(address.getFullAddr());
        mAdapter = new CartOrderAdapter(this, list);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
    }

    @OnClick(R.id.btn_order_to_look)
    public void orderToLook(View view) {
        Intent intent = new Intent(this, MyOrderActivity.class);
        // Status 0 matches none of MyOrderActivity's cases, so it opens on all orders. Request
        // code 2 pairs with the RESULT_OK and tabIndex 2 that its toolbar back button returns.
        intent.putExtra("status", 0);
        startActivityForResult(intent, 2);
    }

    @OnClick(R.id.btn_return_to_homepage)
    public void returnToHome(View view) {
        Intent intent = new Intent(this, TabMainActivity.class);
        // Put as the String "0", the same form MyOrderActivity uses for this key.
        intent.putExtra("tabIndex", "0");
        startActivity(intent);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 屏蔽返回键
        } else {
            return super.onKeyUp(keyCode, event);
        }
        // Returning true marks the back key release as handled; every other key goes to the
        // default handling above.
        return true;
    }
}
