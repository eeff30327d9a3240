package com.dorrobex.musicplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.uzmap.pkg.uzkit.UZUtility;

/**
 * 圆形进度条: a ring in the duration colour with the played part drawn over it as an arc in the
 * progress colour, clockwise from twelve o'clock. The ring is the largest circle that fits the
 * view (inside its padding), centred, so it lines up with a centred cover image.
 */
public class CircleProgressView extends View {
    private static final float STROKE_DP = 3f;
    private static final String DEFAULT_DURATION_COLOR = "#B4CDCD";
    private static final String DEFAULT_PROCESS_COLOR = "#FF4081";

    private final Paint durationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint processPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    private int maxDuration;
    private int current;

    public CircleProgressView(Context context) {
        super(context);
        init();
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float stroke = STROKE_DP * getResources().getDisplayMetrics().density;
        durationPaint.setStyle(Paint.Style.STROKE);
        durationPaint.setStrokeWidth(stroke);
        durationPaint.setColor(UZUtility.parseCssColor(DEFAULT_DURATION_COLOR));
        processPaint.setStyle(Paint.Style.STROKE);
        processPaint.setStrokeWidth(stroke);
        processPaint.setStrokeCap(Paint.Cap.ROUND);
        processPaint.setColor(UZUtility.parseCssColor(DEFAULT_PROCESS_COLOR));
    }

    /** Colour of the whole ring (the not yet played part), as a CSS colour string. */
    public void setDurationColor(String durationColor) {
        durationPaint.setColor(UZUtility.parseCssColor(durationColor));
        redraw();
    }

    /** Colour of the played arc, as a CSS colour string. */
    public void setProcessColor(String processColor) {
        processPaint.setColor(UZUtility.parseCssColor(processColor));
        redraw();
    }

    /** Total length, in the same unit as setCurrent; 0 or less draws no arc. */
    public void setMaxDuration(int maxDuration) {
        this.maxDuration = Math.max(0, maxDuration);
        redraw();
    }

    /** Played position; values outside 0..max are drawn as 0 or a full ring. */
    public void setCurrent(int current) {
        this.current = current;
        redraw();
    }

    /** Player updates may arrive off the main thread. */
    private void redraw() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = getWidth() - left - getPaddingRight();
        int height = getHeight() - top - getPaddingBottom();
        float stroke = durationPaint.getStrokeWidth();
        float radius = (Math.min(width, height) - stroke) / 2f;
        if (radius <= 0) {
            return;
        }
        float cx = left + width / 2f;
        float cy = top + height / 2f;
        canvas.drawCircle(cx, cy, radius, durationPaint);
        if (maxDuration <= 0 || current <= 0) {
            return;
        }
        float sweep = 360f * Math.min(current, maxDuration) / maxDuration;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(arcRect, -90f, sweep, false, processPaint);
    }
}
