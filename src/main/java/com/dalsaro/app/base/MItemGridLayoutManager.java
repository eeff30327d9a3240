/*
 * Sizes a grid RecyclerView so that all of its rows fit without scrolling. The constructor and
 * updateHeight each register a one-shot pre-draw listener. That listener calls
 * calculeRecyclerViewFullHeight once and then removes itself. The height is worked out from the
 * screen width, the adapter's item count, the span count and the theme's list divider, not from
 * measured children.
 */
package com.dalsaro.app.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.utils.DensityUtil;

import me.jingbin.library.ByRecyclerView;

public class MItemGridLayoutManager extends GridLayoutManager {

    Context context;
    RecyclerView.Adapter adapter;
    //获取分割线
    TypedArray typedAttributes;
    //分割线Drawable
    Drawable mDivider;

    android.view.ViewTreeObserver treeObserver;

    /**
     * Reads the theme's list divider into mDivider and schedules the first height calculation for
     * the next pre-draw of the given view.
     */
    public MItemGridLayoutManager(Context context, int spanCount, RecyclerView.Adapter adapter, final ByRecyclerView recyclerView) {
        super(context, spanCount);
        this.context = context;
        this.adapter = adapter;
        if (context != null) {
            typedAttributes = context.obtainStyledAttributes(new int[]{
                    android.R.attr.listDivider
            });
            // The attributes are recycled right after the drawable is read, since only mDivider is
            // kept.
            mDivider = typedAttributes.getDrawable(0);
            typedAttributes.recycle();
            treeObserver = recyclerView.getViewTreeObserver();
            treeObserver.addOnPreDrawListener(new android.view.ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    calculeRecyclerViewFullHeight(recyclerView);
                    if (recyclerView.getViewTreeObserver().isAlive()) {
                        recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    // Returning true lets the current frame draw, so the new height takes effect
                    // on a later layout pass.
                    return true;
                }
            });
        }
    }

    /**
     * Registers another one-shot resize and replaces the stored observer field.
     */
    public void updateHeight(final ByRecyclerView recyclerView) {
        treeObserver = recyclerView.getViewTreeObserver();
        treeObserver.addOnPreDrawListener(new android.view.ViewTreeObserver.OnPreDrawListener() {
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


    /**
     * 计算 RecyclerView 的完全展开的高度
     */
    private void calculeRecyclerViewFullHeight(ByRecyclerView ryv) {
        // The last child only proves that something has been laid out. With no children,
        // getChildAt(0) is null and the height is left unchanged.
        int endViewPosition = ryv.getChildCount() - 1;
        if (endViewPosition < 0) {
            endViewPosition = 0;
        }
        final View childView = ryv.getChildAt(endViewPosition);
        float widthF = DensityUtil.getDisplayWidth() * 0.22327045f;
        float widthToHeightRatio = 0.73195875f;
        // The row height comes from the display width, not from the child. For example, a width of
        // 1080 gives 241.13, and dividing that by 0.73195875 gives a height of 329.
        int height = (int) (widthF/widthToHeightRatio);
        if (ryv != null && childView != null) {
            // This is ceiling division, so 6 items at span 3 give 2 rows with no remainder row.
            int childCount = adapter.getItemCount() / getSpanCount();
            if ((adapter.getItemCount() % getSpanCount()) > 0) {
                childCount += 1;
            }
            final ViewGroup.LayoutParams layoutParams = ryv.getLayoutParams();
            // Worked example: 7 items at span 3 give 3 rows and 4 dividers, and the quotient
            // 7/3 is rounded up by Math.ceil, so 3 gaps of 10dp are added.
            layoutParams.height = height * childCount + (childCount + 1) * mDivider.getIntrinsicHeight() + (int) (Math.ceil(adapter.getItemCount() / (double) getSpanCount())) * DensityUtil.dip2px(context, 10);
            // Setting the layout params makes the view lay out again at the new fixed height.
            ryv.setLayoutParams(layoutParams);
        }
    }
}
