/*
 * Shows one product's detail screen, loading the product from the launching intent or fetching it
 * by id before building anything. Once a product is available, init fills the image pager, the web
 * description and the per-spec quantity rows, in that order. The cached logged-in user decides
 * whether price, rating and sales are shown and whether spec counters can change the shared cart.
 * The cart badge on the shopping button is rebuilt from the cart total after every change.
 * JavaScript in the description page calls back through a bridge object to show details, add the
 * whole product to the cart or save it as a favorite.
 */
package com.weltetia.newdodo.frontend.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatRatingBar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.weltetia.newdodo.frontend.FrontendApplication;
import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.animation.BizierEvaluator2;
import com.weltetia.newdodo.frontend.animation.Point;
import com.weltetia.newdodo.frontend.bean.Favorites;
import com.weltetia.newdodo.frontend.bean.ShoppingCart;
import com.weltetia.newdodo.frontend.bean.Specs;
import com.weltetia.newdodo.frontend.bean.User;
import com.weltetia.newdodo.frontend.bean.Wares;
import com.weltetia.newdodo.frontend.http.OkHttpHelper;
import com.weltetia.newdodo.frontend.http.SpotsCallBack;
import com.weltetia.newdodo.frontend.msg.LoginRespMsg;
import com.weltetia.newdodo.frontend.utils.CartProvider;
import com.weltetia.newdodo.frontend.utils.ToastUtils;
import com.weltetia.newdodo.frontend.widget.BadgeView;
import com.weltetia.newdodo.frontend.widget.CNiaoToolBar;
import com.weltetia.newdodo.frontend.widget.NumberAddSubView;
import com.weltetia.newdodo.frontend.widget.TakePhotoPopWin;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.okhttp.Response;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

