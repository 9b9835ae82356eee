/*
 * Puts a list of header views in front of an inner adapter's rows within one RecyclerView adapter.
 * Each header gets its own view type built from its index, which onCreateViewHolder turns back
 * into that index; every other type, creation and bind goes to the inner adapter, with the header
 * count subtracted from positions. An observer registered in the constructor relays the inner
 * adapter's change events with positions moved down by the header count at the time each event
 * fires.
 */
package com.weltetia.newdodo.frontend.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter and shows header views above its rows. Header i sits at position i, so the
 * inner row at index n is at position n + getHeaderViewsCount(). Changes the inner adapter
 * reports are passed on with the same shift.
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header view types count up from here, far below any type an inner adapter uses.
     */
    private static final int TYPE_HEADER_VIEW = Integer.MIN_VALUE;

    private RecyclerView.Adapter<RecyclerView.ViewHolder> mInnerAdapter;

    /**
     * List order is display order; this class only ever appends to it.
     */
    private List<View> mHeaderViews = new ArrayList<View>();

    /**
     * Holds no state of its own; each event reads getHeaderViewsCount when it fires, so headers
     * added later shift later events correctly.
     */
    private RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            int headerViewsCount = getHeaderViewsCount();
            // Only the two end positions are shifted and passed on, as a single item move.
            notifyItemMoved(fromPosition + headerViewsCount, toPosition + headerViewsCount);
        }
    };

    @SuppressWarnings("unchecked")
    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        this.mInnerAdapter = innerAdapter;
        // Registered here so that changes the inner adapter announces reach the RecyclerView
        // shifted by the header count.
        mInnerAdapter.registerAdapterDataObserver(mDataObserver);
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return mInnerAdapter;
    }

    /**
     * Adds the view below the headers already added.
     */
    public void addHeaderView(View header) {
        mHeaderViews.add(header);
        // The new header's position equals the old list size; with two headers, a third is
        // inserted at position 2 and every inner row moves down by one.
        notifyItemInserted(mHeaderViews.size() - 1);
    }

    public int getHeaderViewsCount() {
        return mHeaderViews.size();
    }

    private boolean isHeader(int position) {
        return position < getHeaderViewsCount();
    }

    @Override
    public int getItemCount() {
        // Headers plus inner rows; for example, 2 headers and 5 rows give 7 positions.
        return getHeaderViewsCount() + mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            // Header 0 gets Integer.MIN_VALUE and header 1 gets Integer.MIN_VALUE + 1; distinct
            // types keep RecyclerView from reusing one header's holder for another.
            return TYPE_HEADER_VIEW + position;
        }
        return mInnerAdapter.getItemViewType(position - getHeaderViewsCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only header types fall below MIN_VALUE plus the header count, so subtracting MIN_VALUE
        // gives the index back: MIN_VALUE + 1 maps to header 1. Inner adapter types must stay
        // outside that range.
        if (viewType < TYPE_HEADER_VIEW + getHeaderViewsCount()) {
            View header = mHeaderViews.get(viewType - TYPE_HEADER_VIEW);
            // A header without layout params spans the list's width.
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new HeaderViewHolder(header);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Headers need no binding: the holder wraps the header view itself, which keeps whatever
        // content it was given.
        if (!isHeader(position)) {
            mInnerAdapter.onBindViewHolder(holder, position - getHeaderViewsCount());
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
