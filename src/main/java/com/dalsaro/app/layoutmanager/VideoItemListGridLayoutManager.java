/*
 * A grid layout manager that sizes its RecyclerView to fit every row. The row height is computed
 * from the screen width rather than measured from a child. The constructor reads the theme's list
 * divider and registers a pre-draw listener, and updateHeight registers another one. Each listener
 * applies the height once and then unregisters itself. The resulting height counts every row, one
 * more divider than rows, and 10dp per row.
 */
package com.dalsaro.app.layoutmanager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;

import com.dalsaro.app.adapter.VideoItemListAdapter;
import com.dalsaro.app.utils.DensityUtil;

import me.jingbin.library.ByRecyclerView;

public class VideoItemListGridLayoutManager extends GridLayoutManager {
    Context context;
    VideoItemListAdapter adapter;


    TypedArray styledAttributes;
    Drawable mDivider;
    ViewTreeObserver treeObserver;

    /**
     * A null context skips both reading the divider and registering the listener.
     */
    public VideoItemListGridLayoutManager(Context context, int spanCount, VideoItemListAdapter adapter, ByRecyclerView recyclerView) {
        super(context, spanCount);
        this.context = context;
        this.adapter = adapter;
        if (context != null) {
            styledAttributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
            mDivider = styledAttributes.getDrawable(0);
            styledAttributes.recycle();
            treeObserver = recyclerView.getViewTreeObserver();
            treeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    calculeRecyclerViewFullHeight(recyclerView);
                    if (recyclerView.getViewTreeObserver().isAlive()) {
                        recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    // The listener unregisters itself after one run and returns true so drawing
                    // continues.
                    return true;
                }
            });

        }
    }

    /**
     * Call this after the item count changes; the new height is applied on the next pre-draw.
     */
    public void updateHeight(ByRecyclerView recyclerView) {
        treeObserver = recyclerView.getViewTreeObserver();
        treeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                calculeRecyclerViewFullHeight(recyclerView);
                if (recyclerView.getViewTreeObserver().isAlive()) {
                    recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return true;
            }
        });
    }

    private void calculeRecyclerViewFullHeight(ByRecyclerView recyclerView) {
        // The index of the last child, clamped to 0 when there are none; it only serves to check
        // that a child exists.
        int childIndex = recyclerView.getChildCount() - 1;
        int index = childIndex < 0 ? 0 : childIndex;
        // two 16:9 items per row across 10/12 of the screen width
        float itemHeight = DensityUtil.getDisplayWidth() * (10f / 12f) / 2 / (16f / 9f);
        // Nothing is set until at least one child is laid out, and the listener still unregisters
        // itself.
        if (recyclerView != null && recyclerView.getChildAt(index) != null) {
            // This is ceiling division of the item count by the span count: 5 items in 2 spans
            // gives 3 rows.
            int rowCount = adapter.getItemCount() / getSpanCount();
            if (adapter.getItemCount() % getSpanCount() > 0) {
                rowCount = rowCount + 1;
            }
            // Generic ViewGroup params are used, so any parent layout works. itemHeight is
            // truncated to an int before it is multiplied, dropping the fraction for each row
            // (253.125 becomes 253).
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            // The ceil term equals rowCount, so each row adds 10dp, and there is one more divider than
            // rows. Example: 5 items in 2 columns gives 3 rows, so the height is 759 + 4 × divider
            // + 3 × 10dp.
            layoutParams.height = (int) itemHeight * rowCount + mDivider.getIntrinsicHeight() * (rowCount + 1) + (int)Math.ceil((double)adapter.getItemCount()/getSpanCount())*DensityUtil.dip2px(context, 10);
            recyclerView.setLayoutParams(layoutParams);
        }
    }
}
