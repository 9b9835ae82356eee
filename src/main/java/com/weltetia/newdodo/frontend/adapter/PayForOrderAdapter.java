/*
 * Binds order items into template_pay_for_order rows. convert writes the same values into every
 * row, whatever the item holds. The OrderDetailActivity constructor fixes the layout, the other
 * two take any layout id, and onItemClick has an empty body.
 */
package com.weltetia.newdodo.frontend.adapter;

import android.content.Context;
import android.view.View;

import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.activity.OrderDetailActivity;
import com.weltetia.newdodo.frontend.bean.OrderItem;

import java.text.DecimalFormat;
import java.util.List;

public class PayForOrderAdapter extends SimpleAdapter<OrderItem> implements BaseAdapter.OnItemClickListener{


    public PayForOrderAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public PayForOrderAdapter(Context context, int layoutId, List<OrderItem> datas) {
        super(context, layoutId, datas);
    }

    public PayForOrderAdapter(OrderDetailActivity context, List<OrderItem> datas) {
        super(context, R.layout.template_pay_for_order, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderItem item) {
        DecimalFormat df = new DecimalFormat("0.00");
        // The name, unit price and count are cleared and the total is set to the fixed text
        // "¥1400", so the bound item's data is not shown.
        holder.getTextView(R.id.text_goods_name).setText("");
        holder.getTextView(R.id.text_goods_single_price).setText("");
        holder.getTextView(R.id.text_goods_num).setText("");
        holder.getTextView(R.id.text_goods_price).setText("¥1400");
    }

    @Override
    public void onItemClick(View view, int position) {

    }


}
