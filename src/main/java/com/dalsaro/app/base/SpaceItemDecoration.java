/*
 * Splits each gap between columns across its two neighbours so every column loses the same width,
 * and puts a gap before every row but the first.
 */
package com.dalsaro.app.base;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing for grids of {@code spanCount} columns (1 = a plain list): {@code space} px between
 * neighbouring columns and between rows, none at the outer edges. For horizontal lists the two
 * directions swap.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int spanCount;

    public SpaceItemDecoration(int space, int spanCount) {
        this.space = space;
        // At least 1, so the division and modulo below never divide by zero.
        this.spanCount = Math.max(1, spanCount);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view without an adapter position keeps zero offsets.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column;
        int row;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // The span lookup is used only when the manager's span count matches; otherwise position
        // arithmetic assumes one span per item.
        if (layoutManager instanceof GridLayoutManager && ((GridLayoutManager) layoutManager).getSpanCount() == spanCount) {
            GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) layoutManager).getSpanSizeLookup();
            column = lookup.getSpanIndex(position, spanCount);
            row = lookup.getSpanGroupIndex(position, spanCount);
        } else {
            column = position % spanCount;
            row = position / spanCount;
        }
        // Space 10, 3 columns: column 0 gets 0 and 7, column 1 gets 3 and 4, column 2 gets 6 and
        // 0; each gap sums to 10.
        int before = column * space / spanCount;
        int after = space - (column + 1) * space / spanCount;
        int rowGap = row > 0 ? space : 0;

        // GridLayoutManager extends LinearLayoutManager, so horizontal grids land here too.
        boolean horizontal = layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.HORIZONTAL;
        if (horizontal) {
            outRect.set(rowGap, before, 0, after);
        } else {
            outRect.set(before, rowGap, after, 0);
        }
    }
}
