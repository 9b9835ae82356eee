/*
 * Binds orders into template_my_orders rows: the added date, the total in yuan, the customer name
 * (shown only for short usernames), a four-step status track and a strip of item images. The "buy
 * more" button opens OrderDetailActivity with the order. setGrayImageAndText resets all four
 * status steps before the switch lights some of them pink, so a recycled row does not keep another
 * order's highlights. The nested OrderItemAdapter feeds an order's items to a NineGridAdapter
 * grid. onItemDelClick removes a row and then reports it to the listener.
 */
package com.weltetia.newdodo.frontend.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weltetia.newdodo.frontend.FrontendApplication;
import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.activity.OrderDetailActivity;
import com.weltetia.newdodo.frontend.bean.Order;
import com.weltetia.newdodo.frontend.bean.OrderItem;
import com.squareup.picasso.Picasso;
import com.w4lle.library.NineGridAdapter;

import java.util.List;

public class MyOrderAdapter extends SimpleAdapter<Order> {

    public void setListener(OnItemDelBtnClickListener listener) {
        this.listener = listener;
    }

    public MyOrderAdapter(Context context, List<Order> datas) {
        super(context, R.layout.template_my_orders, datas);
    }

    private OnItemDelBtnClickListener listener;

    @Override
    protected void convert(BaseViewHolder holder, final Order order) {

        // Everything from a "." onward (fractional seconds) is cut off, when there is one. For
        // example "yyyy-MM-ddTHH:mm:ss.SSS" and "yyyy-MM-ddTHH:mm:ss" show as "yyyy-MM-dd HH:mm:ss".
        final String dateTime = order.getDateAdded();
        String substring = dateTime.indexOf(".") < 0 ? dateTime : dateTime.substring(0, dateTime.indexOf("."));
        // Every "T" is replaced, and in the date form above the separator is the only one.
        String data = substring.replace("T", " ");
        holder.getTextView(R.id.txt_order_data).setText("  " + data);
        holder.getTextView(R.id.txt_order_money).setText("￥" + order.getTotal());
        // The name length is taken from the logged-in user held by the application, not from the
        // order. A username of 7 or more characters hides the customer name; 6 or fewer shows it.
        if (FrontendApplication.getInstance().getUser_2().getUsername().length() > 6) {
            holder.getTextView(R.id.txt_order_custom_name).setVisibility(View.GONE);
        } else {
            holder.getTextView(R.id.txt_order_custom_name).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.txt_order_custom_name).setText(order.getCustomerName());
        }
        // Must run before the switch, because the switch only sets the steps it reaches and never
        // turns any back to gray.
        setGrayImageAndText(holder);
        // Each status falls through to highlight all earlier steps as well
        switch (order.getAppStatus()) {
            // A returned order, and any status that matches no case, leaves all four steps gray.
            case "已退货":
                break;
            case "已签收":
                holder.getImageView(R.id.order_status__yqs_image).setImageResource(R.drawable.yiqianshou);
                holder.getTextView(R.id.order_status__yqs_text).setTextColor(Color.parseColor("#FF4891"));
            case "配送中":
                holder.getImageView(R.id.order_status__psz_image).setImageResource(R.drawable.peisongzhong);
                holder.getTextView(R.id.order_status__psz_text).setTextColor(Color.parseColor("#FF4891"));
            case "待发货":
                holder.getImageView(R.id.order_status__dfh_image).setImageResource(R.drawable.yizhifu);
                holder.getTextView(R.id.order_status__dfh_text).setTextColor(Color.parseColor("#FF4891"));
            case "待付款":
                holder.getImageView(R.id.order_status__dfk_image).setImageResource(R.drawable.yitijiao);
                holder.getTextView(R.id.order_status__dfk_text).setTextColor(Color.parseColor("#FF4891"));
            default:
        }

        LinearLayout gallery = (LinearLayout) holder.getView(R.id.id_gallery);
        // The row may be recycled, so images added for an earlier order are cleared before this
        // order's images are appended.
        gallery.removeAllViews();
        for (int i = 0; i < order.getItems().size(); i++) {
            ImageView mImg = new ImageView(context);
            mImg.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            mImg.setMaxHeight(75);
            mImg.setMaxWidth(75);
            // Each item's home image loads asynchronously through Picasso, and the light gray
            // placeholder shows until it arrives.
            Picasso.with(context).load(order.getItems().get(i).getHomeImages()).placeholder(new ColorDrawable(Color.parseColor("#f5f5f5"))).into(mImg);
            gallery.addView(mImg);

        }

        holder.getView(R.id.btn_buy_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                // The whole Order goes into the intent as an extra, so Order has to be
                // Serializable or Parcelable for this call to compile.
                intent.putExtra("order", order);
                context.startActivity(intent);
            }
        });
    }


    /**
     * The five status texts in the order the track advances, with the returned state last.
     */
    String[] status = new String[]{"待付款", "待发货", "配送中", "已签收", "已退货"};

    /**
     * The position must be valid in datas. The row is removed and its removal is announced before
     * the listener hears of it, so the listener sees a list that no longer holds the order.
     */
    private void onItemDelClick(View view, int position) {
        Order bean = getItem(position);
        datas.remove(bean);
        notifyItemRemoved(position);
        listener.onItemDelBtnClick(view, bean);
    }

    public interface OnItemDelBtnClickListener {
        void onItemDelBtnClick(View view, Order bean);

    }

    /**
     * Supplies one order's items to a NineGridAdapter, which asks for counts, addresses and a view
     * per cell.
     */
    class OrderItemAdapter extends NineGridAdapter {

        private List<OrderItem> items;

        public OrderItemAdapter(Context context, List<OrderItem> items) {
            super(context, items);
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the grid shows no cells.
            return items == null ? 0 : items.size();
        }

        @Override
        public String getUrl(int index) {
            return getItem(index).getHomeImages();
        }

        @Override
        public OrderItem getItem(int index) {
            return items == null ? null : this.items.get(index);
        }

        @Override
        public long getItemId(int index) {
            OrderItem item = getItem(index);
            // A missing item reports id 0.
            return item == null ? 0 : item.getId();
        }

        @Override
        public View getView(int index, View view) {
            // The passed view is ignored, so every call builds a fresh center-cropped image with a
            // gray background, filled by Picasso.
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(Color.parseColor("#f5f5f5"));
            Picasso.with(context).load(getUrl(index)).placeholder(new ColorDrawable(Color.parseColor("#f5f5f5"))).into(imageView);
            return imageView;
        }
    }

    /**
     * Sets all four steps to their gray icons and gray text, as the baseline that the status
     * switch builds on.
     */
    private void setGrayImageAndText(BaseViewHolder holder) {
        holder.getImageView(R.id.order_status__dfk_image).setImageResource(R.drawable.weitijiao);
        holder.getTextView(R.id.order_status__dfk_text).setTextColor(Color.GRAY);
        holder.getImageView(R.id.order_status__dfh_image).setImageResource(R.drawable.weizhifu);
        holder.getTextView(R.id.order_status__dfh_text).setTextColor(Color.GRAY);
        holder.getImageView(R.id.order_status__psz_image).setImageResource(R.drawable.weipeisong);
        holder.getTextView(R.id.order_status__psz_text).setTextColor(Color.GRAY);
        holder.getImageView(R.id.order_status__yqs_image).setImageResource(R.drawable.weiqianshou);
        holder.getTextView(R.id.order_status__yqs_text).setTextColor(Color.GRAY);
    }
}
