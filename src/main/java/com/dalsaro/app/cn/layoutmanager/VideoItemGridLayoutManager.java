/*
 * Extends GridLayoutManager and sets the hosting RecyclerView's height to exactly three rows,
 * measured from the first attached child, whatever the item count. When given a context, the
 * constructor loads the theme's listDivider drawable and queues a one-shot pre-draw listener;
 * updateHeight queues another. Each runs calculeRecyclerViewFullHeight on the next pre-draw and
 * then removes itself if the observer is still alive.
 */
package com.dalsaro.app.cn.layoutmanager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import com.dalsaro.app.cn.adapter.CVideoListAdapter;
import com.dalsaro.app.utils.DensityUtil;

import me.jingbin.library.ByRecyclerView;

public class VideoItemGridLayoutManager extends GridLayoutManager {

    Context context;

    //自定义分隔线
    Drawable mDivider;

    CVideoListAdapter adapter;

    TypedArray styledAttributes;

    ViewTreeObserver obs;


    public VideoItemGridLayoutManager(Context context, int spanCount, CVideoListAdapter adapter, final ByRecyclerView recyclerView) {
        super(context, spanCount);
        this.context=context;
        this.adapter=adapter;
        if(context !=null) {
            styledAttributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
            mDivider = styledAttributes.getDrawable(0);
            // The drawable is taken out before recycle(), after which the TypedArray may not be
            // read.
            styledAttributes.recycle();
            obs = recyclerView.getViewTreeObserver();
            obs.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Pre-draw runs after measurement, so child heights are known here; returning
                    // true lets the current draw continue.
                    calculeRecyclerViewFullHeight(recyclerView);
                    if (recyclerView.getViewTreeObserver().isAlive()) {
                        recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    return true;
                }
            });
        }
    }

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
        //计算element的高度
        if (recyclerView!=null&&recyclerView.getChildAt(0)!=null){
            // Needs at least one attached child; before the first layout or with an empty adapter
            // the height is left as is.
            int eleHeight =recyclerView.getChildAt(0).getHeight();
            //计算 item 的行数
            int rows;
            rows = adapter.getItemCount() / getSpanCount();
            int remainder = adapter.getItemCount() % getSpanCount();
            // The cast assumes a LinearLayout parent; other parents make it throw
            // ClassCastException.
            LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            // 固定按三行计算高度
            lp.height = (eleHeight * 3) +
                    (2 * mDivider.getIntrinsicHeight()) + DensityUtil.dip2px(context,10)*4;
            // With a child height of 200, a divider of 2 and dip2px(10) of 30, the height is 600 +
            // 4 + 120 = 724; setLayoutParams then requests a new layout.
            recyclerView.setLayoutParams(lp);
        }
    }
}
