/*
 * Receives WeChat pay results, reports them to the backend and opens the result screen. onCreate
 * and onNewIntent hand each incoming intent to the IWXAPI, which calls back onResp. For pay
 * responses, success calls confirmPay with the prepay id and amount kept on FrontendApplication. A
 * comm error or a user cancel opens the result screen with status error and then calls concelPay.
 * Both server calls post a map built from the application's user, token and order id, and their
 * callbacks finish the activity, so it stays open until the server answers.
 */
package com.weltetia.newdodo.frontend.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.weltetia.newdodo.frontend.FrontendApplication;
import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.activity.PaySuccessActivity;
import com.weltetia.newdodo.frontend.http.OkHttpHelper;
import com.weltetia.newdodo.frontend.http.SpotsCallBack;
import com.weltetia.newdodo.frontend.msg.CreateOrderRespMsg;
import com.weltetia.newdodo.frontend.utils.ToastUtils;
import com.squareup.okhttp.Response;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class WXPayEntryActivity extends Activity implements
        IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    private IWXAPI api;//微信api
    /**
     * Refreshed at the start of every onResp and sent as the mess extra to each result screen,
     * including the ones started from the asynchronous callbacks.
     */
    private String successOrder;//订单号

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        // Must be assigned before handleIntent here, because onNewIntent reuses the same instance
        // for later deliveries.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        //处理意图
        api.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest delivery rather than the launch
        // intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i("微信支付", "微信支付回调>>resp>>" + resp.errCode);
        //获取订单
        successOrder = FrontendApplication.getInstance().getSuccessOrder();
        //仅处理支付回调
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Codes other than the three below fall out of the switch to finish() at once, with no
            // server call and no result screen.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // The stored prepayId is sent to the server as trade_no, and the amount comes
                    // from getRealAmount rather than from the response.
                    confirmPay(FrontendApplication.getInstance().prepayId,
                            FrontendApplication.getInstance().getRealAmount());
                    return; // confirmPay's answer finishes this screen
                case BaseResp.ErrCode.ERR_COMM:
                    // The result screen starts before the cancel request, so it opens even if that
                    // request fails.
                    Intent intentText = new Intent(this, PaySuccessActivity.class);
                    intentText.putExtra("mess", successOrder);
                    intentText.putExtra("status", "error");
                    startActivity(intentText);

                    concelPay();
                    ToastUtils.show(this.getApplicationContext(), "签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、您的微信账号异常等。");
                    return; // concelPay's answer finishes this screen
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Intent intent = new Intent(this, PaySuccessActivity.class);
                    intent.putExtra("mess", successOrder);
                    intent.putExtra("status", "error");
                    startActivity(intent);

                    concelPay();
                    ToastUtils.show(this.getApplicationContext(), "支付取消");
                    return; // concelPay's answer finishes this screen
            }
            // Reached only by unlisted codes, since every handled case returns and leaves
            // finishing to a server callback.
            finish();
        }
    }

    /**
     * 通知服务器支付成功流水号
     */
    public void confirmPay(String trade_no, BigDecimal total) {
        Map<String, Object> map = new HashMap<>(5);
        // Prefixing an empty string makes the value a String, so a null username is sent as the
        // text "null".
        map.put("user_id", "" + FrontendApplication.getInstance().getUser_2().getUsername());
        map.put("token", FrontendApplication.getInstance().getToken());
        map.put("order_id", FrontendApplication.getInstance().orderId);
        map.put("pay_channel", FrontendApplication.getInstance().payChannel);
        map.put("trade_no", trade_no);
        map.put("total", total);
        // The two callbacks differ only in the status extra, so a failed confirmation shows an
        // error even though WeChat reported success.
        OkHttpHelper.getInstance().post("http://203.0.113.10:88/api/confirmpay", map, new SpotsCallBack<CreateOrderRespMsg>(WXPayEntryActivity.this) {

            @Override
            public void onSuccess(Response response, CreateOrderRespMsg createOrderRespMsg) {
                Intent intent = new Intent(WXPayEntryActivity.this, PaySuccessActivity.class);
                intent.putExtra("mess", successOrder);
                intent.putExtra("status", "success");
                startActivity(intent);
                Log.i("通知服务器成功", createOrderRespMsg.getMessage());
                // finish is called through the outer instance because this code runs inside the
                // anonymous callback.
                WXPayEntryActivity.this.finish();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Intent intent = new Intent(WXPayEntryActivity.this, PaySuccessActivity.class);
                intent.putExtra("mess", successOrder);
                intent.putExtra("status", "error");
                startActivity(intent);
                Log.i("通知服务器失败", String.valueOf(code));
                WXPayEntryActivity.this.finish();
            }
        });

    }

    /**
     * 取消支付
     */
    public void concelPay() {
        Map<String, Object> map = new HashMap<>(5);
        // Unlike confirmPay, only user, token and order id are sent; no trade number or amount.
        map.put("user_id", "" + FrontendApplication.getInstance().getUser_2().getUsername());
        map.put("token", FrontendApplication.getInstance().getToken());
        map.put("order_id", FrontendApplication.getInstance().orderId);
        // Both outcomes only close the activity, because onResp has already opened the result
        // screen.
        OkHttpHelper.getInstance().post("http://203.0.113.10:88/api/cancelpay", map, new SpotsCallBack<CreateOrderRespMsg>(WXPayEntryActivity.this) {
            @Override
            public void onSuccess(Response response, CreateOrderRespMsg createOrderRespMsg) {
                WXPayEntryActivity.this.finish();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                WXPayEntryActivity.this.finish();
            }
        });

    }

}
