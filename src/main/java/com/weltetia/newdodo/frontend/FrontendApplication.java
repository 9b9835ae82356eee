/*
 * Holds app-wide state in the single Application object that onCreate publishes through
 * getInstance: the city code, the logged-in user and token, a screen kept until login, and fields
 * the payment screens share. putUser and clearUser write the user and token to the preferences,
 * and initUser reads them back at every start, so a login survives a restart. Activities reach all
 * of it through FrontendApplication.getInstance(), which is null only before onCreate has run.
 */
package com.weltetia.newdodo.frontend;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.weltetia.newdodo.frontend.adapter.HWAdatper;
import com.weltetia.newdodo.frontend.bean.ShoppingCart;
import com.weltetia.newdodo.frontend.bean.User;
import com.weltetia.newdodo.frontend.utils.JSONUtil;
import com.weltetia.newdodo.frontend.utils.PreferencesUtils;

import java.math.BigDecimal;

/**
 * 应用对象：当前城市、登录用户与token（以JSON保存在SharedPreferences中，重启后仍在）、
 * 登录后要打开的界面，以及支付过程中共用的数据。
 */
public class FrontendApplication extends Application {

    /**
     * Preference keys under which putUser stores the user as JSON and the token.
     */
    public static final String USER_JSON = "user_json";
    public static final String TOKEN = "token";

    private static FrontendApplication mInstance;

    /**
     * 城市编码，默认上海市
     */
    private String cityCode = "310100";

    private User user;
    private String token;

    /**
     * 登录前想要打开的界面
     */
    private Intent intent;

    /**
     * 商品列表当前的适配器，由列表界面设置
     */
    public HWAdatper hwAdatper;

    /**
     * 微信支付的预支付交易单号，支付成功后作为流水号通知服务器
     */
    public String prepayId;

    /**
     * 正在支付的订单id
     */
    public long orderId;

    /**
     * 支付渠道：PayForOrderActivity中选中的单选按钮序号
     */
    public int payChannel;

    /**
     * 实付金额
     */
    private BigDecimal realAmount;

    /**
     * 正在支付的订单的商品行（ShoppingCart列表的JSON），支付结果界面显示它
     */
    private String successOrder;

    /**
     * 选中的优惠券，没有选中时为null
     */
    private ShoppingCart redPacketWare;

    public static FrontendApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so that later callers of getInstance never see null once the
        // app has started.
        mInstance = this;
        // Fresco must be initialized before any SimpleDraweeView is inflated, such as those of
        // ImageViewActivity or the favorites list.
        Fresco.initialize(this);
        initUser();
    }

    /**
     * Reads the user and token kept by putUser.
     */
    private void initUser() {
        String userJson = PreferencesUtils.getString(this, USER_JSON);
        // clearUser writes empty strings, so after a logout this check fails and both user and
        // token stay null; the token is read only when a user was stored.
        if (!TextUtils.isEmpty(userJson)) {
            user = JSONUtil.fromJson(userJson, User.class);
            token = PreferencesUtils.getString(this, TOKEN);
        }
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    /**
     * The logged-in user, or null. Context's own getUser() returns the system's UserHandle, so the
     * app's user goes by this name.
     */
    public User getUser_2() {
        return user;
    }

    public String getToken() {
        return token;
    }

    /**
     * Keeps the logged-in user and token, also in the preferences.
     */
    public void putUser(User user, String token) {
        this.user = user;
        this.token = token;
        PreferencesUtils.putString(this, USER_JSON, JSONUtil.toJSON(user));
        PreferencesUtils.putString(this, TOKEN, token);
    }

    /**
     * Forgets the user and token, also in the preferences.
     */
    public void clearUser() {
        this.user = null;
        this.token = null;
        PreferencesUtils.putString(this, USER_JSON, "");
        PreferencesUtils.putString(this, TOKEN, "");
    }

    /**
     * Keeps the screen to open once the user has logged in.
     */
    public void putIntent(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }

    /**
     * Opens the kept screen from the given context and forgets it.
     */
    public void jumpToTargetActivity(Context context) {
        // Callers check getIntent() for null first, as LoginActivity does; clearing the intent
        // afterwards keeps a later login from reopening the same screen.
        context.startActivity(intent);
        this.intent = null;
    }

    public BigDecimal getRealAmount() {
        return realAmount;
    }

    public String getSuccessOrder() {
        return successOrder;
    }

    /**
     * Keeps the chosen coupon; null when none is chosen.
     */
    public void setRedPacketWare(ShoppingCart redPacketWare) {
        this.redPacketWare = redPacketWare;
    }
}
