/*
 * Computes per-row offsets only and draws nothing.
 */
package com.weltetia.newdodo.frontend.adapter.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces rows apart like cards: 8dp on the left, right and top of every row, and below the last.
 */
public class CardViewtemDecortion extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 8dp converted to pixels by screen density; at density 3 this is 24px.
        int space = (int) (8 * view.getResources().getDisplayMetrics().density);
        int position = parent.getChildAdapterPosition(view);
        // Only the last row gets bottom space; between rows, the next row's top offset alone makes
        // the single gap.
        boolean last = position == state.getItemCount() - 1;
        outRect.set(space, space, space, last ? space : 0);
    }
}
