/*
 * Wraps one row view: looks up child views by id and caches them, and turns a click on the whole
 * row into an item click with the row's position.
 */
package com.weltetia.newdodo.frontend.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder that caches the views it has looked up and passes row clicks to the adapter's
 * listener with the row's layout position.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private SparseArray<View> views;
    private BaseAdapter.OnItemClickListener mOnItemClickListener;

    public BaseViewHolder(View itemView, BaseAdapter.OnItemClickListener onItemClickListener) {
        super(itemView);
        this.views = new SparseArray<View>();
        this.mOnItemClickListener = onItemClickListener;
        itemView.setOnClickListener(this);
    }

    public View getView(int id) {
        View view = views.get(id);
        // A missing id yields null, which is stored but not treated as cached, so it is looked up
        // again on each call.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public TextView getTextView(int id) {
        return (TextView) getView(id);
    }

    public ImageView getImageView(int id) {
        return (ImageView) getView(id);
    }

    public Button getButton(int id) {
        return (Button) getView(id);
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // Without a listener the click is ignored; rows created before setOnItemClickListener
            // keep a null listener here.
            mOnItemClickListener.onItemClick(v, getLayoutPosition());
        }
    }
}
