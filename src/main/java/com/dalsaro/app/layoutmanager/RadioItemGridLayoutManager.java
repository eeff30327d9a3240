/*
 * A grid layout manager that also resizes its RecyclerView so every row fits without scrolling.
 * The constructor reads the theme's list divider and registers a pre-draw listener, and
 * updateHeight registers another one. Each listener runs calculeRecyclerViewFullHeight once and
 * then removes itself. That method takes the first child's height as the row height. It sets the
 * view height to the rows times the item height, plus one divider between rows, plus 20dp.
 */
package com.dalsaro.app.layoutmanager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import com.dalsaro.app.adapter.RadioListAdapter;
import com.dalsaro.app.utils.DensityUtil;

import me.jingbin.library.ByRecyclerView;

public class RadioItemGridLayoutManager extends GridLayoutManager {
    Context context;
    RadioListAdapter adapter;


    TypedArray styledAttributes;
    Drawable mDivider;
    ViewTreeObserver treeObserver;

    public RadioItemGridLayoutManager(Context context, int spanCount, RadioListAdapter adapter, ByRecyclerView recyclerView) {
        super(context, spanCount);
        this.context = context;
        this.adapter = adapter;
        // With a null context no divider is read and no listener is registered.
        if (context != null) {
            styledAttributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
            mDivider = styledAttributes.getDrawable(0);
            // The TypedArray is released once the drawable is read, and the drawable stays usable.
            styledAttributes.recycle();
            treeObserver = recyclerView.getViewTreeObserver();
            treeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    calculeRecyclerViewFullHeight(recyclerView);
                    if (recyclerView.getViewTreeObserver().isAlive()) {
                        recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    // Returning true lets the current frame draw; removing the listener first
                    // makes it fire only once.
                    return true;
                }
            });

        }
    }

    /**
     * Call this after the adapter's item count changes so the height is recomputed on the next
     * pre-draw.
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
        // If no child is laid out yet, nothing is set, yet the listener still removes itself, so
        // the height stays unchanged until updateHeight is called.
        if (recyclerView != null && recyclerView.getChildAt(0) != null) {
            int itemHeight = recyclerView.getChildAt(0).getHeight();
            // This is ceiling division: 7 items in 3 spans gives 2 rows plus 1 for the remainder,
            // so 3 rows.
            int rowCount = adapter.getItemCount() / getSpanCount();
            if (adapter.getItemCount() % getSpanCount() > 0) {
                rowCount = rowCount + 1;
            }
            // The cast requires the RecyclerView's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.height = itemHeight * rowCount + mDivider.getIntrinsicHeight() * (rowCount - 1) + (DensityUtil.dip2px(context, 5)*4);
            recyclerView.setLayoutParams(layoutParams);
        }
    }
}
