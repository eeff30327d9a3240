/*
 * Records finger strokes into one shared Path and redraws it on a render thread that runs while
 * the surface exists. Touch events extend the path, and each finger lift starts a one-second timer
 * that sets resultDisplay. The next frame after that writes the path to a PNG in the cache
 * directory and passes the file path to the registered callback. It then clears the path and the
 * counters. surfaceCreated starts the loop and surfaceDestroyed stops it; the touch thread and the
 * render thread both lock mPath.
 */
package net.prirelio.mongollibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class HandWriteView extends SurfaceView implements
        SurfaceHolder.Callback, Runnable {

    /**
     * Minimum milliseconds per frame, not a rate: run waits until more than 60 ms have passed, so
     * about 16 frames a second.
     */
    public static final int FRAME = 60;

    long recognizer = 0;
    long character = 0;

    int modelState = 0;
    int strokes = 0;
    /**
     * Set by the timer thread one second after a lift and read by the render thread; when true,
     * the next frame saves the drawing.
     */
    boolean resultDisplay = false;
    /**
     * Counts finger lifts since the last saved image; reset to 0 after each save.
     */
    int handwriteCount = 0;
    HandWriteViewCallback callback;

    SurfaceHolder mSurfaceHolder = null;
    Canvas mCanvas = null;
    Paint mPaint = null;
    Path mPath = null;
    Paint mTextPaint = null;
    /**
     * Volatile so the render thread sees surfaceDestroyed clearing it and leaves its loop.
     */
    volatile boolean mIsRunning = false;
    private Thread mThread;
    float posX, posY;
    Context context;
    Timer resultTimer;
    TimerTask task;

    public HandWriteView(Context context) {
        super(context);
        this.context = context;
        setDrawingCacheEnabled(true);
        buildDrawingCache(true);

        setFocusable(true);
        setFocusableInTouchMode(true);

        mSurfaceHolder = this.getHolder();
        mSurfaceHolder.addCallback(this);

        mCanvas = new Canvas();

        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(5.0f);

        mPath = new Path();

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(15);
    }

    // 触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int actionType = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (actionType) {
            case MotionEvent.ACTION_DOWN:
                // A new stroke cancels the pending timer, so the image is saved only after a full
                // second with no new touch following the last lift.
                if (resultTimer != null) {
                    resultTimer.cancel();
                    resultTimer = null;
                    task = null;
                }
                resultDisplay = false;
                // The render thread holds this same lock while it draws and resets the path.
                synchronized (mPath) {
                    mPath.moveTo(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                synchronized (mPath) {
                    // The previous event's point is the control point and the current point the
                    // end; posX and posY are updated after every event below.
                    mPath.quadTo(posX, posY, x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                handwriteCount++;

                // show the result one second after the last stroke
                resultTimer = new Timer();
                // Each lift creates a fresh Timer; any earlier one was cancelled by the
                // ACTION_DOWN that began this stroke.
                task = new TimerTask() {
                    public void run() {
                        resultDisplay = true;
                    }
                };

                resultTimer.schedule(task, 1000);
                break;
        }
        posX = x;
        posY = y;
        return true;
    }

    private void Draw() {
        if (mCanvas != null) {
            mCanvas.drawColor(Color.WHITE);
            mCanvas.drawPath(mPath, mPaint);
            // In the render loop mCanvas is never null here, so strokes is 100 every frame and
            // saving depends only on resultDisplay.
            strokes = 100;
        }
        if (strokes > 0 && resultDisplay) {
            //  保存图片
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            // The bitmap has the view's size and a transparent background, so only the strokes end
            // up in the file.
            Canvas bitmapCanvas = new Canvas(bitmap);
            bitmapCanvas.drawColor(Color.TRANSPARENT);
            bitmapCanvas.drawPath(mPath, mPaint);
            bitmapCanvas.save();
            bitmapCanvas.restore();
//                /Android/data/包名/cache

            String externalCachePath = context.getExternalCacheDir().getPath();
            String cachePath = context.getCacheDir().getPath();
            Log.e("cachePath1-- ", externalCachePath);
            Log.e("cachePath2-- ", cachePath);
            // Same file name every time; an existing file is deleted first, so each save replaces
            // the previous image.
            String imagePath = context.getCacheDir().getAbsolutePath() + "/114.png";
            try {
                File imageFile = new File(imagePath);
                if (imageFile.exists()) {
                    imageFile.delete();
                }
                FileOutputStream out = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                // The callback runs on the render thread, while run still holds the lock on mPath.
                if (callback != null) {
                    callback.callBack(imageFile.getAbsolutePath());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The reset below runs even if writing the file failed, so a failed save discards the
            // strokes instead of retrying next frame.
            if (resultTimer != null) {
                resultTimer.cancel();
                resultTimer = null;
                task = null;
            }
            strokes = 0;
            mPath.reset();
            resultDisplay = false;
            handwriteCount = 0;

        }
    }

    @Override
    public void run() {
        while (mIsRunning) {
            long start = System.currentTimeMillis();

            // Takes the holder lock, then the mPath lock that onTouchEvent also takes, so a path
            // edit and a frame never overlap.
            synchronized (mSurfaceHolder) {
                mCanvas = mSurfaceHolder.lockCanvas();
                if (mCanvas != null) {
                    try {
                        synchronized (mPath) {
                            Draw();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            // Posting in finally releases the locked canvas even when Draw throws.
                            mSurfaceHolder.unlockCanvasAndPost(mCanvas);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // wait until the frame time has passed
            int time = (int) (System.currentTimeMillis() - start);
            // Busy-waits with yield, not sleep, until more than FRAME ms have passed since the
            // frame began.
            while (time <= FRAME) {
                time = (int) (System.currentTimeMillis() - start);
                Thread.yield();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Each surface creation starts a new render thread; the flag is set before start so the
        // loop's first check passes.
        mIsRunning = true;
        mThread = new Thread(this);
        mThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (this) {
            // The loop ends at its next check of mIsRunning; the thread is not joined here.
            mIsRunning = false;
        }
        mThread = null;
    }

    public interface HandWriteViewCallback {
        void callBack(String imagePath);
    }

    public void addCallback(HandWriteViewCallback callback) {
        // A null argument keeps the current callback; only one is held, so a later call replaces
        // it.
        if (callback != null) {
            this.callback = callback;
        }
    }
}
