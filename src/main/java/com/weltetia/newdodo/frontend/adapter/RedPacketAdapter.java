/*
 * Shows shopping-cart entries as red-packet coupons in template_order_redpacket. When realAmount
 * is given, each row shows a checkbox, and onItemClick lets at most one coupon be checked. A click
 * rejects a coupon whose condition exceeds realAmount, stores the choice in FrontendApplication
 * and calls HavedChoosedRedPacket.choosed after 500 ms. Without realAmount the checkbox is hidden
 * and clicks change nothing. Both constructors register the adapter as its own item-click
 * listener. getReal sums count × price × amount over checked entries, and getShip always returns
 * zero, so getTotalPrice equals getReal.
 */
package com.weltetia.newdodo.frontend.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.weltetia.newdodo.frontend.FrontendApplication;
import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.bean.ShoppingCart;
import com.weltetia.newdodo.frontend.utils.ToastUtils;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.List;

public class RedPacketAdapter extends SimpleAdapter<ShoppingCart> implements BaseAdapter.OnItemClickListener {
    /**
     * Parsed with Integer.valueOf on click, so it must be a whole-number string such as "100";
     * "99.5" would throw NumberFormatException.
     */
    private String realAmount;
    /**
     * Must be set before a coupon is checked, because the delayed task calls it unconditionally.
     */
    private HavedChoosedRedPacket havedChoosedRedPacket;

    public HavedChoosedRedPacket getHavedChoosedRedPacket() {
        return havedChoosedRedPacket;
    }

    public void setHavedChoosedRedPacket(HavedChoosedRedPacket havedChoosedRedPacket) {
        this.havedChoosedRedPacket = havedChoosedRedPacket;
    }

    public RedPacketAdapter(Context context, List<ShoppingCart> datas) {
        super(context, R.layout.template_order_redpacket, datas);
        setOnItemClickListener(this);
    }

    public RedPacketAdapter(Context context, List<ShoppingCart> datas, String realAmount) {
        super(context, R.layout.template_order_redpacket, datas);
        this.realAmount = realAmount;
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder holder, ShoppingCart car) {
        CheckBox view = (CheckBox) holder.getView(R.id.checkbox);

        if (!TextUtils.isEmpty(realAmount)) {
            view.setVisibility(View.VISIBLE);
            view.setChecked(car.isChecked());
        } else {
            holder.getView(R.id.layout_checkbox).setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
        ImageView imageView = holder.getImageView(R.id.drawee_view);
        // An IllegalArgumentException from the image load is swallowed, so the row binds without
        // an image instead of failing. An empty address loads nothing: the row shows the
        // placeholder, not the image of the item it showed before.
        try {
            Picasso.with(context).load(TextUtils.isEmpty(car.getImgUrl()) ? null : car.getImgUrl()).placeholder(new ColorDrawable(Color.parseColor("#f5f5f5"))).into(imageView);
        } catch (IllegalArgumentException e) {
        }
    }

    public BigDecimal getTotalPrice() {
        // getShip's loop adds nothing, so its zero always selects the first branch and the result
        // is getReal.
        return getShip().compareTo(new BigDecimal("0")) == 0 ? getReal() : getReal().min(getShip());
    }

    public BigDecimal getShip() {
        BigDecimal sum = new BigDecimal("0");
        if (!hasData()) return sum;
        for (ShoppingCart car : datas) {
        }
        return sum;
    }

    public BigDecimal getReal() {
        BigDecimal sum = new BigDecimal("0");
        if (!hasData()) return sum;
        for (ShoppingCart car : datas) {
            if (car.isChecked()) {
                // Each factor goes through String.valueOf into BigDecimal, so decimal prices keep
                // their written digits instead of a binary approximation. For example, count 2,
                // price 3.5 and amount 1 add 7.0.
                sum = sum.add(new BigDecimal(String.valueOf(car.getCount())).multiply(new BigDecimal(String.valueOf(car.getPrice())).multiply(new BigDecimal(String.valueOf(car.getAmount())))));
            }
        }
        return sum;
    }

    private boolean hasData() {
        return datas != null && datas.size() > 0;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (!TextUtils.isEmpty(realAmount)) {
            ShoppingCart item = getItem(position);
            // An empty condition counts as 0 and always passes. Condition "50" against realAmount
            // "40" shows the toast and leaves every selection unchanged.
            int couponCondition = TextUtils.isEmpty(item.getCouponCondition()) ? 0 : Integer.valueOf(item.getCouponCondition());

            if (couponCondition > Integer.valueOf(realAmount)) {
                ToastUtils.show(context, "总价未达" + couponCondition + "元该优惠券无法使用");
                return;
            }

            item.setIsChecked(!item.isChecked());
            notifyItemChanged(position);
            if (item.isChecked()) {
                // Only one red packet may be selected at a time
                for (int index = 0; index < datas.size(); index++) {
                    // Each other row is unchecked and redrawn, even if it was already unchecked.
                    if (index != position) {
                        datas.get(index).setIsChecked(false);
                        notifyItemChanged(index);
                    }
                }
                FrontendApplication.getInstance().setRedPacketWare(item);
                // The Handler is bound to the thread handling the click, and the callback fires
                // 500 ms after the selection is stored.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        havedChoosedRedPacket.choosed();
                    }
                }, 500);


            } else {
                // Unchecking the only selected coupon clears the stored choice, and no callback is
                // made.
                FrontendApplication.getInstance().setRedPacketWare(null);
            }

        }
    }

    public interface HavedChoosedRedPacket {
        void choosed();
    }
}
