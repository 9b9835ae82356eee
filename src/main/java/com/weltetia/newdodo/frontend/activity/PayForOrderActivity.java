/*
 * Sets up the pay-for-order screen with plain findViewById lookups, then wires the pay button.
 * Tapping pay records the index of the checked payment-channel radio button in the application
 * object's payChannel field.
 */
package com.weltetia.newdodo.frontend.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weltetia.newdodo.frontend.FrontendApplication;
import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.adapter.PayForOrderAdapter;
import com.weltetia.newdodo.frontend.http.OkHttpHelper;
import com.weltetia.newdodo.frontend.widget.CNiaoToolBar;

public class PayForOrderActivity extends Activity implements View.OnClickListener {
    CNiaoToolBar cNiaoToolBar;
    RecyclerView mRecyclerView;
    RadioGroup radioGroup;
    Button btnPay;
    PayForOrderAdapter mAdpter;
    private OkHttpHelper mHttpHelper = OkHttpHelper.getInstance();
    int payChannel;
    TextView txtOrderPrice, txtDiscountPrice, txtShouldPaidPrice, txtDiscountPriceOnline, txtRealPaidPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_for_order);
        // The order matters: initView assigns btnPay, which initEvent uses, so swapping those two
        // calls would throw NullPointerException.
        initToolBar();
        initView();
        initEvent();
    }

    private void initEvent() {

        btnPay.setOnClickListener(this);
        getOrderDetailData();

    }

    private void getOrderDetailData() {

    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_order_detail);
        radioGroup = (RadioGroup) findViewById(R.id.rg_channel);
        btnPay = (Button) findViewById(R.id.btn_to_pay);
        txtOrderPrice = (TextView) findViewById(R.id.text_order_price);
        txtDiscountPrice = (TextView) findViewById(R.id.text_discount_price);
        txtShouldPaidPrice = (TextView) findViewById(R.id.text_should_paid_price);
        txtDiscountPriceOnline = (TextView) findViewById(R.id.text_discount_price_online);
        txtRealPaidPrice = (TextView) findViewById(R.id.text_real_paid_price);
    }

    private void initToolBar() {

        cNiaoToolBar = (CNiaoToolBar) findViewById(R.id.toolbar);
        cNiaoToolBar.setTitle(getResources().getString(R.string.order_detail_title));
        cNiaoToolBar.setImageViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without setting a result.
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_to_pay:
                toPayOnline();
                break;
        }
    }

    private void toPayOnline() {
        // With nothing checked the id is -1, findViewById gives null, and indexOfChild returns -1,
        // so payChannel becomes -1. With the third child checked it becomes 2.
        int id = radioGroup.getCheckedRadioButtonId();
        View checkedView = radioGroup.findViewById(id);

        // indexOfChild counts every child of the RadioGroup in layout order, not only radio
        // buttons.
        FrontendApplication.getInstance().payChannel = radioGroup.indexOfChild(checkedView);
    }



}
