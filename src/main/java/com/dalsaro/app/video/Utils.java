/*
 * Scales a drawable's intrinsic aspect ratio to a given width; a 200×100 drawable at width 400
 * gives 400*100/200 = 200.
 */
package com.dalsaro.app.video;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class Utils {

    /**
     * 根据资源图片原始长宽比获取给定width下渲染适应ImageView的高度
     *
     * @param width      预设渲染的宽度
     * @param drawableId res资源文件
     */
    public static int calcHeightByWidthPx(Context context, float width, int drawableId) {
        Drawable d = context.getResources().getDrawable(drawableId);
        int realW = d.getIntrinsicWidth();
        int realH = d.getIntrinsicHeight();
        return (int) (width * realH / realW);
    }
}
