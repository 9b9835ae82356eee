/*
 * Shows the signed-in user's name on the profile tab and sends its panels to the order, red
 * packet, address, agent message, favorite and settings screens. showUser copies the application's
 * user into the user field and sets the name text, or a login prompt string when there is none.
 * init calls it once, and onActivityResult calls it again whenever a screen started for a result
 * returns, so the label follows sign-in changes. The six order panels share toMyOrderActivity,
 * which puts a status index on the intent and starts it through startActivityForResultAfterLogin.
 * logout sends the phone and token to the server and, on success, clears the stored user and cart
 * before calling showUser.
 */
package com.weltetia.newdodo.frontend.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltetia.newdodo.frontend.FrontendApplication;
import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.activity.AddressListActivity;
import com.weltetia.newdodo.frontend.activity.MyAgentMessageActivity;
import com.weltetia.newdodo.frontend.activity.MyFavoriteActivity;
import com.weltetia.newdodo.frontend.activity.MyOrderActivity;
import com.weltetia.newdodo.frontend.activity.RedPacketActivity;
import com.weltetia.newdodo.frontend.activity.SettingActivity;
import com.weltetia.newdodo.frontend.bean.User;
import com.weltetia.newdodo.frontend.http.OkHttpHelper;
import com.weltetia.newdodo.frontend.http.SpotsCallBack;
import com.weltetia.newdodo.frontend.msg.LoginRespMsg;
import com.weltetia.newdodo.frontend.utils.CartProvider;
import com.weltetia.newdodo.frontend.utils.ToastUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.okhttp.Response;

import java.util.HashMap;
import java.util.Map;

public class MineFragment extends BaseFragment {

    @ViewInject(R.id.txt_username)
    private TextView mTxtUserName;

    private OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();
    /**
     * Copy of the application user taken by the latest showUser call; logout reads its username as
     * the phone parameter, so it is only current once showUser has run.
     */
    private User user;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }


    @Override
    public void init() {
        showUser();
    }


    /**
     * 显示当前用户，没有用户显示登录字样
     */
    private void showUser() {
        // Read fresh from the application each time rather than trusting the field, so a sign-in
        // or sign-out made on another screen shows up when this runs again.
        user = FrontendApplication.getInstance().getUser_2();
        if (user == null) {
            mTxtUserName.setText(R.string.to_login);
        } else {
            mTxtUserName.setText(user.getUsername());
        }
    }

    /**
     * 跳转到我的订单
     */

    @OnClick(R.id.pnl_my_order)
    public void pnlMyOrderClicked(View view) {
        // Status indices run from 0 to 5 across the six panels, 0 here and 5 for the return panel;
        // MyOrderActivity receives the number as the status extra, so pnlSendingClicked ends up
        // sending status 3.
        toMyOrderActivity(0);
    }

    @OnClick(R.id.pnl_waiting_pay)
    public void pnlWaitingPayClicked(View view) {
        toMyOrderActivity(1);
    }

    @OnClick(R.id.pnl_waiting_send)
    public void pnlWaitingSendClicked(View view) {
        toMyOrderActivity(2);
    }

    @OnClick(R.id.pnl_sending)
    public void pnlSendingClicked(View view) {
        toMyOrderActivity(3);
    }

    @OnClick(R.id.pnl_finish)
    public void pnlFinishClicked(View view) {
        toMyOrderActivity(4);
    }

    @OnClick(R.id.pnl_return)
    public void pnlReturnClicked(View view) {
        toMyOrderActivity(5);
    }

    /*
     * 跳转到我的红包
     * */
    @OnClick(R.id.red_packet_more)
    public void toMyRedPacketActivity(View view){
        Intent intent = new Intent(getActivity(), RedPacketActivity.class);
        startActivity(intent, true);
    }

    public void toMyOrderActivity(int index) {
        Intent intent = new Intent(getActivity(), MyOrderActivity.class);
        intent.putExtra("status", index);
        startActivityForResultAfterLogin(intent);
    }

    /**
     * 没有用户时先登录，登录后再打开；有用户时打开并等它返回（onActivityResult）
     */
    private void startActivityForResultAfterLogin(Intent intent) {
        // With no stored user the intent goes through the base class's two-argument startActivity
        // with true; otherwise request code 2 is used, and the result comes back to
        // onActivityResult, which repeats showUser.
        if (FrontendApplication.getInstance().getUser_2() == null) {
            startActivity(intent, true);
        } else {
            startActivityForResult(intent, 2);
        }
    }

    /**
     * 跳转到地址
     */
    @OnClick(R.id.txt_address)
    public void toAddressActivity(View view) {
        Intent intent = new Intent(getActivity(), AddressListActivity.class);
        startActivityForResultAfterLogin(intent);
    }

    /*
     * 跳转到我的提现
     * */
    @OnClick(R.id.txt_agent)
    public void toMyAgentActivity(View view){
        Intent intent = new Intent(getActivity(), MyAgentMessageActivity.class);
        // Unlike the neighbouring entries this uses the plain one-argument startActivity, with no
        // check on the current user.
        startActivity(intent);
    }

    /**
     * 跳转到我的最爱
     */
    @OnClick(R.id.txt_favorite)
    public void toFavoriteActivity(View view) {
        Intent intent = new Intent(getActivity(), MyFavoriteActivity.class);
        startActivity(intent, true);
    }

    /**
     * 所以设置界面
     */
    @OnClick(R.id.txt_settings)
    public void toSettingActivity(View view) {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        // Started on the host activity with request code 0, unlike the order and address entries,
        // which start from the fragment with code 2.
        getActivity().startActivityForResult(intent, 0);
    }

    /**
     * 退出登录
     */
    public void logout(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("确认退出吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // The phone comes from the user field and the token from the application; the
                // confirm dialog stays open until one of the two callbacks dismisses it.
                Map<String, Object> params = new HashMap<String, Object>(2);
                params.put("phone", user.getUsername());
                params.put("token", FrontendApplication.getInstance().getToken());
                okHttpHelper.get("http://203.0.113.48:88/api/logout", params, new SpotsCallBack<LoginRespMsg<User>>(getActivity()) {
                    @Override
                    public void onSuccess(Response response, LoginRespMsg<User> userLoginRespMsg) {
                        dialog.dismiss();
                        // The user and cart are cleared before showUser, so the name text falls
                        // back to the login prompt.
                        FrontendApplication.getInstance().clearUser();
                        CartProvider.getInstance().clear();
                        showUser();
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                        // On failure the stored user and cart are kept, so the screen stays signed
                        // in.
                        dialog.dismiss();
                        ToastUtils.show(getActivity(), "退出失败");
                    }
                });
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request and result code, so returning from an order or address screen, even
        // when cancelled, re-reads the user.
        showUser();
    }
}
