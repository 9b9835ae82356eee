/*
 * Binds cart entries into template_order_wares rows and computes totals over the checked entries
 * only. getReal sums count × price × amount, and getSubAmount sums each entry's sub-amount.
 * getPaySubAmount takes the largest pay sub-amount. getShip always returns zero, so getTotalPrice
 * equals getReal. Every total returns zero for a null or empty list.
 */
package com.weltetia.newdodo.frontend.adapter;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.bean.ShoppingCart;

import java.math.BigDecimal;
import java.util.List;

public class WareOrderAdapter extends SimpleAdapter<ShoppingCart> {
    public WareOrderAdapter(Context context, List<ShoppingCart> datas) {
        super(context, R.layout.template_order_wares, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, ShoppingCart car) {
        holder.getTextView(R.id.text_title).setText(car.getName());
        // Every row gets the same fixed label, whatever the entry holds.
        holder.getTextView(R.id.text_firstLabel).setText("活动价");
        holder.getTextView(R.id.text_price).setText("¥" + car.getPrice());
        holder.getTextView(R.id.text_lastLabel).setText("/" + car.getUnit());
        // For example, spec "500g" with count 3 shows "500g×3".
        holder.getTextView(R.id.txt_specs_name).setText(car.getSpecName() + "×" + car.getCount());
        // 使用SimpleDraweeView显示网络图片
        SimpleDraweeView view = (SimpleDraweeView) holder.getView(R.id.drawee_view);
        view.setImageURI(Uri.parse(car.getImgUrl()));
    }

    public BigDecimal getTotalPrice() {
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
                sum = sum.add(new BigDecimal(String.valueOf(car.getCount())).multiply(new BigDecimal(String.valueOf(car.getPrice())).multiply(new BigDecimal(String.valueOf(car.getAmount())))));
            }
        }
        return sum;
    }

    public BigDecimal getPaySubAmount() {
        BigDecimal sum = new BigDecimal("0");
        if (!hasData()) return sum;
        // Largest pay sub-amount among checked items
        for (ShoppingCart car : datas) {
            if (car.isChecked()) {
                // Values go through String.valueOf for exact decimals. With checked values 5, 12
                // and 8 the result is 12; because the search starts at zero, no negative value is
                // ever chosen.
                BigDecimal carSum = new BigDecimal(String.valueOf(car.getPaySubAmount()));
                if (carSum.compareTo(sum) > 0)
                    sum = carSum;
            }
        }
        return sum;
    }

    public BigDecimal getSubAmount() {
        BigDecimal sum = new BigDecimal("0");
        if (!hasData()) return sum;
        for (ShoppingCart car : datas) {
            // Unchecked entries leave the sum as it is, so checked values 3.2 and 1.8 with one
            // unchecked 9 give 5.0.
            sum = car.isChecked() ? sum.add(new BigDecimal(String.valueOf(car.getSubAmount()))) : sum;
        }
        return sum;
    }

    private boolean hasData() {
        return datas != null && datas.size() > 0;
    }
}
