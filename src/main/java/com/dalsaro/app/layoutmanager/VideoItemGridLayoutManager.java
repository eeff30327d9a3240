/*
 * A grid layout manager that sets its RecyclerView to a fixed height of three rows. The row height
 * is measured from the first laid-out child. The constructor reads the theme's list divider and
 * registers a pre-draw listener, and updateHeight registers another one. Each listener applies the
 * height once and then unregisters itself. The item count does not change the result, so fewer
 * items leave blank space and further rows fall outside the set height.
 */
package com.dalsaro.app.layoutmanager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import com.dalsaro.app.adapter.VideoListAdapter;
import com.dalsaro.app.utils.DensityUtil;

import me.jingbin.library.ByRecyclerView;

public class VideoItemGridLayoutManager extends GridLayoutManager {
    Context context;
    VideoListAdapter adapter;


    TypedArray styledAttributes;
    Drawable mDivider;
    ViewTreeObserver treeObserver;

    public VideoItemGridLayoutManager(Context context, int spanCount, VideoListAdapter adapter, ByRecyclerView recyclerView) {
        super(context, spanCount);
        this.context = context;
        this.adapter = adapter;
        // With a null context no divider is read and no listener is registered.
        if (context != null) {
            styledAttributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
            mDivider = styledAttributes.getDrawable(0);
            // The TypedArray is released once the drawable is read.
            styledAttributes.recycle();
            treeObserver = recyclerView.getViewTreeObserver();
            treeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    calculeRecyclerViewFullHeight(recyclerView);
                    if (recyclerView.getViewTreeObserver().isAlive()) {
                        recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    // Returning true lets the frame draw; the listener removes itself so it fires
                    // only once.
                    return true;
                }
            });

        }
    }

    /**
     * Registers a one-shot pre-draw listener that reapplies the height on the next frame.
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
        // If no child is laid out yet, the height is left unchanged, but the listener is still
        // removed.
        if (recyclerView != null && recyclerView.getChildAt(0) != null) {
            int itemHeight = recyclerView.getChildAt(0).getHeight();
            int col = adapter.getItemCount() / getSpanCount();
            int yu = adapter.getItemCount() % getSpanCount();
            // The cast requires a LinearLayout parent. Example: with 150px items, a 2px divider
            // and dip2px(5) equal to 10, the height is 450 + 4 + 40 = 494px.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            // always sized for three rows
            layoutParams.height = itemHeight*3 + mDivider.getIntrinsicHeight() * 2 + (DensityUtil.dip2px(context, 5)*4);
            recyclerView.setLayoutParams(layoutParams);
        }
    }
}
