/*
 * Pads RecyclerView items by their adapter position modulo four, giving the first and fourth of
 * each group a wider outer edge; the draw hooks add nothing.
 */
package com.dalsaro.app.cn.layoutmanager;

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

    public ItemDecoration() {
    }

    /**
     * RecyclerView对ItemView进行布局的时候，会在每个Item的四个方向留出一定的空隙，
     * 按列给每个 item 设置四周的间距。
     */
    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        /*
          获取当前item的position，根据这个position计算当前item在第几列，
         */
        int column = parent.getChildAdapterPosition(view) % 4;
        /*
         * 在第0列的左边预留20px的空
         * 第三列right预置20
         */
        if (column == 0) {
            // Position 8 gives 8 % 4 = 0: 20 on the left, 5 elsewhere.
            outRect.left = 20;
            outRect.top = 5;
            outRect.right = 5;
            outRect.bottom = 5;
        } else if (column == 3) {
            // Position 7 gives column 3, so the wide 20 goes on the right.
            outRect.left = 5;
            outRect.top = 5;
            outRect.right = 20;
            outRect.bottom = 5;
        } else {
            // Columns 1 and 2 come here, as does NO_POSITION, since -1 % 4 is -1.
            outRect.left = 5;
            outRect.top = 5;
            outRect.right = 5;
            outRect.bottom = 5;
        }
    }
}
