/*
 * Fixes BaseAdapter's holder type to BaseViewHolder, passing the layout id and optional data list
 * through unchanged.
 */
package com.weltetia.newdodo.frontend.adapter;

import android.content.Context;

import java.util.List;

public abstract class SimpleAdapter<T> extends BaseAdapter<T, BaseViewHolder> {

    public SimpleAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public SimpleAdapter(Context context, int layoutId, List<T> datas) {
        super(context, layoutId, datas);
    }

}
