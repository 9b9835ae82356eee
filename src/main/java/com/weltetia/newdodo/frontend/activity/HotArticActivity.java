/*
 * Shows one article in a WebView, loaded from the server by the id passed in the intent, and
 * shares its link to WeChat targets through the Umeng share SDK using the passed title and
 * description. A loading dialog opens in onCreate and is dismissed by WebPageClient when the page
 * finishes. The client then injects scripts that make image-map areas call back into
 * WebAppInterface and scale images to the page width. openImage opens WareDetailActivity with the
 * id a tapped area supplies. A second dialog covers the share hand-off and is closed when the
 * share ends or the activity comes back to the foreground.
 */
package com.weltetia.newdodo.frontend.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.widget.CNiaoToolBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.SocializeUtils;

import dmax.dialog.SpotsDialog;

public class HotArticActivity extends AppCompatActivity {
    @ViewInject(R.id.hot_webView)
    WebView mWebView;
    @ViewInject(R.id.toolbar)
    CNiaoToolBar mCNiaoToolBar;
    private WebAppInterface mAppInterfce;
    private SpotsDialog mDialog;
    private SpotsDialog mShareDialog;

    /**
     * These initial values are always overwritten in onCreate; a missing extra leaves null, not
     * the value shown here.
     */
    private String id = "1";
    private String title = "热门";
    private String description = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_article);
        ViewUtils.inject(this);
        // Both dialogs must exist before initToolBar and the share listener can use them; only the
        // loading one is shown now.
        mDialog = new SpotsDialog(this, "正在加载....");
        mShareDialog = new SpotsDialog(this, "正在跳转中....");
        mDialog.show();
        this.id = getIntent().getStringExtra("id");
        this.title = getIntent().getStringExtra("title");
        this.description = getIntent().getStringExtra("description");
        initToolBar();
        initWebView();
    }

    private void initToolBar() {
        mCNiaoToolBar.setTitle(title);
        mCNiaoToolBar.setImageViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mCNiaoToolBar.setmShareRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the same article URL that initWebView loads.
                String url = "http://203.0.113.1:88/api/ArticleDetail?id=" + id;
                shareWX(url);
            }
        });
    }

    /**
     * onStart shows the share dialog, and every ending callback (result, error or cancel) closes
     * it before its toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            SocializeUtils.safeShowDialog(mShareDialog);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(HotArticActivity.this, "分享成功", Toast.LENGTH_LONG).show();
            SocializeUtils.safeCloseDialog(mShareDialog);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            SocializeUtils.safeCloseDialog(mShareDialog);
            Toast.makeText(HotArticActivity.this, "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            SocializeUtils.safeCloseDialog(mShareDialog);
            Toast.makeText(HotArticActivity.this, "分享取消", Toast.LENGTH_LONG).show();
        }
    };

    private void shareWX(String url) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        // The description is set only when non-empty, so a null or empty extra leaves it unset.
        if (!TextUtils.isEmpty(description)) {
            web.setDescription(description);
        }
        // Limits the share panel to three WeChat targets and uses the title as the share text as
        // well.
        new ShareAction(HotArticActivity.this).withText(title).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                .withMedia(web).setCallback(shareListener).open();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closing the share dialog on resume and restart keeps it from staying up when the user
        // comes back from the share target without a callback having closed it.
        SocializeUtils.safeCloseDialog(mShareDialog);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SocializeUtils.safeCloseDialog(mShareDialog);
    }

    private void initWebView() {
        // Looks up the same view that ViewUtils already injected into this field.
        mWebView = (WebView) findViewById(R.id.hot_webView);
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript must be on for the scripts WebPageClient injects and for their calls into
        // WebAppInterface.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        String url = "http://203.0.113.1:88/api/ArticleDetail?id=" + id;

        mWebView.loadUrl(url);
        mAppInterfce = new WebAppInterface(this);
        // One object is registered under two names; the injected area script reaches it through
        // imagelistner.
        mWebView.addJavascriptInterface(mAppInterfce, "appInterface");
        mWebView.addJavascriptInterface(mAppInterfce, "imagelistner");/*设置hybrid的js接口方法openImage*/
        mWebView.setWebViewClient(new WebPageClient());
    }

    class WebAppInterface {
        private Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        public WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void showDetail() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        /**
         * Called from page script, which Android runs off the UI thread, with an area's target
         * attribute as the ware id; that value is passed on as the "id" extra.
         */
        @JavascriptInterface
        public void openImage(String id) {
            Intent intent = new Intent(HotArticActivity.this, WareDetailActivity.class);
            intent.putExtra("id", id);
            HotArticActivity.this.startActivity(intent);
        }
    }

    class WebPageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The null and isShowing checks keep a repeated page-finished call from dismissing
            // twice.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mAppInterfce.showDetail();
            // For every area element in the page, sets an onclick that calls
            // imagelistner.openImage with the area's target; for example, an area with target "42"
            // opens ware 42.
            view.loadUrl("javascript:(function(){var areas = document.getElementsByTagName(\"area\");" +
                    " for(var i=0;i<areas.length;i++) " +
                    " {" +
                    "    areas[i].onclick=function()" +
                    "      {" +
                    "          window.imagelistner.openImage(this.target);" +
                    "     }" +
                    "  }" +
                    "})()");
            // Caps every img at the page width with auto height, so wide images shrink while
            // keeping their aspect ratio.
            view.loadUrl("javascript:(function(){var objs = document.getElementsByTagName('img');" +
                    " for(var i=0;i<objs.length;i++) " +
                    " {var img = objs[i];" +
                    "       img.style.maxWidth = '100%'; img.style.height = 'auto'; " +
                    " }" +
                    "})()");

        }
    }
}
