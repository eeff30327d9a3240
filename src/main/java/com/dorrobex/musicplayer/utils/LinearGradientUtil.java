/*
 * Blends linearly between two packed colors one channel at a time, for a fraction from 0 to 1.
 * Both endpoint colors can be changed after construction.
 */
package com.dorrobex.musicplayer.utils;

import android.graphics.Color;

public class LinearGradientUtil {

    private int mStartColor;// 起始颜色
    private int mEndColor;// 结束颜色

    public LinearGradientUtil(int mStartColor, int mEndColor) {
        this.mStartColor = mStartColor;
        this.mEndColor = mEndColor;
    }

    // 设置起始颜色
    public void setStartColor(int mStartColor) {
        this.mStartColor = mStartColor;
    }

    // 设置结束颜色
    public void setEndColor(int mEndColor) {
        this.mEndColor = mEndColor;
    }

    /**
     * 根据百分比在起始颜色与结束颜色之间取色
     *
     * @param rang
     *            从起始颜色到结束颜色的百分比0~1
     * @return 根据百分比大小返回对应的不透明颜色
     */
    public int getColor(float rang) {
        int redStart = Color.red(mStartColor);
        int blueStart = Color.blue(mStartColor);
        int greenStart = Color.green(mStartColor);

        int redEnd = Color.red(mEndColor);
        int blueEnd = Color.blue(mEndColor);
        int greenEnd = Color.green(mEndColor);

        // Adding 0.5 before the int cast rounds to the nearest value for positive results. Red
        // from 0 to 255 at 0.5 gives 0 + 127.5 + 0.5 = 128.
        int red = (int) (redStart + ((redEnd - redStart) * rang + 0.5));
        int green = (int) (greenStart + ((greenEnd - greenStart) * rang + 0.5));
        int blue = (int) (blueStart + ((blueEnd - blueStart) * rang + 0.5));

        // Alpha is always 255, so the endpoint colors' own alpha bytes are ignored. The fraction
        // is not clamped to 0..1 before use.
        return Color.argb(255, red, green, blue);
    }
}
