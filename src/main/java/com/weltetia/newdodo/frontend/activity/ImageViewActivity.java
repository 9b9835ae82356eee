/*
 * Shows one image full screen: the window drops the status bar, Fresco loads the "url" extra into
 * the drawee view, and a tap on the image closes the screen.
 */
package com.weltetia.newdodo.frontend.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.weltetia.newdodo.frontend.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 全屏查看图片："url" 的图片铺满屏幕，点击关闭。
 */
public class ImageViewActivity extends BaseActivity {

    @ViewInject(R.id.drawee_view)
    private SimpleDraweeView mDraweeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_view);
        ViewUtils.inject(this);

        // The caller must pass "url", because Uri.parse throws NullPointerException for a missing
        // extra.
        mDraweeView.setImageURI(Uri.parse(getIntent().getStringExtra("url")));
        mDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
