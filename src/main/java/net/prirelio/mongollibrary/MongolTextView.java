package net.prirelio.mongollibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

/**
 * Shows text in Mongolian script: each line runs from top to bottom and lines follow each other
 * from left to right. The text is laid out horizontally by a StaticLayout whose line width is the
 * view's content height, and each line is drawn rotated 90 degrees clockwise into its own column.
 */
public class MongolTextView extends View {

    /** Asset path of the Mongolian font, used as the default typeface when the app ships it. */
    public static final String DEFAULT_FONT_ASSET = "fonts/MONGOLQAGANTIG.TTF";

    private static Typeface sDefaultTypeface;
    private static boolean sDefaultTypefaceLoaded;

    private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence mText = "";
    private int mGravity = Gravity.TOP | Gravity.START;
    private StaticLayout mLayout;
    private int mLayoutWidth = -1;

    public MongolTextView(Context context) {
        this(context, null);
    }

    public MongolTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MongolTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(spToPx(14));
        mPaint.setTypeface(defaultTypeface(context));
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MongolTextView, defStyleAttr, 0);
        try {
            mPaint.setTextSize(a.getDimension(R.styleable.MongolTextView_textSize, mPaint.getTextSize()));
            mPaint.setColor(a.getColor(R.styleable.MongolTextView_textColor, mPaint.getColor()));
            setGravity(a.getInt(R.styleable.MongolTextView_gravity, mGravity));
            CharSequence text = a.getText(R.styleable.MongolTextView_text);
            if (text != null) {
                setText(text);
            }
        } finally {
            a.recycle();
        }
    }

    /** The Mongolian font from the app's assets, or the system default when the app has none. */
    private static Typeface defaultTypeface(Context context) {
        if (!sDefaultTypefaceLoaded) {
            sDefaultTypefaceLoaded = true;
            try {
                sDefaultTypeface = Typeface.createFromAsset(context.getAssets(), DEFAULT_FONT_ASSET);
            } catch (RuntimeException e) {
                sDefaultTypeface = null;
            }
        }
        return sDefaultTypeface != null ? sDefaultTypeface : Typeface.DEFAULT;
    }

    private float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    public void setText(CharSequence text) {
        mText = text == null ? "" : text;
        textChanged();
    }

    public CharSequence getText() {
        return mText;
    }

    /** Drops the cached layout after any change of text or text style. */
    protected void textChanged() {
        mLayout = null;
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public int getCurrentTextColor() {
        return mPaint.getColor();
    }

    /** Text size in sp, like TextView.setTextSize(float). */
    public void setTextSize(float sp) {
        mPaint.setTextSize(spToPx(sp));
        textChanged();
    }

    /** Text size in pixels. */
    public float getTextSize() {
        return mPaint.getTextSize();
    }

    public void setTypeface(Typeface typeface) {
        mPaint.setTypeface(typeface);
        textChanged();
    }

    /**
     * Gravity in screen terms: the vertical part places the text along its top-to-bottom line, the
     * horizontal part places the block of lines inside the view's width.
     */
    public void setGravity(int gravity) {
        if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.START;
        }
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.TOP;
        }
        mGravity = gravity;
        textChanged();
    }

    public int getGravity() {
        return mGravity;
    }

    /** Returns the layout for a line length of {@code width} px, reusing the last one if it fits. */
    protected StaticLayout getLayout(int width) {
        width = Math.max(width, 1);
        if (mLayout == null || mLayoutWidth != width) {
            CharSequence text = getText();
            Layout.Alignment align;
            switch (mGravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.CENTER_VERTICAL:
                    align = Layout.Alignment.ALIGN_CENTER;
                    break;
                case Gravity.BOTTOM:
                    align = Layout.Alignment.ALIGN_OPPOSITE;
                    break;
                default:
                    align = Layout.Alignment.ALIGN_NORMAL;
            }
            mLayout = StaticLayout.Builder.obtain(text, 0, text.length(), mPaint, width)
                    .setAlignment(align)
                    .setIncludePad(true)
                    .build();
            mLayoutWidth = width;
        }
        return mLayout;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padV = getPaddingTop() + getPaddingBottom();
        int padH = getPaddingLeft() + getPaddingRight();
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int available = Math.max(MeasureSpec.getSize(heightMeasureSpec) - padV, 0);

        int lineLength;
        if (heightMode == MeasureSpec.EXACTLY) {
            lineLength = available;
        } else {
            int desired = (int) Math.ceil(Layout.getDesiredWidth(getText(), mPaint));
            lineLength = heightMode == MeasureSpec.AT_MOST ? Math.min(desired, available) : desired;
        }
        StaticLayout layout = getLayout(lineLength);

        int height = resolveSize(Math.max(lineLength + padV, getSuggestedMinimumHeight()), heightMeasureSpec);
        int width = resolveSize(Math.max(layout.getHeight() + padH, getSuggestedMinimumWidth()), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /** Left edge of the first column, after padding and horizontal gravity. */
    protected int columnsLeft(StaticLayout layout) {
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int gravity = Gravity.getAbsoluteGravity(mGravity, getLayoutDirection());
        int free = contentWidth - layout.getHeight();
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                return getPaddingLeft() + free / 2;
            case Gravity.RIGHT:
                return getPaddingLeft() + free;
            default:
                return getPaddingLeft();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        StaticLayout layout = getLayout(getHeight() - getPaddingTop() - getPaddingBottom());
        int left = columnsLeft(layout);
        int top = getPaddingTop();
        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineTop = layout.getLineTop(i);
            int lineBottom = layout.getLineBottom(i);
            canvas.save();
            // After rotate(90) a layout point (x, y) lands at (tx - y, ty + x): x runs down the
            // column and the line's band [lineTop, lineBottom] maps to [left + lineTop, left + lineBottom].
            canvas.translate(left + lineTop + lineBottom, top);
            canvas.rotate(90);
            canvas.clipRect(0, lineTop, layout.getWidth(), lineBottom);
            layout.draw(canvas);
            canvas.restore();
        }
    }
}
