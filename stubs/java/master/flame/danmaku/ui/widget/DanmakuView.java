// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served by any registry), written from the project's calls in TCDanmuView: a plain View that scrolls added comments from right to left.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws comments that scroll from the right edge to the left edge, each in a row of its own
 * height. The view keeps its own clock: getCurrentTime() is the ms since start(), and an item
 * enters the screen when the clock reaches its time. addDanmaku may be called from any thread;
 * callbacks run on the main thread.
 */
public class DanmakuView extends View {

    /** Time in ms an item takes to cross the view from the right edge to the left edge. */
    private static final long DURATION = 4000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Object lock = new Object();
    /** Items waiting for their time or on screen, in the order they were added. */
    private final List<Item> items = new ArrayList<>();
    /** The last item placed in each row, used to find a free row. */
    private final Map<Integer, Item> rowLast = new HashMap<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private DrawHandler.Callback callback;
    private volatile boolean started;
    private volatile long startUptime;

    private static class Item {
        final BaseDanmaku danmaku;
        float width = -1;
        float height;
        float ascent;
        int row;
        boolean shown;

        Item(BaseDanmaku danmaku) {
            this.danmaku = danmaku;
        }
    }

    public DanmakuView(Context context) {
        super(context);
        init();
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
    }

    /** Ignored by the stand-in: items are drawn straight to the canvas either way. */
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /**
     * Reports prepared() on the main thread once the current message (for example the
     * constructor that called this) has finished. The project's parser supplies no items and its
     * context no settings, so both are ignored.
     */
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    /** Starts the clock at 0 (if it is not already running) and starts drawing. */
    public void start() {
        if (!started) {
            startUptime = SystemClock.uptimeMillis();
            started = true;
        }
        postInvalidate();
    }

    /** Stops drawing, drops every item and any pending callback. The clock goes back to 0. */
    public void release() {
        started = false;
        mainHandler.removeCallbacksAndMessages(null);
        synchronized (lock) {
            items.clear();
            rowLast.clear();
        }
        postInvalidate();
    }

    public void clearDanmakusOnScreen() {
        synchronized (lock) {
            items.clear();
            rowLast.clear();
        }
        postInvalidate();
    }

    /** Ms since start(), or 0 while not started. */
    public long getCurrentTime() {
        return started ? SystemClock.uptimeMillis() - startUptime : 0;
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        if (danmaku == null) {
            return;
        }
        synchronized (lock) {
            items.add(new Item(danmaku));
        }
        postInvalidate();
    }

    /** Left edge of the item at the time: the view width at its start time, -width at the end. */
    private float xAt(Item item, long now, int viewWidth) {
        long elapsed = now - item.danmaku.getTime();
        float speed = (viewWidth + item.width) / DURATION;
        return viewWidth - elapsed * speed;
    }

    private void measure(Item item) {
        BaseDanmaku d = item.danmaku;
        textPaint.setTextSize(d.textSize > 0 ? d.textSize : 25);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        CharSequence text = d.text == null ? "" : d.text;
        item.width = textPaint.measureText(text, 0, text.length()) + 2 * d.padding;
        item.height = fm.descent - fm.ascent + 2 * d.padding;
        item.ascent = fm.ascent;
    }

    /**
     * The first row whose last item has fully come in from the right edge; if none, the row
     * whose last item is furthest left.
     */
    private int pickRow(Item item, long now, int viewWidth, int viewHeight) {
        int rows = Math.max(1, (int) (viewHeight / Math.max(1f, item.height)));
        int best = 0;
        float bestTail = Float.MAX_VALUE;
        for (int row = 0; row < rows; row++) {
            Item last = rowLast.get(row);
            if (last == null || !items.contains(last)) {
                return row;
            }
            float tail = xAt(last, now, viewWidth) + last.width;
            if (tail <= viewWidth) {
                return row;
            }
            if (tail < bestTail) {
                bestTail = tail;
                best = row;
            }
        }
        return best;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started) {
            return;
        }
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        long now = getCurrentTime();
        List<BaseDanmaku> newlyShown = new ArrayList<>();
        boolean removed = false;
        boolean remaining;
        synchronized (lock) {
            for (int i = 0; i < items.size(); i++) {
                Item item = items.get(i);
                if (now < item.danmaku.getTime()) {
                    continue;
                }
                if (item.width < 0) {
                    measure(item);
                    item.row = pickRow(item, now, viewWidth, viewHeight);
                    rowLast.put(item.row, item);
                }
                float x = xAt(item, now, viewWidth);
                if (x + item.width < 0) {
                    items.remove(i);
                    i--;
                    removed = true;
                    continue;
                }
                drawItem(canvas, item, x);
                if (!item.shown) {
                    item.shown = true;
                    newlyShown.add(item.danmaku);
                }
            }
            remaining = !items.isEmpty();
        }
        if (callback != null) {
            callback.updateTimer(new DanmakuTimer(now));
            for (BaseDanmaku d : newlyShown) {
                callback.danmakuShown(d);
            }
            if (removed && !remaining) {
                callback.drawingFinished();
            }
        }
        if (remaining) {
            postInvalidateOnAnimation();
        }
    }

    private void drawItem(Canvas canvas, Item item, float x) {
        BaseDanmaku d = item.danmaku;
        float top = item.row * item.height;
        textPaint.setTextSize(d.textSize > 0 ? d.textSize : 25);
        textPaint.setColor(d.textColor);
        CharSequence text = d.text == null ? "" : d.text;
        canvas.drawText(text, 0, text.length(), x + d.padding, top + d.padding - item.ascent, textPaint);
        if (d.borderColor != 0) {
            borderPaint.setColor(d.borderColor);
            canvas.drawRect(x, top, x + item.width, top + item.height, borderPaint);
        }
    }
}
