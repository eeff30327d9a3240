package com.dalsaro.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.dalsaro.app.base.BaseApplication;

/**
 * Screen size helpers: dp to px, status bar height, display width in px.
 */
public class DensityUtil {

    private DensityUtil() {
    }

    /**
     * dp value to px, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Height of the system status bar in px, 0 when the platform does not report one.
     */
    public static int getStatusHeight(Context context) {
        Resources resources = context.getResources();
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return resources.getDimensionPixelSize(resId);
        }
        return 0;
    }

    /**
     * Width of the display in px, from the application's resources once the app has started.
     */
    public static int getDisplayWidth() {
        DisplayMetrics metrics;
        if (BaseApplication.applicationContext != null) {
            metrics = BaseApplication.applicationContext.getResources().getDisplayMetrics();
        } else {
            metrics = Resources.getSystem().getDisplayMetrics();
        }
        return metrics.widthPixels;
    }
}
