/*
 * Binds one Wares to a goods row: the name and image always, then either the price and unit or a
 * login prompt, chosen on each bind by whether the application holds a user. The add button
 * forwards to whichever OnItemBtnClickListener is set when it is clicked, so the listener can be
 * set after the adapter is built. The activity passed in is used only to start the login screen
 * from a guest row.
 */
package com.weltetia.newdodo.frontend.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.weltetia.newdodo.frontend.FrontendApplication;
import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.activity.LoginActivity;
import com.weltetia.newdodo.frontend.bean.Wares;

import java.util.List;

/**
 * Goods list row: image, name, and a button that hands the row's ware to the
 * OnItemBtnClickListener. As on the goods detail screen, the price shows only for a logged-in
 * user; a guest sees the login text, which opens LoginActivity from the given activity.
 */
public class HWAdatper extends SimpleAdapter<Wares> {

    /**
     * Host activity that starts LoginActivity when a guest taps the login text.
     */
    private Activity activity;

    /**
     * Read when the button is clicked, not when the row is bound, so setting it later still
     * reaches rows already on screen.
     */
    private OnItemBtnClickListener onItemBtnClickListener;

    public interface OnItemBtnClickListener {
        void onItemBtnClick(View view, Wares wares);
    }

    public HWAdatper(Context context, List<Wares> datas, Activity activity) {
        super(context, R.layout.template_hw_wares, datas);
        this.activity = activity;
    }

    public void setOnItemBtnClickListener(OnItemBtnClickListener onItemBtnClickListener) {
        this.onItemBtnClickListener = onItemBtnClickListener;
    }

    @Override
    protected void convert(BaseViewHolder holder, final Wares wares) {
        holder.getTextView(R.id.text_title).setText(wares.getName());
        SimpleDraweeView draweeView = (SimpleDraweeView) holder.getView(R.id.drawee_view);
        draweeView.setImageURI(Uri.parse(wares.getImgUrl()));

        // Checked on every bind, so rows bound after login show prices, while rows already on
        // screen keep their guest look until they are bound again.
        if (FrontendApplication.getInstance().getUser_2() != null) {
            // Both price views are made visible again because a recycled row may last have been
            // bound as a guest row.
            holder.getTextView(R.id.text_price).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.text_lastLabel).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.text_login).setVisibility(View.GONE);
            holder.getTextView(R.id.text_price).setText("¥" + wares.getPrice());
            holder.getTextView(R.id.text_lastLabel).setText("/" + wares.getUnit());
        } else {
            // Hides price views that a recycled row may still show from a bind made while logged
            // in.
            holder.getTextView(R.id.text_price).setVisibility(View.GONE);
            holder.getTextView(R.id.text_lastLabel).setVisibility(View.GONE);
            holder.getTextView(R.id.text_login).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.text_login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                }
            });
        }

        // Some lists (the hot goods tab) set no button listener; there the button does nothing.
        holder.getButton(R.id.btn_hw_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemBtnClickListener != null) {
                    // Passes the button view and the ware captured at this bind, so a recycled row
                    // reports the ware it shows now.
                    onItemBtnClickListener.onItemBtnClick(v, wares);
                }
            }
        });
    }
}
