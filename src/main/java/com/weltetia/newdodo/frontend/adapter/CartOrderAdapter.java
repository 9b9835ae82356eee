/*
 * Reuses WareOrderAdapter's row binding unchanged for a list of cart lines; the constructor only
 * passes the context and lines up to it.
 */
package com.weltetia.newdodo.frontend.adapter;

import android.content.Context;

import com.weltetia.newdodo.frontend.bean.ShoppingCart;

import java.util.List;

/**
 * The ordered cart lines on the pay result screen, shown as the cart shows them.
 */
public class CartOrderAdapter extends WareOrderAdapter {

    public CartOrderAdapter(Context context, List<ShoppingCart> datas) {
        super(context, datas);
    }
}
