/*
 * Logs the user in with phone number and password. login checks both fields and posts them. On an
 * accepted response it stores the user and token through FrontendApplication.putUser, which also
 * keeps them in the preferences. If another screen was kept before login, it is opened from here;
 * in every accepted case the screen then ends with RESULT_OK so that the caller can refresh.
 */
package com.weltetia.newdodo.frontend.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.weltetia.newdodo.frontend.FrontendApplication;
import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.bean.User;
import com.weltetia.newdodo.frontend.http.OkHttpHelper;
import com.weltetia.newdodo.frontend.http.SpotsCallBack;
import com.weltetia.newdodo.frontend.msg.LoginRespMsg;
import com.weltetia.newdodo.frontend.utils.ToastUtils;
import com.weltetia.newdodo.frontend.widget.CNiaoToolBar;
import com.weltetia.newdodo.frontend.widget.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.okhttp.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录：手机号 + 密码。成功后保存用户与token，若登录前保留了目标界面则跳转过去。
 */
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    private CNiaoToolBar mToolBar;

    @ViewInject(R.id.etxt_phone)
    private ClearEditText mEtxtPhone;

    @ViewInject(R.id.etxt_pwd)
    private ClearEditText mEtxtPwd;

    private OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ViewUtils.inject(this);
        initToolBar();
    }

    private void initToolBar() {
        mToolBar.setTitle("用户登录");
        mToolBar.setImageViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick(R.id.btn_login)
    public void login(View view) {
        // Both values are trimmed, so a password with leading or trailing spaces is sent without
        // them.
        String phone = mEtxtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(this, "请输入手机号码");
            return;
        }

        String pwd = mEtxtPwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.show(this, "请输入密码");
            return;
        }

        // Only the phone and password go to the server; the token comes back in the response.
        Map<String, Object> params = new HashMap<>(2);
        params.put("phone", phone);
        params.put("password", pwd);

        okHttpHelper.post("http://203.0.113.10:88/api/login", params, new SpotsCallBack<LoginRespMsg<User>>(this) {
            @Override
            public void onSuccess(Response response, LoginRespMsg<User> userLoginRespMsg) {
                // Status 0 is a refused login, e.g. a wrong password: the server says why.
                if (userLoginRespMsg.getStatus() == 0) {
                    ToastUtils.show(LoginActivity.this, userLoginRespMsg.getMessage());
                    return;
                }

                // Any status other than 0 counts as accepted.
                FrontendApplication application = FrontendApplication.getInstance();
                // Stored before the jump, so the kept screen already finds the logged-in user and
                // token.
                application.putUser(userLoginRespMsg.getData(), userLoginRespMsg.getToken());

                // The screen BaseActivity.startActivity(intent, true) kept before asking to log in.
                if (application.getIntent() != null) {
                    application.jumpToTargetActivity(LoginActivity.this);
                }
                // Runs after the kept screen was started, so the login screen leaves the back
                // stack and pressing back from the new screen goes past it.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }
}
