/*
 * Binds order items into rows showing the product image, name, price, unit and spec with quantity.
 * The constructor that takes an OrderDetailActivity fixes the layout to template_my_orders_detail,
 * while the other two take any layout id. onItemClick has an empty body.
 */
package com.weltetia.newdodo.frontend.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.activity.OrderDetailActivity;
import com.weltetia.newdodo.frontend.bean.OrderItem;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

public class OrderDetailAdapter extends SimpleAdapter<OrderItem> implements BaseAdapter.OnItemClickListener{


    public OrderDetailAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public OrderDetailAdapter(Context context, int layoutId, List<OrderItem> datas) {
        super(context, layoutId, datas);
    }

    public OrderDetailAdapter(OrderDetailActivity context, List<OrderItem> datas) {
        super(context, R.layout.template_my_orders_detail, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderItem item) {
        // "0.00" always shows two decimals, so 12.5 becomes "12.50". "0" shows a whole number
        // using DecimalFormat's default half-even rounding, so 2.5 becomes "2" and 3.5 becomes
        // "4".
        DecimalFormat df = new DecimalFormat("0.00");
        DecimalFormat df1 = new DecimalFormat("0");
        // Tagging with 1 groups these loads so Picasso can pause or cancel them together by that
        // tag.
        Picasso.with(context).load(item.getHomeImages()).tag(1).placeholder(new ColorDrawable(Color.parseColor("#f5f5f5"))).into(holder.getImageView(R.id.goods_image));
        holder.getTextView(R.id.goods_name).setText(item.getProductName());

        holder.getTextView(R.id.goods_price).setText(df.format(item.getPrice()));
        holder.getTextView(R.id.goods_price_unit).setText("/" + item.getUnit());
        holder.getTextView(R.id.goods_spec).setText(item.getSpecName() + "x" + df1.format(item.getSpecAmount()));
    }

    @Override
    public void onItemClick(View view, int position) {

    }


}
