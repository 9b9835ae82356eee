/*
 * Lists the current user's coupons and lets the user pick one for an order. onCreate clears the
 * coupon held on the application object, reads the optional "realAmount" extra, then starts a
 * server request for the user's coupons. The reply either shows an empty-state layout or fills a
 * RecyclerView through RedPacketAdapter. The activity closes with RESULT_CODE when the adapter
 * reports that a coupon was chosen, and also when the toolbar button is tapped. onResume clears
 * the stored coupon again.
 */
package com.weltetia.newdodo.frontend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.weltetia.newdodo.frontend.FrontendApplication;
import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.adapter.RedPacketAdapter;
import com.weltetia.newdodo.frontend.adapter.decoration.DividerItemDecoration;
import com.weltetia.newdodo.frontend.bean.ShoppingCart;
import com.weltetia.newdodo.frontend.http.OkHttpHelper;
import com.weltetia.newdodo.frontend.http.SpotsCallBack;
import com.weltetia.newdodo.frontend.utils.ToastUtils;
import com.weltetia.newdodo.frontend.widget.CNiaoToolBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.okhttp.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedPacketActivity extends BaseActivity {

    @ViewInject(R.id.red_packet_toolbar)
    private CNiaoToolBar cNiaoToolBar;

    @ViewInject(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.no_red_packet_layout)
    LinearLayout noRedPacketLayout;
    RedPacketAdapter mAdatper;

    /**
     * Taken from the launching Intent. When it is null or empty, the adapter is built without an
     * amount.
     */
    private String realAmount;


    private OkHttpHelper httpHelper = OkHttpHelper.getInstance();

    /**
     * Sent both when a coupon is chosen and when the toolbar button is tapped, with the same
     * "back" extra. The result alone therefore does not tell the caller which of the two happened.
     */
    public static final int RESULT_CODE = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_red_packets_list);

        ViewUtils.inject(this);

        // Clears any coupon left on the application singleton before the list appears. onResume
        // repeats this each time the screen comes back.
        FrontendApplication.getInstance().setRedPacketWare(null);

        init();

    }

    private void init() {

        // Read before the request starts, so the value is in place when showData runs inside the
        // network callback.
        realAmount = getIntent().getStringExtra("realAmount");

        initToolBar();
        initRecyclerView();
    }

    private void initRecyclerView() {
        getDatas();

    }

    private void getDatas() {

        Map<String, Object> param = new HashMap<>();

        // Coupons are requested per user, keyed by the username of the user stored on the
        // application object.
        param.put("user_id", FrontendApplication.getInstance().getUser_2().getUsername());

        // SpotsCallBack parses the reply into a list of ShoppingCart. The callbacks below then
        // switch the views or show the error.
        httpHelper.get("http://203.0.113.10:88/api/ListCusCoupons", param, new SpotsCallBack<List<ShoppingCart>>(this) {
            @Override
            public void onSuccess(Response response, List<ShoppingCart> shoppingCarts) {

                // A null reply and an empty list both show the empty layout and hide the list. Any
                // non-empty list does the reverse and is bound.
                if (shoppingCarts == null || shoppingCarts.size() == 0) {
                    noRedPacketLayout.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    noRedPacketLayout.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);

                    showData(shoppingCarts);

                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // On failure only a toast is shown. Both views keep the visibility they had.
                ToastUtils.show(RedPacketActivity.this, "获取数据失败");
            }
        });


    }

    private void showData(List<ShoppingCart> datas) {

        // Every item is unchecked before binding, so no coupon appears preselected whatever the
        // server sent.
        for (ShoppingCart cart : datas) {
            cart.setIsChecked(false);
        }

        // TextUtils.isEmpty treats null and "" alike. Either one picks the constructor that takes
        // no amount.
        if (!TextUtils.isEmpty(realAmount)) {
            mAdatper = new RedPacketAdapter(this, datas, realAmount);
        } else {
            mAdatper = new RedPacketAdapter(this, datas);
        }

        mAdatper.setHavedChoosedRedPacket(new RedPacketAdapter.HavedChoosedRedPacket() {
            @Override
            public void choosed() {

                Intent data = new Intent();
                data.putExtra("back", "Back Data");
                setResult(RESULT_CODE, data);


                finish();
            }
        });

        // showData runs once per successful reply. Each run sets a new adapter and adds one more
        // divider decoration.
        mRecyclerView.setAdapter(mAdatper);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
    }

    @Override
    protected void onResume() {
        super.onResume();

        FrontendApplication.getInstance().setRedPacketWare(null);
    }

    public void initToolBar() {
        cNiaoToolBar.setTitle("我的优惠券");

        // The toolbar image returns the same result and extra as choosing a coupon.
        cNiaoToolBar.setImageViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();

                //  数据是使用Intent返回
                data.putExtra("back", "Back Data");

                //  设置返回数据
                setResult(RESULT_CODE, data);

                finish();
            }
        });

    }

}
