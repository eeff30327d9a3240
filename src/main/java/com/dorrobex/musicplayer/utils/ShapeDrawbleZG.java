/*
 * Drawable that fills a rectangle the size of a given view with one paint color and rounds only
 * the corners chosen in a bitmask. Its size comes from the view's measured width and height,
 * captured once in the view's first pre-draw pass. Until then width and height are 0, so nothing
 * visible is drawn. The paint starts transparent, so setEdgColor must be called before anything
 * shows, and setRadius chooses the radius and the corners.
 */
package com.dorrobex.musicplayer.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;

public class ShapeDrawbleZG extends Drawable {
    /**
     * Single-bit flags that can be OR-ed together. CORNER_ALL is 1|2|4|8 = 15.
     */
    public static final int CORNER_NONE = 0;
    public static final int CORNER_TOP_LEFT = 1;
    public static final int CORNER_TOP_RIGHT = 2;
    public static final int CORNER_BOTTOM_LEFT = 4;
    public static final int CORNER_BOTTOM_RIGHT = 8;
    public static final int CORNER_ALL = CORNER_BOTTOM_LEFT | CORNER_BOTTOM_RIGHT | CORNER_TOP_LEFT | CORNER_TOP_RIGHT;
    private static final int DEFAULT_WIDHT = 0;
    private static final int DEFAULT_HEIGHT = 0;
    /** 画笔 */
    private Paint paint;
    private int width = DEFAULT_WIDHT;
    private int height = DEFAULT_HEIGHT;

    private int cornerRadius;
    /**
     * Bitmask of corners to round. Only top-left is rounded until setRadius changes it.
     */
    protected int corners = CORNER_TOP_LEFT;

    /**
     * Package-private. Set by the pre-draw listener so the size is taken only once.
     */
    boolean hasMeasured = false;

    public ShapeDrawbleZG(View v) {
        initPaint();
        getViewWH(v);
    }

    private void initPaint() {
        paint = new Paint();
        // Transparent until setEdgColor is called, so a fresh instance draws nothing visible.
        paint.setColor(Color.TRANSPARENT);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3);
    }

    private void getViewWH(View v) {
        // A null view skips measuring, so width and height stay at 0.
        if (v == null) {
            return;
        }
        ViewTreeObserver vto2 = v.getViewTreeObserver();

        vto2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Later layout changes are not picked up. The size stays at the first measurement.
                if (!hasMeasured) {
                    width = v.getMeasuredWidth();
                    height = v.getMeasuredHeight();
                    hasMeasured = true;
                }
                // Returning true lets the pending draw go ahead.
                return true;
            }
        });
    }

    public ShapeDrawbleZG setRadius(int radius, int corners) {
        // corners is a CORNER_* mask. The radius sets both the curve radius and the side length of
        // the square patches that make corners sharp.
        this.cornerRadius = radius;
        this.corners = corners;
        invalidateSelf();
        return this;
    }

    public ShapeDrawbleZG setEdgColor(int color, int alpha) {
        paint.setColor(color);
        // With TRANSPARENT, alpha is forced to 0 whatever is passed. Otherwise the passed alpha (0
        // to 255) replaces the color's own alpha byte.
        if (color == Color.TRANSPARENT) {
            paint.setAlpha(0);
        } else {
            paint.setAlpha(alpha);
        }
        invalidateSelf();
        return this;
    }

    private void drawRect(Canvas canvas) {
        RectF innerRf = new RectF(0, 0, width, height);
        canvas.drawRoundRect(innerRf, this.cornerRadius, this.cornerRadius, paint);

        // XOR with CORNER_ALL turns the mask into the corners that stay sharp. For example,
        // corners 3 (top-left and top-right) gives 12, so only the two bottom corners get square
        // patches.
        int notRoundedCorners = corners ^ CORNER_ALL;

        if ((notRoundedCorners & CORNER_TOP_LEFT) != 0) {
            // Each patch is a radius-by-radius square in its corner. It covers the curve drawn
            // above, leaving a sharp corner.
            canvas.drawRect(0, 0, cornerRadius, cornerRadius, paint);
        }
        if ((notRoundedCorners & CORNER_TOP_RIGHT) != 0) {
            canvas.drawRect(innerRf.right - cornerRadius, 0, innerRf.right, cornerRadius, paint);
        }
        if ((notRoundedCorners & CORNER_BOTTOM_LEFT) != 0) {
            canvas.drawRect(0, innerRf.bottom - cornerRadius, cornerRadius, innerRf.bottom, paint);
        }
        if ((notRoundedCorners & CORNER_BOTTOM_RIGHT) != 0) {
            canvas.drawRect(innerRf.right - cornerRadius, innerRf.bottom - cornerRadius, innerRf.right,
                    innerRf.bottom, paint);
        }
    }


    @Override
    public void draw(Canvas canvas) {
        drawRect(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        // Reports TRANSLUCENT, which suits a paint that may be fully or partly transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
