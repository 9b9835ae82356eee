/*
 * Lists the logged-in user's favorite goods. onCreate sets up the toolbar and starts one GET with
 * the username and token. When the list arrives, showFavorites builds a FavoriteAdapter over it
 * and sets up the RecyclerView's layout manager, animator and dividers. Each row shows the goods'
 * image, name and price.
 */
package com.weltetia.newdodo.frontend.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.weltetia.newdodo.frontend.FrontendApplication;
import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.adapter.BaseViewHolder;
import com.weltetia.newdodo.frontend.adapter.SimpleAdapter;
import com.weltetia.newdodo.frontend.adapter.decoration.DividerItemDecoration;
import com.weltetia.newdodo.frontend.bean.Favorites;
import com.weltetia.newdodo.frontend.bean.Wares;
import com.weltetia.newdodo.frontend.http.OkHttpHelper;
import com.weltetia.newdodo.frontend.http.SpotsCallBack;
import com.weltetia.newdodo.frontend.widget.CNiaoToolBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.okhttp.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏：列出当前用户收藏的商品
 */
public class MyFavoriteActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    private CNiaoToolBar mToolBar;

    @ViewInject(R.id.recycler_view)
    private RecyclerView mRecyclerView;

    private OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorite);
        ViewUtils.inject(this);
        initToolBar();
        getFavorites();
    }

    private void initToolBar() {
        mToolBar.setTitle("我的收藏");
        mToolBar.setImageViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Requires a logged-in user, since the username and token come from the application object; a
     * failed request leaves the list without an adapter.
     */
    private void getFavorites() {
        Map<String, Object> params = new HashMap<>(2);
        params.put("user_id", FrontendApplication.getInstance().getUser_2().getUsername());
        params.put("token", FrontendApplication.getInstance().getToken());

        okHttpHelper.get("http://203.0.113.10:88/api/favorite/list", params, new SpotsCallBack<List<Favorites>>(this) {
            @Override
            public void onSuccess(Response response, List<Favorites> favorites) {
                showFavorites(favorites);
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    private void showFavorites(List<Favorites> favorites) {
        // A RecyclerView lays out nothing without a layout manager, so the rows appear once the
        // manager is set in this same call.
        mRecyclerView.setAdapter(new FavoriteAdapter(this, favorites));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
    }

    /**
     * One row per favorite: the goods' image, name and price.
     */
    static class FavoriteAdapter extends SimpleAdapter<Favorites> {

        FavoriteAdapter(Context context, List<Favorites> datas) {
            super(context, R.layout.template_my_favorite, datas);
        }

        @Override
        protected void convert(BaseViewHolder holder, Favorites favorites) {
            // Each Favorites wraps one Wares, which supplies every value shown in the row.
            Wares wares = favorites.getWares();
            holder.getTextView(R.id.text_title).setText(wares.getName());
            // The price is prefixed with the yuan sign, e.g. a price of 12.5 shows "¥12.5".
            holder.getTextView(R.id.text_price).setText("¥" + wares.getPrice());
            SimpleDraweeView draweeView = (SimpleDraweeView) holder.getView(R.id.drawee_view);
            // Fresco loads the image from the URL, and the holder caches the looked-up view so
            // that rebinds skip findViewById.
            draweeView.setImageURI(Uri.parse(wares.getImgUrl()));
        }
    }
}
