/*
 * Settings screen. It shows the app version and the size of the image disk cache, and offers cache
 * clearing and logout. The toolbar back arrow returns RESULT_OK with tab index 2. Logout asks for
 * confirmation and then calls the server with the stored username and token. On success it clears
 * the stored user and the cart and returns result code 500 with a "loginOut" extra. On failure it
 * only shows a toast.
 */
package com.weltetia.newdodo.frontend.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.weltetia.newdodo.frontend.FrontendApplication;
import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.bean.User;
import com.weltetia.newdodo.frontend.http.OkHttpHelper;
import com.weltetia.newdodo.frontend.http.SpotsCallBack;
import com.weltetia.newdodo.frontend.msg.LoginRespMsg;
import com.weltetia.newdodo.frontend.utils.CartProvider;
import com.weltetia.newdodo.frontend.utils.CleanMessageUtil;
import com.weltetia.newdodo.frontend.utils.ToastUtils;
import com.weltetia.newdodo.frontend.widget.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.okhttp.Response;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends BaseActivity {

    @ViewInject(R.id.cache_size)
    private TextView clearCacheText;

    @ViewInject(R.id.pnl_clear)
    private LinearLayout clearLinearLayout;

    @ViewInject(R.id.btn_logout)
    private TextView btnLogout;

    @ViewInject(R.id.toolbar)
    private Toolbar mToolBar;

    @ViewInject(R.id.version_code)
    private TextView versionTxt;

    /**
     * Read once in onCreate. The logout request takes its username from this copy.
     */
    private User user;
    private OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ViewUtils.inject(this);

        try {
            String pkName = this.getPackageName();
            // If the package lookup fails, the exception is ignored and the version label keeps
            // its layout text.
            String versionName = this.getPackageManager().getPackageInfo(
                    pkName, 0).versionName;


            versionTxt.setText("版本号: v" + versionName);

        } catch (PackageManager.NameNotFoundException e) {



        }

        user = FrontendApplication.getInstance().getUser_2();

        try {
            // The returned total is not used and any exception is swallowed. The size shown comes
            // only from Fresco's main file cache.
            CleanMessageUtil.getTotalCacheSize(FrontendApplication.getInstance().getApplicationContext());
        } catch (Exception e) {
        }

        // The size in bytes is formatted into a readable string by CleanMessageUtil.getFormatSize.
        long fileSize = Fresco.getImagePipelineFactory().getMainFileCache().getSize();

        clearCacheText.setText(CleanMessageUtil.getFormatSize(fileSize));

        initToolBar();
    }

    private void initToolBar() {


        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent extraData = new Intent();
                // Tells the caller which tab to show when this screen closes through the back
                // arrow.
                extraData.putExtra("tabIndex", 2);
                setResult(RESULT_OK, extraData);

                finish();
            }
        });

    }



    @OnClick(R.id.btn_logout)
    public void logout(View view) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确认退出吗？");
        // The logout request only starts after the user confirms.
        builder.setPositiveButton("确认",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        int which) {

                        // Capacity 2 matches the two request parameters.
                        Map<String, Object> param = new HashMap<>(2);
                        param.put("phone", user.getUsername());
                        param.put("token", FrontendApplication.getInstance().getToken());

                        okHttpHelper.get("http://203.0.113.10:88/api/logout", param, new SpotsCallBack<LoginRespMsg<User>>(SettingActivity.this) {
                            @Override
                            public void onSuccess(Response response, LoginRespMsg<User> loginRespMsg) {

                                // The dialog is dismissed in both callbacks, so it never stays
                                // open after the request ends.
                                dialog.dismiss();
                                // The user is cleared before the cart, and both happen before the
                                // result is set and the screen finishes.
                                FrontendApplication.getInstance().clearUser();
                                CartProvider.getInstance().clear();

                                Intent data = new Intent();
                                data.putExtra("loginOut", "success");
                                // Code 500 with "loginOut" lets the caller tell a logout apart
                                // from the RESULT_OK back navigation.
                                setResult(500, data);

                                finish();
                            }

                            @Override
                            public void onError(Response response, int code, Exception e) {
                                dialog.dismiss();
                                ToastUtils.show(SettingActivity.this, "退出失败");
                            }
                        });
                    }
                });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }


    /**
     * Empty override: any result delivered to this screen is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * 清理缓存
     */
    @OnClick(R.id.pnl_clear)
    private void clearCache(View view) {
        //清理缓存
        CleanMessageUtil.clearAllCache(getApplicationContext());

        try {
            CleanMessageUtil.getTotalCacheSize(FrontendApplication.getInstance().getApplicationContext());
        } catch (Exception e) {
        }

        //清除图片缓存
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // App caches are cleared first, then Fresco's caches, and the size is re-read last, so the
        // label shows the size after clearing.
        imagePipeline.clearCaches();

        //刷新清除的缓存大小
        long fileSize = Fresco.getImagePipelineFactory().getMainFileCache().getSize();

        clearCacheText.setText(CleanMessageUtil.getFormatSize(fileSize));
        ToastUtils.show(this,"缓存清理成功");
    }


}
