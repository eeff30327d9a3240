/*
 * Lays out each timed lyric line as two StaticLayouts, one per paint, and draws them stacked on a
 * canvas shifted by offset. Offset is the single scroll position, and getOffset derives the value
 * that puts any given line at mid-height. Downloads run on a worker thread and are handed back
 * through post, where a result for a stale URL is dropped. Playback updates, drags, flings and the
 * hide timer all end by moving offset, through a ValueAnimator or the Scroller, and the flags
 * isShowTimeline, isTouching and isFling decide which of them may move it. Layouts are rebuilt
 * whenever the text width changes.
 */
package com.dalsaro.app.utils.lrcview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dalsaro.app.R;
import com.dalsaro.app.utils.TimeFenMUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Scrolling lyrics. Lyrics come as LRC text ("[mm:ss.xx]text" lines, several time tags per line
 * allowed, other tags ignored) loaded from a URL. {@link #updateTime(long)} highlights the line
 * being sung and scrolls it to the middle. When draggable, the user can drag/fling the lyrics: a
 * time line with the centred line's time and a play button appears; tapping the play button hands
 * that time to {@link OnPlayClickListener}. A tap anywhere else goes to {@link OnTapListener}.
 * Without lyrics the label is shown. Call it on the main thread only.
 * <p>
 * Attributes (styleable LrcView): lrcTextSize / lrcNormalTextSize, lrcCurrentTextColor /
 * lrcNormalTextColor, lrcDividerHeight, lrcAnimationDuration, lrcLabel, lrcPadding,
 * lrcTimelineColor / lrcTimelineHeight / lrcTimelineTextColor, lrcTimeTextColor / lrcTimeTextSize,
 * lrcPlayDrawable, lrcTextGravity (center, left, right).
 */
public class LrcView extends View {

    /**
     * A false return leaves both the time line and the highlight as they were.
     */
    public interface OnPlayClickListener {
        /**
         * @return true when the player moved to {@code time}; the view then highlights that line.
         */
        boolean onPlayClick(LrcView view, long time);
    }

    /**
     * Receives the tap point in view pixels for a confirmed single tap that did not hit a shown
     * play button.
     */
    public interface OnTapListener {
        void onTap(LrcView view, float x, float y);
    }

    /**
     * Time in ms that the time line stays after a drag or fling settles; then hideTimelineRunnable
     * scrolls back to the sung line.
     */
    private static final long TIMELINE_KEEP_TIME = 4000L;
    /**
     * Values of lrcTextGravity; makeLayout centres the text for any value other than GRAVITY_LEFT
     * or GRAVITY_RIGHT.
     */
    private static final int GRAVITY_CENTER = 0;
    private static final int GRAVITY_LEFT = 1;
    private static final int GRAVITY_RIGHT = 2;
    /**
     * Matches one time tag: 1–3 digit minutes, 1–2 digit seconds and an optional 1–3 digit
     * fraction after a dot or colon, e.g. [01:02.30] or [1:5]. Tags containing letters, such as
     * title tags, do not match.
     */
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?]");

    /**
     * Sorted by time; index 0 is drawn at canvas y 0 before the offset translation.
     */
    private final List<LrcEntry> entries = new ArrayList<>();
    /**
     * normalPaint and currentPaint may have different text sizes, so each entry keeps one layout
     * per paint.
     */
    private final TextPaint normalPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint currentPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint timePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Filled once in init; the time text size is not changed afterwards, so onDraw reuses these
     * metrics to centre the time text.
     */
    private final Paint.FontMetrics timeFontMetrics = new Paint.FontMetrics();

    private float dividerHeight;
    private long animationDuration;
    private int normalTextColor;
    private int currentTextColor;
    private int timelineTextColor;
    private int timelineColor;
    private int timeTextColor;
    private float timelineHeight;
    /**
     * Horizontal inset on both sides; the text width is the view width minus twice this value.
     */
    private float lrcPadding;
    /**
     * drawableWidth is the side of the square play button. timeTextWidth is the width of the two
     * side columns: the button is centred in the left one, the time text in the right one, and the
     * time line runs between them.
     */
    private int drawableWidth;
    private int timeTextWidth;
    private Drawable playDrawable;
    private String label;
    private int textGravity;

    private float offset;
    /**
     * The highlighted line, set by updateTime or by a play click that the listener accepted.
     */
    private int currentLine;
    /**
     * Set from the first drag event until hideTimeline or an accepted play click; while it is set,
     * updateTime only redraws. isTouching covers onDown until the finger lifts, and isFling covers
     * a running Scroller fling.
     */
    private boolean isShowTimeline;
    private boolean isTouching;
    private boolean isFling;
    private boolean draggable;
    private OnPlayClickListener onPlayClickListener;
    private OnTapListener onTapListener;
    private ValueAnimator animator;
    private GestureDetector gestureDetector;
    private Scroller scroller;
    private StaticLayout labelLayout;
    /**
     * URL of the latest loadLrcByUrl call; a finished download whose URL differs from it is
     * discarded.
     */
    private String loadingUrl;
    /**
     * Text width the entries' layouts were built for; -1 forces ensureLayouts to rebuild them.
     */
    private int builtWidth = -1;

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LrcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        Resources res = getResources();
        // Missing attributes fall back to the library resources. lrcNormalTextSize falls back to
        // lrcTextSize, so both paints match unless it is set.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.LrcView);
        float textSize = ta.getDimension(R.styleable.LrcView_lrcTextSize, res.getDimension(R.dimen.lrc_text_size));
        float normalTextSize = ta.getDimension(R.styleable.LrcView_lrcNormalTextSize, textSize);
        dividerHeight = ta.getDimension(R.styleable.LrcView_lrcDividerHeight, res.getDimension(R.dimen.lrc_divider_height));
        int defDuration = res.getInteger(R.integer.lrc_animation_duration);
        animationDuration = ta.getInt(R.styleable.LrcView_lrcAnimationDuration, defDuration);
        // ValueAnimator.setDuration rejects negative values, so a negative attribute falls back to
        // the default.
        if (animationDuration < 0) {
            animationDuration = defDuration;
        }
        normalTextColor = ta.getColor(R.styleable.LrcView_lrcNormalTextColor, ContextCompat.getColor(getContext(), R.color.lrc_normal_text_color));
        currentTextColor = ta.getColor(R.styleable.LrcView_lrcCurrentTextColor, ContextCompat.getColor(getContext(), R.color.lrc_current_text_color));
        timelineTextColor = ta.getColor(R.styleable.LrcView_lrcTimelineTextColor, ContextCompat.getColor(getContext(), R.color.lrc_timeline_text_color));
        timelineColor = ta.getColor(R.styleable.LrcView_lrcTimelineColor, ContextCompat.getColor(getContext(), R.color.lrc_timeline_color));
        timeTextColor = ta.getColor(R.styleable.LrcView_lrcTimeTextColor, ContextCompat.getColor(getContext(), R.color.lrc_time_text_color));
        timelineHeight = ta.getDimension(R.styleable.LrcView_lrcTimelineHeight, res.getDimension(R.dimen.lrc_timeline_height));
        float timeTextSize = ta.getDimension(R.styleable.LrcView_lrcTimeTextSize, res.getDimension(R.dimen.lrc_time_text_size));
        label = ta.getString(R.styleable.LrcView_lrcLabel);
        if (label == null) {
            label = "";
        }
        lrcPadding = ta.getDimension(R.styleable.LrcView_lrcPadding, 0);
        playDrawable = ta.getDrawable(R.styleable.LrcView_lrcPlayDrawable);
        if (playDrawable == null) {
            playDrawable = ContextCompat.getDrawable(getContext(), R.drawable.lrc_play);
        }
        textGravity = ta.getInteger(R.styleable.LrcView_lrcTextGravity, GRAVITY_CENTER);
        ta.recycle();

        drawableWidth = (int) res.getDimension(R.dimen.lrc_drawable_width);
        timeTextWidth = (int) res.getDimension(R.dimen.lrc_time_width);

        normalPaint.setTextSize(normalTextSize);
        normalPaint.setColor(normalTextColor);
        currentPaint.setTextSize(textSize);
        currentPaint.setColor(currentTextColor);
        timePaint.setTextSize(timeTextSize);
        timePaint.setTextAlign(Paint.Align.CENTER);
        // timePaint also draws the time line, so its stroke width is the line height and its round
        // cap rounds the line ends.
        timePaint.setStrokeWidth(timelineHeight);
        timePaint.setStrokeCap(Paint.Cap.ROUND);
        timePaint.getFontMetrics(timeFontMetrics);

        gestureDetector = new GestureDetector(getContext(), gestureListener);
        // With long-press off, a finger held still before moving still produces onScroll, so slow
        // drags are not cut short.
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(getContext());
    }

    /**
     * Text shown while there are no lyrics (none loaded, loading, or the file had no timed lines).
     */
    public void setLabel(String label) {
        this.label = label == null ? "" : label;
        // Dropped so that onDraw rebuilds it with the new text.
        labelLayout = null;
        invalidate();
    }

    /**
     * Turns dragging on or off. While dragging is on, the play button of the time line calls
     * {@code listener} with the time of the centred line.
     */
    public void setDraggable(boolean draggable, OnPlayClickListener listener) {
        this.draggable = draggable;
        // Disabling also drops the listener, so a later enable must pass the listener again.
        this.onPlayClickListener = draggable ? listener : null;
        if (!draggable && isShowTimeline) {
            hideTimeline();
        }
    }

    public void setOnTapListener(OnTapListener onTapListener) {
        this.onTapListener = onTapListener;
    }

    /**
     * Replaces the lyrics with the LRC file at {@code url}, read in {@code charset}. The old lyrics
     * are cleared at once; the new ones appear when the download finishes (nothing on failure).
     */
    public void loadLrcByUrl(final String url, final String charset) {
        // reset empties the lyrics at once, so the label shows during the download.
        reset();
        // Set even for an empty URL, so a download still running for an earlier URL is discarded
        // when it finishes.
        loadingUrl = url;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // download returns null on any failure; parseLrc turns that into an empty list, so
                // the view stays on the label.
                final List<LrcEntry> parsed = parseLrc(download(url, charset));
                // post moves the result to the main thread. The URL check drops the result if
                // loadLrcByUrl was called again in the meantime.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.equals(url, loadingUrl)) {
                            setEntries(parsed);
                        }
                    }
                });
            }
        }, "lrc-load").start();
    }

    /**
     * Moves the highlight to the line sung at {@code time} (ms) and scrolls it to the middle,
     * unless the user is dragging the lyrics.
     */
    public void updateTime(long time) {
        if (entries.isEmpty()) {
            return;
        }
        int line = findLine(time);
        if (line != currentLine) {
            currentLine = line;
            // While the time line is up the user controls the scroll, so only the highlight
            // changes here; hideTimeline later scrolls to this line.
            if (!isShowTimeline) {
                smoothScrollTo(line, animationDuration);
            } else {
                invalidate();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centres the square button horizontally in the left column and vertically at the middle
        // of the view; onSingleTapConfirmed hit-tests against these bounds.
        int left = (timeTextWidth - drawableWidth) / 2;
        int top = h / 2 - drawableWidth / 2;
        if (playDrawable != null) {
            playDrawable.setBounds(left, top, left + drawableWidth, top + drawableWidth);
        }
        // A new width means new line breaks, so all layouts and the label are rebuilt. Offset is
        // then recomputed so the highlighted line stays centred.
        builtWidth = -1;
        labelLayout = null;
        ensureLayouts();
        if (!entries.isEmpty()) {
            offset = getOffset(currentLine);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ensureLayouts();
        int centerY = getHeight() / 2;
        if (entries.isEmpty()) {
            // Built lazily here because the width is unknown before layout; the textWidth() > 0
            // check keeps it from being built at zero width.
            if (labelLayout == null && textWidth() > 0) {
                labelLayout = makeLayout(label, currentPaint);
            }
            if (labelLayout != null) {
                drawLayout(canvas, labelLayout, centerY);
            }
            return;
        }

        // builtWidth stays -1 until the view has a positive text width. Until then the entries
        // have no layouts, so nothing is drawn.
        if (builtWidth <= 0) {
            return;
        }
        int centerLine = getCenterLine();
        // Drawn before the canvas is translated, so the play button, time line and time text stay
        // fixed at mid-height while the lyrics scroll.
        if (isShowTimeline) {
            if (playDrawable != null) {
                playDrawable.draw(canvas);
            }
            timePaint.setColor(timelineColor);
            canvas.drawLine(timeTextWidth, centerY, getWidth() - timeTextWidth, centerY, timePaint);
            timePaint.setColor(timeTextColor);
            String timeText = TimeFenMUtil.formatTime(entries.get(centerLine).time);
            float timeX = getWidth() - timeTextWidth / 2f;
            // ascent is negative, so subtracting half of descent + ascent puts the middle of the
            // glyphs on centerY.
            float timeY = centerY - (timeFontMetrics.descent + timeFontMetrics.ascent) / 2;
            canvas.drawText(timeText, timeX, timeY, timePaint);
        }

        // The lyrics below are laid out from y = 0 and shifted by offset as a whole.
        canvas.translate(0, offset);
        float y = 0;
        for (int i = 0; i < entries.size(); i++) {
            if (i > 0) {
                // The centres of neighbouring lines lie half of each line's height plus
                // dividerHeight apart, the same step getOffset uses. Example: heights 40 and 60
                // with a divider of 20 put the second centre 70 px below the first.
                y += (entries.get(i - 1).height() + entries.get(i).height()) / 2f + dividerHeight;
            }
            LrcEntry entry = entries.get(i);
            // When the highlighted line is also the centred one, the highlight wins.
            if (i == currentLine) {
                drawLayout(canvas, entry.currentLayout, y);
            } else if (isShowTimeline && i == centerLine) {
                // normalLayout draws with normalPaint, so its colour is switched for the centred
                // line only and restored for the rest.
                normalPaint.setColor(timelineTextColor);
                drawLayout(canvas, entry.normalLayout, y);
                normalPaint.setColor(normalTextColor);
            } else {
                drawLayout(canvas, entry.normalLayout, y);
            }
        }
    }

    private void drawLayout(Canvas canvas, StaticLayout layout, float centerY) {
        canvas.save();
        // Moves the canvas so the layout's vertical middle lands on centerY, with lrcPadding as
        // the left inset.
        canvas.translate(lrcPadding, centerY - layout.getHeight() / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first. ACTION_DOWN is reported as handled because onDown
        // returns true, which keeps the rest of the gesture coming to this view.
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            isTouching = false;
            // After a plain drag, the nearest line snaps to the middle and the hide timer starts;
            // after a fling, computeScroll does this once the fling stops.
            if (!entries.isEmpty() && isShowTimeline && !isFling) {
                adjustCenter();
                postDelayed(hideTimelineRunnable, TIMELINE_KEEP_TIME);
            }
        }
        return handled || super.onTouchEvent(event);
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            if (draggable && !entries.isEmpty()) {
                // A new touch stops a running fling and cancels a pending hide, so the time line
                // stays while the finger is down.
                scroller.forceFinished(true);
                isFling = false;
                removeCallbacks(hideTimelineRunnable);
                isTouching = true;
                invalidate();
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!draggable || entries.isEmpty()) {
                return false;
            }
            // The first drag event shows the time line and ends any playback scroll, so that
            // scroll does not fight the finger.
            if (!isShowTimeline) {
                isShowTimeline = true;
                endAnimation();
            }
            // distanceY is the previous y minus the current y, so subtracting it moves the lyrics
            // with the finger. clampOffset keeps the first and last lines from passing the middle.
            offset = clampOffset(offset - distanceY);
            invalidate();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!draggable || entries.isEmpty() || !isShowTimeline) {
                return false;
            }
            endAnimation();
            // The fling is bounded by the last line's offset (min) and the first line's offset
            // (max), the same range clampOffset uses.
            scroller.fling(0, (int) offset, 0, (int) velocityY, 0, 0,
                    (int) getOffset(entries.size() - 1), (int) getOffset(0));
            isFling = true;
            invalidate();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A tap counts as a play click only inside the button's bounds while the time line is
            // shown.
            if (!entries.isEmpty() && isShowTimeline && playDrawable != null
                    && playDrawable.getBounds().contains((int) e.getX(), (int) e.getY())) {
                int centerLine = getCenterLine();
                long centerTime = entries.get(centerLine).time;
                // When the listener accepts, the time line is hidden at once with no scroll
                // started, and the centred line becomes the highlighted one.
                if (onPlayClickListener != null && onPlayClickListener.onPlayClick(LrcView.this, centerTime)) {
                    isShowTimeline = false;
                    removeCallbacks(hideTimelineRunnable);
                    currentLine = centerLine;
                    invalidate();
                }
                return true;
            }
            // Any other tap goes to the tap listener, including a tap on the button's area while
            // the time line is hidden.
            if (onTapListener != null) {
                onTapListener.onTap(LrcView.this, e.getX(), e.getY());
                return true;
            }
            return false;
        }
    };

    @Override
    public void computeScroll() {
        // Called while drawing; each fling step sets offset and requests another frame until the
        // Scroller is done.
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            invalidate();
        }
        // Runs once when a fling ends. If the finger is down again, ACTION_UP in onTouchEvent does
        // the snapping instead.
        if (isFling && scroller.isFinished()) {
            isFling = false;
            if (!entries.isEmpty() && !isTouching) {
                adjustCenter();
                postDelayed(hideTimelineRunnable, TIMELINE_KEEP_TIME);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the pending hide and any running scroll animation, so neither updates the view
        // after it leaves the window.
        removeCallbacks(hideTimelineRunnable);
        endAnimation();
        super.onDetachedFromWindow();
    }

    private final Runnable hideTimelineRunnable = new Runnable() {
        @Override
        public void run() {
            hideTimeline();
        }
    };

    private void hideTimeline() {
        // Scrolls back to currentLine, which updateTime may have moved while the user was
        // dragging.
        if (isShowTimeline && !entries.isEmpty()) {
            isShowTimeline = false;
            smoothScrollTo(currentLine, animationDuration);
        }
    }

    private void adjustCenter() {
        // A short 100 ms scroll snaps the nearest line exactly to the middle.
        smoothScrollTo(getCenterLine(), 100);
    }

    private void smoothScrollTo(int line, long duration) {
        // end() jumps a running animation to its final value, so the new scroll starts from where
        // the old one was heading.
        endAnimation();
        float target = getOffset(line);
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame sets offset directly, and onDraw reads it.
                offset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private void endAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
    }

    private void reset() {
        endAnimation();
        scroller.forceFinished(true);
        isShowTimeline = false;
        isTouching = false;
        isFling = false;
        removeCallbacks(hideTimelineRunnable);
        entries.clear();
        offset = 0;
        currentLine = 0;
        invalidate();
    }

    private void setEntries(List<LrcEntry> list) {
        reset();
        entries.addAll(list);
        builtWidth = -1;
        ensureLayouts();
        // height/2 equals getOffset(0), so the first line starts centred and highlighted.
        offset = getHeight() / 2f;
        invalidate();
    }

    /**
     * Index of the last line whose time is not after {@code time} (0 before the first line).
     */
    private int findLine(long time) {
        // Binary search over the sorted times. A hit is a line at or before time whose next line
        // is after time, or the last line.
        int low = 0;
        int high = entries.size() - 1;
        while (low <= high) {
            int middle = (low + high) / 2;
            if (time < entries.get(middle).time) {
                high = middle - 1;
            } else {
                if (middle + 1 >= entries.size() || time < entries.get(middle + 1).time) {
                    return middle;
                }
                low = middle + 1;
            }
        }
        // Reached only when time is before the first line's time.
        return 0;
    }

    /**
     * Line closest to the middle of the view at the current scroll offset.
     */
    private int getCenterLine() {
        // Compares offset with each line's centring offset; on a tie the earlier line is kept.
        int centerLine = 0;
        float minDistance = Float.MAX_VALUE;
        for (int i = 0; i < entries.size(); i++) {
            float distance = Math.abs(offset - getOffset(i));
            if (distance < minDistance) {
                minDistance = distance;
                centerLine = i;
            }
        }
        return centerLine;
    }

    /**
     * Scroll offset at which line {@code line} sits in the middle of the view.
     */
    private float getOffset(int line) {
        ensureLayouts();
        float offsetY = getHeight() / 2f;
        for (int i = 1; i <= line && i < entries.size(); i++) {
            offsetY -= (entries.get(i - 1).height() + entries.get(i).height()) / 2f + dividerHeight;
        }
        return offsetY;
    }

    /**
     * getOffset(0) is the largest offset and the last line's is the smallest, so the result lies
     * between them.
     */
    private float clampOffset(float value) {
        float max = getOffset(0);
        float min = getOffset(entries.size() - 1);
        return Math.max(min, Math.min(max, value));
    }

    private int textWidth() {
        return (int) (getWidth() - lrcPadding * 2);
    }

    private void ensureLayouts() {
        int width = textWidth();
        // Skips while the text width is not positive and when the layouts already fit this width.
        // New entries are still covered because setEntries sets builtWidth to -1 first.
        if (width <= 0 || width == builtWidth) {
            return;
        }
        for (LrcEntry entry : entries) {
            entry.normalLayout = makeLayout(entry.text, normalPaint);
            entry.currentLayout = makeLayout(entry.text, currentPaint);
        }
        builtWidth = width;
    }

    private StaticLayout makeLayout(String text, TextPaint paint) {
        Layout.Alignment align;
        if (textGravity == GRAVITY_LEFT) {
            align = Layout.Alignment.ALIGN_NORMAL;
        } else if (textGravity == GRAVITY_RIGHT) {
            align = Layout.Alignment.ALIGN_OPPOSITE;
        } else {
            align = Layout.Alignment.ALIGN_CENTER;
        }
        // Math.max keeps the width positive before layout. Spacing 0/1 and no font padding make
        // the layout height just the text lines, which is what the spacing math uses.
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(1, textWidth()))
                .setAlignment(align)
                .setLineSpacing(0f, 1f)
                .setIncludePad(false)
                .build();
    }

    private static String download(String url, String charset) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 10 s to connect and 15 s to read, so a stalled server ends the worker thread without
            // lyrics instead of blocking it indefinitely.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            // Any status outside 200–299 counts as a failure.
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                // An empty charset means UTF-8. An unknown charset name throws an IOException and
                // ends in null like any other failure.
                return out.toString(TextUtils.isEmpty(charset) ? "UTF-8" : charset);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * LRC text to timed lines sorted by time. Lines without a time tag (title/artist tags, blank
     * lines) and lines whose text is empty are skipped.
     */
    static List<LrcEntry> parseLrc(String lrcText) {
        List<LrcEntry> list = new ArrayList<>();
        if (TextUtils.isEmpty(lrcText)) {
            return list;
        }
        // A leading byte-order mark would sit before the first tag and keep it from matching at
        // position 0; trim() does not remove it.
        if (lrcText.charAt(0) == '\uFEFF') {
            lrcText = lrcText.substring(1);
        }
        // Splits on \n, \r\n or a lone \r.
        for (String rawLine : lrcText.split("\\r?\\n|\\r")) {
            String line = rawLine.trim();
            Matcher matcher = TIME_TAG.matcher(line);
            List<Long> times = new ArrayList<>();
            int textStart = 0;
            // Only tags that follow one another from the start of the line count. The first gap
            // ends the loop, and everything after the last such tag is the text.
            while (matcher.find() && matcher.start() == textStart) {
                long minutes = Long.parseLong(matcher.group(1));
                long seconds = Long.parseLong(matcher.group(2));
                long millis = 0;
                String fraction = matcher.group(3);
                if (fraction != null) {
                    millis = Long.parseLong(fraction);
                    // The fraction is scaled by its digit count: .5 is 500 ms, .30 is 300 ms and
                    // .300 is 300 ms.
                    if (fraction.length() == 1) {
                        millis *= 100;
                    } else if (fraction.length() == 2) {
                        millis *= 10;
                    }
                }
                // Example: [01:02.30] gives 1·60000 + 2·1000 + 300 = 62300 ms.
                times.add(minutes * 60000 + seconds * 1000 + millis);
                textStart = matcher.end();
            }
            String text = line.substring(textStart).trim();
            if (times.isEmpty() || text.isEmpty()) {
                continue;
            }
            // A line with several tags becomes one entry per time, all with the same text:
            // [00:12.5][01:02.30]Hello gives entries at 12500 and 62300 ms.
            for (Long time : times) {
                list.add(new LrcEntry(time, text));
            }
        }
        // Collections.sort is stable, so lines with equal times keep their file order.
        Collections.sort(list);
        return list;
    }

    /**
     * One timed line. Its layouts are null until ensureLayouts builds them for the current width.
     */
    static final class LrcEntry implements Comparable<LrcEntry> {
        final long time;
        final String text;
        StaticLayout normalLayout;
        StaticLayout currentLayout;

        LrcEntry(long time, String text) {
            this.time = time;
            this.text = text;
        }

        /**
         * Uses the taller of the two layouts, so spacing does not change when the highlight moves
         * onto a line; 0 before any layout exists.
         */
        int height() {
            int normal = normalLayout == null ? 0 : normalLayout.getHeight();
            int current = currentLayout == null ? 0 : currentLayout.getHeight();
            return Math.max(normal, current);
        }

        @Override
        public int compareTo(@NonNull LrcEntry other) {
            return Long.compare(time, other.time);
        }
    }
}
