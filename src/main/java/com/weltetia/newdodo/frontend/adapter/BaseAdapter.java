/*
 * Base for the list adapters: subclasses give a row layout and convert, and the adapter inflates
 * rows, hands each holder the click listener, and binds each row by calling convert with the item
 * at its position. The item list is shared with whoever passed it in, and refreshData and
 * loadMoreData change it in place and notify the RecyclerView.
 */
package com.weltetia.newdodo.frontend.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items: one layout per row, bound by convert. Item clicks
 * report the holder's layout position, so inside a HeaderAndFooterRecyclerViewAdapter the
 * position counts the header rows too.
 */
public abstract class BaseAdapter<T, H extends BaseViewHolder> extends RecyclerView.Adapter<BaseViewHolder> {

    protected List<T> datas;
    protected final Context context;
    protected int layoutResId;

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public BaseAdapter(Context context, int layoutResId) {
        this(context, layoutResId, null);
    }

    /**
     * The list is kept as it is (not copied), so the caller's list and the adapter stay the same
     * list until refreshData.
     */
    public BaseAdapter(Context context, int layoutResId, List<T> datas) {
        this.context = context;
        this.layoutResId = layoutResId;
        // A null list becomes an empty one, so getItem and the data methods never see null.
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        // Every holder is a plain BaseViewHolder built with the listener that is current at this
        // moment.
        return new BaseViewHolder(view, mOnItemClickListener);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The cast to H is unchecked: a subclass using a holder type other than BaseViewHolder
        // must also override onCreateViewHolder, or the cast fails in convert.
        convert((H) holder, getItem(position));
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public List<T> getDatas() {
        return datas;
    }

    /**
     * Replaces every item with the given ones. The new items are copied first, so passing the
     * adapter's own list keeps its items.
     */
    public void refreshData(List<T> list) {
        List<T> items = new ArrayList<T>(list);
        datas.clear();
        datas.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Appends the items after the current ones.
     */
    public void loadMoreData(List<T> list) {
        // Example: with 10 items and 5 new ones, positions 10 to 14 are reported as inserted, so
        // the existing rows are not rebound.
        int begin = datas.size();
        datas.addAll(list);
        notifyItemRangeInserted(begin, list.size());
    }

    /**
     * Must be set before the rows are created, since each holder keeps the listener it got.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    protected abstract void convert(H holder, T item);
}
