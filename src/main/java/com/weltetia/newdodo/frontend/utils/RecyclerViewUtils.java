/*
 * Adds a header view to a RecyclerView through its HeaderAndFooterRecyclerViewAdapter, which owns
 * the header list.
 */
package com.weltetia.newdodo.frontend.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.weltetia.newdodo.frontend.adapter.HeaderAndFooterRecyclerViewAdapter;

/**
 * RecyclerView头部工具，配合HeaderAndFooterRecyclerViewAdapter使用
 */
public class RecyclerViewUtils {

    private RecyclerViewUtils() {
    }

    /**
     * Adds the view as the list's header. The RecyclerView must already hold a
     * HeaderAndFooterRecyclerViewAdapter; with another adapter nothing happens. A list that
     * already has a header keeps it.
     */
    public static void setHeaderView(RecyclerView recyclerView, View view) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();

        // The wrapping adapter must be set before this call; the method never wraps a plain
        // adapter itself.
        if (outerAdapter == null || !(outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }

        HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;
        // Calling this again, for example after each data reload, therefore adds no second header.
        if (headerAndFooterAdapter.getHeaderViewsCount() == 0) {
            headerAndFooterAdapter.addHeaderView(view);
        }
    }
}
