/*
 * Extends GridLayoutManager and sets the hosting RecyclerView's height so every adapter row fits,
 * using a row height derived from the display width instead of a measured child. When given a
 * context, the constructor reads the theme's listDivider drawable and queues a one-shot pre-draw
 * listener; updateHeight queues another. Each listener calls calculeRecyclerViewFullHeight once,
 * then removes itself from a live observer.
 */
package com.dalsaro.app.cn.layoutmanager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;

import com.dalsaro.app.cn.adapter.CVideoItemListAdapter;
import com.dalsaro.app.utils.DensityUtil;

import me.jingbin.library.ByRecyclerView;

public class VideoItemListGridLayoutManager extends GridLayoutManager {

    Context context;

    //自定义分隔线
    Drawable mDivider;

    CVideoItemListAdapter adapter;

    ViewTreeObserver obs;

    TypedArray styledAttributes;

    public VideoItemListGridLayoutManager(Context context, int spanCount, CVideoItemListAdapter adapter, final ByRecyclerView recyclerView) {
        super(context, spanCount);
        this.context= context;
        this.adapter=adapter;
        if(context !=null) {
            styledAttributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
            mDivider = styledAttributes.getDrawable(0);
            // recycle() comes after getDrawable because the TypedArray cannot be read once
            // recycled.
            styledAttributes.recycle();
            obs = recyclerView.getViewTreeObserver();
            obs.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener fires before the next draw; it returns true so the frame still
                    // draws, and the new LayoutParams take effect on the following layout.
                    calculeRecyclerViewFullHeight(recyclerView);
                    if (recyclerView.getViewTreeObserver().isAlive()) {
                        recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Registers a fresh one-shot listener, so each call recomputes the height once at the next
     * pre-draw.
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
        // An empty RecyclerView gives -1, clamped to 0; getChildAt(0) is then null and no height
        // is written.
        if(childIndex < 0){
            childIndex = 0;
        }

        float videoWidthRate = (float) 5/6;
        float videoHeightRate = (float) 16/9;
        // With a 720 px wide display: 720 × 5/6 = 600, halved to 300, divided by 16/9 gives
        // 168.75, truncated to 168.
        float fHeight = DensityUtil.getDisplayWidth()*videoWidthRate/2/videoHeightRate;

        //计算element的高度
        if (recyclerView!=null&&recyclerView.getChildAt(childIndex)!=null){
            int eleHeight =(int)fHeight;
            //计算 item 的行数
            int rows;
            rows = adapter.getItemCount() / getSpanCount();
            // Item counts not a multiple of the span add a partial row: 5 items over 2 spans make
            // 3 rows.
            if (adapter.getItemCount() % getSpanCount() > 0){
                rows++;//不能整除，所以行数加一
            }
            ViewGroup.LayoutParams lp=recyclerView.getLayoutParams();
            // rows+1 dividers are added, plus 10dp per unit of the quotient of items by spans
            // rounded up, which is 4 for 7 items over 2 spans.
            lp.height=(eleHeight * rows)+//每一行上下左右的分隔线
                    ((rows + 1) * mDivider.getIntrinsicHeight())
                    +(int)Math.ceil((double)adapter.getItemCount()/getSpanCount())*DensityUtil.dip2px(context, 10);
            recyclerView.setLayoutParams(lp);
        }
    }
}
