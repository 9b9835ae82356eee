/*
 * Lets the user file an after-sales request for one order. Tapping one of five rows selects a
 * request type, shown by checking only that row's checkbox, and the commit button sends the type,
 * the typed reason and the order id together with the user's credentials. The order id comes from
 * the launching intent's "orderid" extra. commit checks that a type is chosen and a reason entered
 * before posting; on status 1 a toast is shown and the screen closes half a second later.
 */
package com.weltetia.newdodo.frontend.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.weltetia.newdodo.frontend.FrontendApplication;
import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.http.OkHttpHelper;
import com.weltetia.newdodo.frontend.http.SpotsCallBack;
import com.weltetia.newdodo.frontend.msg.BaseRespMsg;
import com.weltetia.newdodo.frontend.utils.ToastUtils;
import com.weltetia.newdodo.frontend.widget.CNiaoToolBar;
import com.weltetia.newdodo.frontend.widget.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.okhttp.Response;

import java.util.HashMap;
import java.util.Map;

public class AfterSaleActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.toolbar)
    CNiaoToolBar cNiaoToolBar;

    @ViewInject(R.id.layout0)
    private LinearLayout layout0;
    @ViewInject(R.id.layout1)
    private LinearLayout layout1;
    @ViewInject(R.id.layout2)
    private LinearLayout layout2;
    @ViewInject(R.id.layout3)
    private LinearLayout layout3;
    @ViewInject(R.id.layout4)
    private LinearLayout layout4;

    @ViewInject(R.id.checkbox0)
    private CheckBox checkbox0;
    @ViewInject(R.id.checkbox1)
    private CheckBox checkbox1;
    @ViewInject(R.id.checkbox2)
    private CheckBox checkbox2;
    @ViewInject(R.id.checkbox3)
    private CheckBox checkbox3;
    @ViewInject(R.id.checkbox4)
    private CheckBox checkbox4;

    @ViewInject(R.id.clear_edittext)
    private ClearEditText clearEditText;
    /**
     * Set in init from the intent; it stays 0 when the caller sent no "orderid" extra, and that 0
     * is still posted.
     */
    private long orderId;

    /**
     * Holds the label text of the selected row and is sent as it is; empty means no row has been
     * chosen yet, which commit rejects.
     */
    private String Type = "";
    private String Reason = "";

    OkHttpHelper httpHelper = OkHttpHelper.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_sale);
        // Injection must run before init, which attaches listeners to the injected layouts.
        ViewUtils.inject(this);
        initToolBar();
        init();

    }

    private void initToolBar() {
        cNiaoToolBar.setImageViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void init() {
        orderId = getIntent().getLongExtra("orderid", 0L);
        // The activity itself is the listener for all five rows; onClick tells them apart by view
        // id.
        layout0.setOnClickListener(this);
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);
        layout4.setOnClickListener(this);
    }

    /**
     * commit calls this after checking that Type and the edit text are both non-empty; the reason
     * is read again from the edit text at send time.
     */
    public void sendAfterSaleRequest() {
        Map<String, Object> params = new HashMap<>(1);
        params.put("user_id", FrontendApplication.getInstance().getUser_2().getUsername());
        params.put("token", FrontendApplication.getInstance().getToken());
        params.put("Type", Type);
        params.put("Reason", clearEditText.getText().toString());
        params.put("orderid", orderId);

        httpHelper.post("http://203.0.113.1:88/api/CreateService",
                params, new SpotsCallBack<BaseRespMsg>(this) {
                    @Override
                    public void onSuccess(Response response, BaseRespMsg msg) {
                        // Only status 1 is treated as success; other statuses leave the form as it
                        // is with no message.
                        if (msg.getStatus() == 1) {
                            ToastUtils.show(AfterSaleActivity.this,"售后申请提交成功",Toast.LENGTH_LONG);
                            Handler handler = new Handler();
                            // Finishing is delayed by 500 ms after the success toast rather than
                            // done at once.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AfterSaleActivity.this.finish();
                                }
                            }, 500);

                        }
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                        // Only a toast is shown; the selection and the typed text stay in place,
                        // so the user can submit again.
                        ToastUtils.show(AfterSaleActivity.this, "售后申请提交失败");
                    }
                });

    }

    @Override
    public void onClick(View view) {
        // Each case sets Type and checks exactly one of the five checkboxes, so they behave like a
        // radio group; for example, tapping layout2 leaves checkbox2 as the only one checked.
        switch (view.getId()) {
            case R.id.layout0:
                Type = "申请退款";
                checkbox0.setChecked(true);
                checkbox1.setChecked(false);
                checkbox2.setChecked(false);
                checkbox3.setChecked(false);
                checkbox4.setChecked(false);
                break;
            case R.id.layout1:
                Type = "申请退货";
                checkbox0.setChecked(false);
                checkbox1.setChecked(true);
                checkbox2.setChecked(false);
                checkbox3.setChecked(false);
                checkbox4.setChecked(false);
                break;
            case R.id.layout2:
                Type = "申请换货";
                checkbox0.setChecked(false);
                checkbox1.setChecked(false);
                checkbox2.setChecked(true);
                checkbox3.setChecked(false);
                checkbox4.setChecked(false);
                break;
            case R.id.layout3:
                Type = "补差价";
                checkbox0.setChecked(false);
                checkbox1.setChecked(false);
                checkbox2.setChecked(false);
                checkbox3.setChecked(true);
                checkbox4.setChecked(false);
                break;
            case R.id.layout4:
                Type = "开具发票";
                checkbox0.setChecked(false);
                checkbox1.setChecked(false);
                checkbox2.setChecked(false);
                checkbox3.setChecked(false);
                checkbox4.setChecked(true);
            default:
                break;
        }
    }

    /**
     * xUtils binds this handler during ViewUtils.inject. The type is checked first and the reason
     * second, so only one hint shows per tap.
     */
    @OnClick(R.id.btn_commit_sale)
    public void commit(View view) {
        if (TextUtils.isEmpty(Type)) {
            ToastUtils.show(this, "请选择申请类型");
        } else if (TextUtils.isEmpty(clearEditText.getText().toString())) {
            ToastUtils.show(this, "请填写申请理由");
        } else {
            sendAfterSaleRequest();
        }
    }
}
