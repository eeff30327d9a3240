/*
 * Spaces grid items as if there were four columns. Every side gets 5px, but the first column's
 * left side and the fourth column's right side get 20px. This widens the outer margins.
 */
package com.dalsaro.app.layoutmanager;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);
        // The column is the adapter position modulo 4. For example, position 7 is column 3 and
        // gets a 20px right inset. NO_POSITION (-1) gives -1 and takes the plain 5px branch. All
        // values are raw pixels, not dp.
        final int column = position % 4;
        if (column == 0) {
            outRect.left = 20;
            outRect.top = 5;
            outRect.right = 5;
            outRect.bottom = 5;
        } else if (column == 3) {
            outRect.left = 5;
            outRect.top = 5;
            outRect.right = 20;
            outRect.bottom = 5;
        } else {
            outRect.left = 5;
            outRect.top = 5;
            outRect.right = 5;
            outRect.bottom = 5;
        }
    }
}
