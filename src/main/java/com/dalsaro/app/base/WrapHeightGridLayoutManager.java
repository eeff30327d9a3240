package com.dalsaro.app.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid manager that measures its height from its items, so it can size itself to its content
 * inside a parent that does not bound it.
 */
public class WrapHeightGridLayoutManager extends GridLayoutManager {
    private int[] mMeasuredDimension = new int[2];
    private int mChildPerLines;

    public WrapHeightGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        mChildPerLines = spanCount;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        // Sum up the height of one child per row
        int measuredHeight = 0;
        // Steps by the span count so only the first item of each row is measured. Every item in a
        // row is assumed to share that height. With 10 items and 3 spans, positions 0, 3, 6 and 9
        // are measured, giving 4 rows.
        // Each child is measured in its column's share of the width, and its height is left free.
        for (int i = 0; i < getItemCount(); i = i + mChildPerLines) {
            measureScrapChild(recycler, i, View.MeasureSpec.makeMeasureSpec(widthSize / mChildPerLines, View.MeasureSpec.getMode(widthSpec)),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), mMeasuredDimension);

            measuredHeight += mMeasuredDimension[1];
        }
        // The size is set here only when the summed rows exceed the given height. EXACTLY keeps
        // the parent's height; other modes use the summed height. Otherwise the default grid
        // measuring applies.
        if (measuredHeight > heightSize) {
            setMeasuredDimension(widthSize, heightMode == View.MeasureSpec.EXACTLY ? heightSize : measuredHeight);
        } else {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }

    }

    private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        View view = recycler.getViewForPosition(position);
        super.measureChildWithMargins(view, 0, 0);
        if (null != view) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    getPaddingLeft() + getPaddingRight() + getDecoratedLeft(view) + getDecoratedRight(view),
                    p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom() + getPaddingBottom() + getDecoratedBottom(view),
                    p.height);
            view.measure(childWidthSpec, childHeightSpec);
            measuredDimension[0] = getDecoratedMeasuredWidth(view) + p.leftMargin + p.rightMargin;
            measuredDimension[1] = getDecoratedMeasuredHeight(view) + p.bottomMargin + p.topMargin;
            // Returns the measured view to the recycler so the layout pass can reuse it.
            recycler.recycleView(view);
        }
    }
}
