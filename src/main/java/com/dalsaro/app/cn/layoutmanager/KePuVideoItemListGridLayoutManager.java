/*
 * Extends GridLayoutManager and also sets the hosting RecyclerView's layout height so all adapter
 * rows fit at once. When given a context, the constructor reads the theme's listDivider drawable
 * and queues a one-shot pre-draw listener, and updateHeight queues another. Each listener runs
 * calculeRecyclerViewFullHeight, which derives a row height from the display width, multiplies it
 * by the rounded-up row count and writes the sum into the view's LayoutParams.
 */
package com.dalsaro.app.cn.layoutmanager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;

import com.dalsaro.app.cn.adapter.CKePuVideoItemListAdapter;
import com.dalsaro.app.utils.DensityUtil;

import me.jingbin.library.ByRecyclerView;

public class KePuVideoItemListGridLayoutManager extends GridLayoutManager {

    Context context;

    //自定义分隔线
    Drawable mDivider;

    CKePuVideoItemListAdapter adapter;

    ViewTreeObserver obs;

    TypedArray styledAttributes;

    public KePuVideoItemListGridLayoutManager(Context context, int spanCount, CKePuVideoItemListAdapter adapter, final ByRecyclerView recyclerView) {
        super(context, spanCount);
        this.context= context;
        this.adapter=adapter;
        if(context !=null) {
            styledAttributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
            mDivider = styledAttributes.getDrawable(0);
            // The drawable is read first because a TypedArray must not be accessed after
            // recycle().
            styledAttributes.recycle();
            obs = recyclerView.getViewTreeObserver();
            obs.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Pre-draw comes after measurement; removing the listener makes this run once,
                    // and returning true lets the pending draw go ahead.
                    calculeRecyclerViewFullHeight(recyclerView);
                    // The observer is fetched again since an earlier one may no longer be alive.
                    if (recyclerView.getViewTreeObserver().isAlive()) {
                        recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Registers a new one-shot listener so the height is recomputed at the next pre-draw, without
     * the constructor's context check.
     */
    public void updateHeight(final ByRecyclerView recyclerView){
        obs = recyclerView.getViewTreeObserver();
        obs.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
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

    private void calculeRecyclerViewFullHeight(ByRecyclerView recyclerView){
        int childIndex =recyclerView.getChildCount()-1;
        // The index never goes negative; with no children getChildAt(0) is null and nothing is
        // resized.
        if(childIndex < 0){
            childIndex = 0;
        }

        float kepuWidthRate = (float) 5/6;
        float kepuHeightRate = (float) 16/9;
        // For a 1080 px display: 1080 × 5/6 = 900, halved to 450, divided by 16/9 gives 253.125,
        // truncated to 253.
        float fHeight = DensityUtil.getDisplayWidth()*kepuWidthRate/2/kepuHeightRate;

        //计算element的高度
        if (recyclerView!=null&&recyclerView.getChildAt(childIndex)!=null){
            int eleHeight =(int)fHeight;
            //计算 item 的行数
            int rows;
            rows = adapter.getItemCount() / getSpanCount();
            if (adapter.getItemCount() % getSpanCount() > 0){
                rows++;//不能整除，所以行数加一
            }
            ViewGroup.LayoutParams lp=recyclerView.getLayoutParams();
            // Adds rows+1 dividers, plus 10dp times the quotient of items by spans rounded up. For
            // 7 items over 2 spans that is 4.
            lp.height=(eleHeight * rows)+//每一行上下左右的分隔线
                    ((rows + 1) * mDivider.getIntrinsicHeight())
                    +(int)Math.ceil((double)adapter.getItemCount()/getSpanCount())*DensityUtil.dip2px(context, 10);
            recyclerView.setLayoutParams(lp);
        }
    }
}
