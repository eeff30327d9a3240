/*
 * Extends GridLayoutManager and resizes the hosting RecyclerView so its height covers all adapter
 * rows, using the measured height of the first attached child. When given a context, the
 * constructor reads the theme's listDivider drawable and queues a one-shot pre-draw listener;
 * updateHeight queues another. Each runs calculeRecyclerViewFullHeight and then removes itself if
 * the observer is still alive.
 */
package com.dalsaro.app.cn.layoutmanager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import com.dalsaro.app.cn.adapter.CRadioListAdapter;
import com.dalsaro.app.utils.DensityUtil;

import me.jingbin.library.ByRecyclerView;

public class RadioItemGridLayoutManager extends GridLayoutManager {

    Context context;

    //自定义分隔线
    Drawable mDivider;

    CRadioListAdapter adapter;

    TypedArray styledAttributes;

    ViewTreeObserver obs;

    public RadioItemGridLayoutManager(Context context, int spanCount, CRadioListAdapter adapter, final ByRecyclerView recyclerView) {
        super(context, spanCount);
        this.context=context;
        this.adapter=adapter;
        if(context !=null) {
            styledAttributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
            mDivider = styledAttributes.getDrawable(0);
            styledAttributes.recycle();
            obs = recyclerView.getViewTreeObserver();
            obs.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    calculeRecyclerViewFullHeight(recyclerView);
                    // Reading the observer afresh and checking isAlive avoids removing the
                    // listener from an observer that is no longer valid.
                    ViewTreeObserver current = recyclerView.getViewTreeObserver();
                    if (current.isAlive()) {
                        current.removeOnPreDrawListener(this);
                    }
                    return true;
                }
            });
        }
    }

    public void updateHeight(final ByRecyclerView recyclerView){
        obs = recyclerView.getViewTreeObserver();;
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
            // Every row is taken to be as tall as child 0, which has a height only after a layout
            // pass; with no child attached nothing changes.
            int eleHeight =recyclerView.getChildAt(0).getHeight();
            //计算 item 的行数
            int rows;
            rows = adapter.getItemCount() / getSpanCount();
            if (adapter.getItemCount() % getSpanCount() > 0){
                rows++;//不能整除，所以行数加一
            }
            // The cast requires RelativeLayout.LayoutParams, that is, a RelativeLayout parent;
            // otherwise it throws ClassCastException.
            RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            // For 5 items over 2 spans rows is 3; with a child height of 100, a divider of 2 and
            // dip2px(5) of 10 the height is 300 + 4 + 40 = 344.
            lp.height=(eleHeight * rows)+
                    ((rows - 1) * mDivider.getIntrinsicHeight())+ DensityUtil.dip2px(context,5)*4;
            recyclerView.setLayoutParams(lp);
        }
    }
}
