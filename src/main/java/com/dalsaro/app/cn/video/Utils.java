/*
 * Computes image heights that keep a drawable resource's proportions.
 */
package com.dalsaro.app.cn.video;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class Utils {

    /**
     * 根据目标宽度，按图片原始宽高比计算图片的高
     *
     * @param context        上下文
     * @param targetWidthPx  目标宽度（px）
     * @param pngID          资源id
     * @return 按比例计算出的高度（px）
     */
    public static int calcHeightByWidthPx(Context context, float targetWidthPx, int pngID) {
        Drawable drawable = context.getResources().getDrawable(pngID);
        int bitmapWidth = drawable.getIntrinsicWidth();
        int bitmapHeight = drawable.getIntrinsicHeight();
        // Scales the height by the intrinsic ratio and truncates toward zero: width 300 for a 200
        // by 100 image gives 150.
        return (int) (targetWidthPx * bitmapHeight / bitmapWidth);
    }

}