public class WareDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.toolbar)
    private CNiaoToolBar mToolBar;

    @ViewInject(R.id.webView)
    private WebView mWebView;
    /**
     * Bridge object registered with the web view as "appInterface"; it is recreated each time
     * initWebView runs.
     */
    private WebAppInterface mAppInterfce;

    @ViewInject(R.id.text_title)
    private TextView goodsTitle;

    @ViewInject(R.id.text_firstLabel)
    private TextView firstLabel;

    @ViewInject(R.id.text_price)
    private TextView goodsPrice;

    @ViewInject(R.id.text_lastLabel)
    private TextView lastLabel;

    @ViewInject(R.id.text_params)
    private TextView goodsParams;

    @ViewInject(R.id.text_login)
    private TextView txtLogin;

    /**
     * Logged-in user cached by initWebView; null means logged out. createOrder, onRestart and
     * initSpecsView all branch on it, so it must be set before initSpecsView runs.
     */
    private User user;

    /**
     * Product being shown; it is either passed in the intent or filled by initWare, and nothing
     * calls init until it is non-null.
     */
    private Wares mWare;

    @ViewInject(R.id.funtable)
    private LinearLayout funListView;

    @ViewInject(R.id.viewpager)
    private ViewPager mViewPager;
    private List<View> viewList;

    @ViewInject(R.id.indicator)
    private CircleIndicator indicator;

    @ViewInject(R.id.btn_createOrder)
    private Button btnCreateOrder;

    @ViewInject(R.id.btn_shopping)
    private ImageView btnShopping;

    /**
     * Current badge on the shopping button; showBadgeView hides it and replaces it on every
     * refresh.
     */
    private BadgeView badge;
    private CartProvider cartProvider;

    /**
     * Loading dialog opened in onCreate; it is closed when the page finishes loading, when the
     * fetch fails, or in onDestroy.
     */
    private SpotsDialog mDialog;


    @ViewInject(R.id.ratingBar)
    AppCompatRatingBar ratingBar;

    @ViewInject(R.id.text_ratingBar_persent)
    TextView ratingBarPersent;

    @ViewInject(R.id.text_haved_sell_amount)
    TextView havedSellAmount;

    TakePhotoPopWin takePhotoPopWin;
    /**
     * Window attributes changed by the bottom popup to dim the screen and restored when it closes.
     */
    WindowManager.LayoutParams params;

    private OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();

    @ViewInject(R.id.ratingBar_layout)
    RelativeLayout relativeLayout;


    /**
     * Product id and toolbar title from the launching intent; the id is used only when no full
     * product object was passed.
     */
    String id;
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ware_detail);
        ViewUtils.inject(this);
        // 查看是否有商品id传递过来
        id = getIntent().getStringExtra("id");
        // The title must be read before initToolBar, which falls back to a default when it is
        // empty.
        title = getIntent().getStringExtra("title");

        cartProvider = CartProvider.getInstance();

        initToolBar();
        // 查看是否有商品信息传递过来
        mWare = (Wares) getIntent().getSerializableExtra("ware");

        // 商品信息没有传递过来
        if (mWare == null) {

            // With neither a product object nor an id there is nothing to show, so the screen
            // closes immediately.
            if (!TextUtils.isEmpty(id)) {
                mDialog = new SpotsDialog(this, "正在加载....");
                mDialog.show();
                initWare();
            } else {
                finish();
            }
        } else {
            mDialog = new SpotsDialog(this, "正在加载....");
            mDialog.show();
            init();
        }


    }

    private void initWare() {


        String cityCode = FrontendApplication.getInstance().getCityCode();
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("cityCode", cityCode);

        // The city code is sent along with the id. On success the response data becomes mWare and
        // the screen is built, and the dialog stays open until the page loads. On error only the
        // dialog is closed and a toast shown, and the screen stays empty.
        okHttpHelper.get("http://203.0.113.10:88/api/SingleGoods", params, new SpotsCallBack<LoginRespMsg<Wares>>(this) {
            @Override
            public void onSuccess(Response response, LoginRespMsg<Wares> waresLoginRespMsg) {
                mWare = waresLoginRespMsg.getData();
                init();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mDialog.dismiss();
                ToastUtils.show(WareDetailActivity.this, "获取数据失败");
            }
        });

    }

    /**
     * Order matters: initWebView sets the user field that initSpecsView reads to decide whether
     * spec counters get click listeners.
     */
    public void init() {

        initDetailImages();

        initWebView();


        initSpecsView();

        btnCreateOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createOrder();
            }
        });

        btnShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrder();
            }
        });

        // The badge is drawn only for a positive cart total, so an empty cart shows no badge on
        // first display.
        if (cartProvider.getAmount() > 0) {
            showBadgeView(String.valueOf(cartProvider.getAmount()));
        }
    }

    /**
     * Builds one pager page per detail image URL, in array order. Each image opens a full-screen
     * viewer with its own URL, which is captured per loop pass. An empty array gives a pager with
     * no pages.
     */
    private void initDetailImages() {
        LayoutInflater inflater = LayoutInflater.from(this);

        final String[] detailImages = mWare.getDetailImages();

        viewList = new ArrayList<>();

        for (int i = 0; i < detailImages.length; i++) {
            final String url = detailImages[i];

            // Inflated without a parent because the pager adapter adds each page to the container
            // itself.
            View view = inflater.inflate(R.layout.view_pager_item, null);
            SimpleDraweeView draweeView = (SimpleDraweeView) view.findViewById(R.id.drawee_view);

            draweeView.setImageURI(Uri.parse(url));

            draweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(WareDetailActivity.this, ImageViewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            });
            viewList.add(view);
        }

        MyViewPagerAdapter adapter = new MyViewPagerAdapter(viewList);
        mViewPager.setAdapter(adapter);
