package com.dorrobex.musicplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片: an ImageView whose picture is cut to a rounded rectangle (the view's area inside its
 * padding) and framed by a border. The picture is drawn as usual into a layer, the part outside
 * the rounded rectangle is erased, and the border is stroked over the picture's edge. Border
 * width and corner radius are given in dp.
 */
public class NiceImageView extends ImageView {
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private final RectF rect = new RectF();
    private final RectF borderRect = new RectF();

    private float borderWidth;
    private float cornerRadius;

    public NiceImageView(Context context) {
        super(context);
        init();
    }

    public NiceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NiceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
    }

    /** Border width in dp; 0 draws no border. */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = dp(Math.max(0, borderWidth));
        borderPaint.setStrokeWidth(this.borderWidth);
        updateShape(getWidth(), getHeight());
        invalidate();
    }

    /** Border colour as a colour int (alpha included). */
    public void setBorderColor(int borderColor) {
        borderPaint.setColor(borderColor);
        invalidate();
    }

    /** Corner radius in dp; 0 gives square corners. */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = dp(Math.max(0, cornerRadius));
        updateShape(getWidth(), getHeight());
        invalidate();
    }

    private float dp(int value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShape(w, h);
    }

    private void updateShape(int w, int h) {
        rect.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        if (rect.width() < 0 || rect.height() < 0) {
            rect.setEmpty();
        }
        float radius = Math.min(cornerRadius, Math.min(rect.width(), rect.height()) / 2f);
        maskPath.reset();
        maskPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        maskPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        // The stroke is centred on its path, so the path is inset by half the width to keep the
        // whole border inside the picture's outline.
        float half = borderWidth / 2f;
        borderRect.set(rect.left + half, rect.top + half, rect.right - half, rect.bottom - half);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        if (getDrawable() != null) {
            int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            super.onDraw(canvas);
            canvas.drawPath(maskPath, maskPaint);
            canvas.restoreToCount(save);
        }
        if (borderWidth > 0 && borderRect.width() > 0 && borderRect.height() > 0) {
            float radius = Math.max(0f, Math.min(cornerRadius, Math.min(rect.width(), rect.height()) / 2f) - borderWidth / 2f);
            canvas.drawRoundRect(borderRect, radius, radius, borderPaint);
        }
    }
}
