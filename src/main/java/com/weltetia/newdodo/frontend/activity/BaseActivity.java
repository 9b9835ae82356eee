/*
 * Common base for the app's activities, adding a startActivity overload that can route through the
 * login screen first.
 */
package com.weltetia.newdodo.frontend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;

import com.weltetia.newdodo.frontend.FrontendApplication;

public class BaseActivity extends AppCompatActivity {

    protected static final String TAG = BaseActivity.class.getSimpleName();

    private final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1111;

    public BaseActivity() {

    }

    /**
     * 默认不需要登录，可根据不同Activity自定义进行登录验证以及相应的用户身份识别
     *
     * @param intent
     */
    public void startActivity(Intent intent, boolean needLogin) {
        // When login is required and no user is present, the target intent is stored on the
        // application through putIntent and the login screen opens instead; with a user present,
        // or when needLogin is false, the intent starts directly.
        if (needLogin) {
            if (FrontendApplication.getInstance().getUser_2() != null)
                super.startActivity(intent);
            else {
                FrontendApplication.getInstance().putIntent(intent);
                Intent intentLog =
                        new Intent(BaseActivity.this, LoginActivity.class);
                super.startActivity(intentLog);
            }
        } else {
            super.startActivity(intent);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }
}