// CircularIndicator绑定ViewPager
        indicator.setViewPager(mViewPager);
    }

    /**
     * 从登录页返回：刚登录的用户看到价格，规格按钮可用
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Rebuilds only when the user was logged out at the last build and is logged in now. Rows
        // are cleared first because initSpecsView appends, and without that every spec row would
        // appear twice.
        if (user == null && mWare != null && FrontendApplication.getInstance().getUser_2() != null) {
            funListView.removeAllViews();
            initWebView();
            initSpecsView();
        }
    }

    /**
     * Shared by the order and shopping buttons. A logged-out user is sent to login with request
     * code 0. Otherwise the screen returns result code 2 with "current" set to 2 and closes.
     */
    private void createOrder() {

        if (user == null) {
            Intent intent = new Intent(WareDetailActivity.this, LoginActivity.class);
            startActivityForResult(intent, 0);
        } else {
            Intent intent = new Intent();
            intent.putExtra("current", 2);
            setResult(2, intent);
            finish();
        }
    }

    /**
     * Passing "0" hides the old badge and draws no new one, which is how an emptied cart clears
     * the badge.
     */
    private void showBadgeView(String num) {
        if (badge != null) {
            badge.hide();
        }
        if (!num.equals("0")) {
            View target = findViewById(R.id.btn_shopping);
            badge = new BadgeView(this, target);
            badge.setText(num);
            badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            badge.setBadgeBackgroundColor(Color.parseColor("#ff448f"));
            badge.show();
        }
    }

    /**
     * 初始化WebView
     */
    private void initWebView() {

        goodsTitle.setText(mWare.getName());
        goodsParams.setText(mWare.getParams());


        // Reads the current user here so that onRestart can tell a fresh login apart from an
        // unchanged state.
        user = FrontendApplication.getInstance().getUser_2();

        if (user == null) {
            txtLogin.setVisibility(View.VISIBLE);
            firstLabel.setVisibility(View.INVISIBLE);
            goodsPrice.setVisibility(View.INVISIBLE);
            lastLabel.setVisibility(View.INVISIBLE);
            havedSellAmount.setVisibility(View.INVISIBLE);
            relativeLayout.setVisibility(View.INVISIBLE);

            txtLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WareDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            });

        } else {
            txtLogin.setVisibility(View.INVISIBLE);
            firstLabel.setVisibility(View.VISIBLE);
            goodsPrice.setVisibility(View.VISIBLE);
            lastLabel.setVisibility(View.VISIBLE);
            havedSellAmount.setVisibility(View.VISIBLE);

            firstLabel.setText("活动价");
            goodsPrice.setText("¥" + mWare.getPrice());
            lastLabel.setText("/" + mWare.getUnit());

            relativeLayout.setVisibility(View.VISIBLE);
            // The grade is treated as a score out of 5. Zero shows a no-rating label; otherwise it
            // becomes a truncated percentage, so a grade of 4.3 gives (int) 86.0 = 86%.
            if (Float.valueOf(mWare.getGrade()) == 0) {
                ratingBarPersent.setText("暂无评级");
            } else {
                float rating = Float.valueOf(mWare.getGrade());
                ratingBar.setRating(rating);
                ratingBarPersent.setText("好评度" + (int) (rating / 5 * 100) + "%");
            }


            // Only the digits before the first '.' are used, so a sale total of "12.00" gives 12.
            // A zero count shows a no-data label instead of a sold count.
            if (Integer.valueOf(mWare.getTotalSale().substring(0, mWare.getTotalSale().indexOf("."))) == 0) {
                havedSellAmount.setText("暂无统计数据");
            } else {
                havedSellAmount.setText("已售" + Integer.valueOf(mWare.getTotalSale().substring(0, mWare.getTotalSale().indexOf("."))) + "份");
            }

        }

        WebSettings webSettings = mWebView.getSettings();
        // 设置webView可以运行JavaScript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setAppCacheEnabled(true); // 开启缓存机制
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // The page is loaded for this product's id. The bridge and client are attached right after
        // in the same call, before the page can finish loading, and the client's onPageFinished
        // then calls back into the bridge.
        mWebView.loadUrl("http://203.0.113.10:88/api/goodsdetail?id=" + mWare.getId());
        mAppInterfce = new WebAppInterface(this);
        mWebView.addJavascriptInterface(mAppInterfce, "appInterface");
        mWebView.setWebViewClient(new WebPageClient());
    }

    /**
     * Listener for one spec row's counter, bound to the cart entry built for that spec. Adding
     * animates a dot from the tapped button to the shopping button, then puts the entry into the
     * cart. Both add and remove refresh the badge from the new cart total; the counter's value
     * argument is not used.
     */
    class BtnClick implements NumberAddSubView.OnButtonClickListener {

        private User user;
        private ShoppingCart spec;

        public void setSpec(ShoppingCart spec) {
            this.spec = spec;
        }

        private Context context;

        public void setContext(Context context) {
            this.context = context;
        }

        @Override
        public void onButtonAddClick(View view, int value) {
            int[] start_location = new int[2];
            view.getLocationInWindow(start_location);
            playAnimation(start_location);
            cartProvider.put(spec);
            showBadgeView(String.valueOf(cartProvider.getAmount()));
        }

        @Override
        public void onButtonSubClick(View view, int value) {
            cartProvider.remove(spec);
            showBadgeView(String.valueOf(cartProvider.getAmount()));
        }
    }

    /**
     * 初始化规格View
     */
    private void initSpecsView() {


        // Builds one row per product spec and appends it to the function list, so callers must
        // clear the list first when rebuilding.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        for (int i = 0; i < mWare.getSpecs().size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.template_specs_item, null);
            TextView name = (TextView) view.findViewById(R.id.specs_name);
            Specs specs = mWare.getSpecs().get(i);
            name.setText(specs.getName());
            NumberAddSubView btn = (NumberAddSubView) view.findViewById(R.id.specs_btn);

            BtnClick btnClick = new BtnClick();
            // The cart entry combines product-level fields (id, name, image, price, unit) with
            // spec-level ones (spec id, name, amount, sub amounts) plus the current city code.
            ShoppingCart spec = new ShoppingCart();
            spec.setGoodsId(mWare.getId());
            spec.setName(mWare.getName());
            spec.setImgUrl(mWare.getImgUrl());
            spec.setSpecId(specs.getId());
            spec.setSpecName(specs.getName());
            spec.setAmount(specs.getProductAmount());
            spec.setPrice(mWare.getPrice());
            spec.setUnit(mWare.getUnit());
            spec.setCityCode(FrontendApplication.getInstance().getCityCode());
            spec.setSubAmount(mWare.getSpecs().get(i).getSubAmount());
            spec.setPaySubAmount(mWare.getSpecs().get(i).getPaySubAmount());


            btnClick.setSpec(spec);
            btnClick.setContext(this);

            // The counter starts at the quantity the cart already holds for this spec.
            btn.setValue(cartProvider.getCount(spec));

            // Logged-out users see the counter without a listener, so taps do not change the cart.
            if(user!=null) {
                btn.setOnButtonClickListener(btnClick);
            }

            funListView.addView(view);

        }
    }

    private void initToolBar() {

        if(!TextUtils.isEmpty(title)) {
            mToolBar.setTitle(title);
        } else {
            mToolBar.setTitle("商品详情");
        }

        mToolBar.setImageViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    // 底部弹框
    public void showPopFormBottom() {
        // The popup receives the product and a click listener with an empty body.
        takePhotoPopWin = new TakePhotoPopWin(WareDetailActivity.this, mWare, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

// 显示在底部，坐标 0，0
        takePhotoPopWin.showAtLocation((View) WareDetailActivity.this.findViewById(R.id.main_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dims the whole activity window to 0.7 alpha while the popup is open.
        params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
        // 弹框消失后恢复透明度并刷新角标
        takePhotoPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Restores full opacity, then rebuilds the badge from the cart total read when the
                // popup closes.
                params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
                showBadgeView(String.valueOf(cartProvider.getAmount()));
            }
        });
    }


    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        // Closes a still-open loading dialog so it is not left attached to a window that is going
        // away, then releases the web view.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mWebView.destroy();
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        finish();
    }

    class WebAppInterface {
        private Context mContext;

        public WebAppInterface(Context mContext) {
            this.mContext = mContext;
        }


        /**
         * 显示详情
         */
        @JavascriptInterface
        public void showDetail() {
            // Web view calls must run on the UI thread, so the script call is posted there. It
            // invokes the page's showDetail function with the product id.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:showDetail(" + mWare.getId() + ")");
                }
            });
        }

        /**
         *  直接购买
         *
         * @param id
         */
        @JavascriptInterface
        public void buy(long id) {

            //直接添加到购物车
            cartProvider.put(mWare);
            ToastUtils.show(mContext, "已添加到购物车");

        }

        /**
         * 添加收藏
         */
        @JavascriptInterface
        public void addFavorites(long id) {
            // The id argument is not used; addToFavorite always saves the product in mWare.
            addToFavorite();
        }

    }


    private void addToFavorite() {

        // A logged-out user is sent to login and nothing is posted.
        if(FrontendApplication.getInstance().getUser_2() == null) {
            startActivity(new Intent(this, LoginActivity.class), true);
            return;
        }

        // The username is sent as user_id, paired with the product id as ware_id.
        String userId = FrontendApplication.getInstance().getUser_2().getUsername();

        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("ware_id", mWare.getId());
        okHttpHelper.post("http://203.0.113.10:88/api/favorite/create", params, new SpotsCallBack<List<Favorites>>(this) {
            @Override
            public void onSuccess(Response response, List<Favorites> favorites) {
                ToastUtils.show(WareDetailActivity.this, "已添加到收藏夹");

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                LogUtils.d("code:" + code);
                ToastUtils.show(WareDetailActivity.this, "添加收藏失败");
            }
        });
    }

    /**
     * When the description page finishes loading, it closes the loading dialog and asks the page
     * to show details through the bridge. This runs again after each page load.
     */
    class WebPageClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // dismiss can throw IllegalArgumentException if the dialog's window is no longer
            // attached; it is ignored so that showDetail still runs.
            try {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {

            }
            mAppInterfce.showDetail();
        }
    }

    /**
     * Flies a circle image over the decor view from the tapped button's window position to the
     * center of the shopping button, then removes it. The path is computed by BizierEvaluator2
     * using one control point.
     */
    public void playAnimation(int[] start_location) {
        ImageView mImg = new ImageView(this);
        mImg.setImageResource(R.drawable.circle);
        final int[] end_location = new int[2];
        mImg.setScaleType(ImageView.ScaleType.MATRIX);
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        decorView.addView(mImg);

        btnShopping.getLocationInWindow(end_location);  // btnShopping是目标动画view

        Point startP = new Point(start_location[0], start_location[1]);
        Point endP = new Point(end_location[0] + btnShopping.getWidth() / 2, end_location[1] + btnShopping.getHeight() / 2);
        // The control point sits 100 px left of the horizontal midpoint and 200 px above the
        // start, so the dot arcs upward. For example, start (100, 800) and end (600, 1500) give a
        // control point of (250, 600).
        Point controP = new Point((startP.x + endP.x) / 2 - 100, startP.y - 200);

        ValueAnimator valueAnimator = ValueAnimator.ofObject(new BizierEvaluator2(controP), startP, endP);
        valueAnimator.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame moves the image to the evaluated point, in window pixel coordinates.
                Point p = (Point) animation.getAnimatedValue();
                mImg.setX(p.x);
                mImg.setY(p.y);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ((ViewGroup) getWindow().getDecorView()).removeView(mImg);
            }
        });

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is swallowed while the popup is showing. Otherwise the case falls through to
        // default and the normal handling runs.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (takePhotoPopWin != null && takePhotoPopWin.isShowing()) {
                    return true;
                }
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Pager adapter over pre-built page views. Each page view is also its own key object, so
     * isViewFromObject compares by identity and instantiateItem and destroyItem just add and
     * remove the view at that position.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private List<View> mListViews;

        public MyViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;//构造方法，参数是页卡
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));//删除页卡
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {               //这个方法用来实例化页卡
            container.addView(mListViews.get(position), 0);//添加页卡
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();//返回页卡的数量
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


}
