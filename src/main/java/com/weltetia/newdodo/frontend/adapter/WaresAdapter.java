/*
 * Fills grid cells of template_grid_wares with a product's name, its price prefixed by "￥" and a
 * network image shown by Fresco's SimpleDraweeView.
 */
package com.weltetia.newdodo.frontend.adapter;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.bean.Wares;

import java.util.List;

public class WaresAdapter extends SimpleAdapter<Wares> {
    public WaresAdapter(Context context, List<Wares> datas) {
        super(context, R.layout.template_grid_wares, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, Wares wares) {
        holder.getTextView(R.id.text_title).setText(wares.getName());
        // The price appears as its own text with no fixed decimal places, unlike the two-place
        // format in OrderDetailAdapter.
        holder.getTextView(R.id.text_price).setText("￥" + wares.getPrice());
        // 使用SimpleDraweeView显示网络图片
        SimpleDraweeView view = (SimpleDraweeView) holder.getView(R.id.drawee_view);
        view.setImageURI(Uri.parse(wares.getImgUrl()));
    }
}
