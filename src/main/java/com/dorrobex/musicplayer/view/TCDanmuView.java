/*
 * Scrolling danmaku overlay that queues text and colour entries and puts them on screen one at a
 * time from a background HandlerThread. sendDanmu fills a pending list. A self-rescheduling
 * message on the worker thread moves the head entry to a shown list and draws it, then waits a
 * random 0 to 1499 ms. When the pending list runs dry, loop mode refills it from the shown list;
 * otherwise both lists are emptied. mShowDanmu gates the flow: while it is false the handler stops
 * rescheduling and addDanmaku queues text instead of drawing it.
 */
package com.dorrobex.musicplayer.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import com.uzmap.pkg.uzcore.UZCoreUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * @Description 弹幕展示View
 */
public class TCDanmuView extends DanmakuView {
    private Context mContext;
    //维持自己的弹幕解析器
    private BaseDanmakuParser mParser = new BaseDanmakuParser() {
        @Override
        protected IDanmakus parse() {
            return new Danmakus();
        }
    };
    private boolean mShowDanmu;
    private DanmakuContext mDanmakuContext;
    private HandlerThread mHandlerThread;
    private DanmuHandler mDanmuHandler;
    /**
     * Pending entries keyed by text and color; its monitor also guards danmuRunList.
     */
    private ArrayList<HashMap<String,String>> danmuTempList = new ArrayList<>();
    /**
     * Entries already shown, kept in send order so loop mode can replay them.
     */
    private ArrayList<HashMap<String,String>> danmuRunList = new ArrayList<>();
    boolean mIsLoop=false;

    public TCDanmuView(Context context) {
        super(context);
        init(context);
    }

    public TCDanmuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TCDanmuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        //开启DrawingCache缓存功能
        enableDanmakuDrawingCache(true);
        // 设置弹幕滚动弹幕View的回调接口
        setCallback(new DrawHandler.Callback() {
            @Override
            public void prepared() {
                // The worker thread is created here only if toggle or sendDanmu has not already
                // created it.
                start();
                if (mDanmuHandler == null) {
                    generateDanmaku();
                }
            }

            @Override
            public void updateTimer(DanmakuTimer timer) {

            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {

            }

            @Override
            public void drawingFinished() {
            }
        });

        mDanmakuContext = DanmakuContext.create();

        prepare(mParser,mDanmakuContext);
    }

    @Override
    public void release() {
        super.release();
        // With mShowDanmu false and mDanmuHandler null, a running handleMessage breaks out without
        // rescheduling; quit then ends the looper thread.
        mShowDanmu = false;
        if (mDanmuHandler != null) {
            mDanmuHandler.removeCallbacksAndMessages(null);
            mDanmuHandler = null;
        }
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
    }

    private void generateDanmaku() {
        // Callers only reach this when mDanmuHandler is null, so a new thread and handler pair
        // replaces none that is live.
        mHandlerThread = new HandlerThread("Danmu");
        mHandlerThread.start();
        mDanmuHandler = new DanmuHandler(mHandlerThread.getLooper());
    }

    public void toggle(boolean isShow) {
        if (mDanmuHandler == null) {
            generateDanmaku();
        }
        if (isShow) {
            mShowDanmu = true;
            // Dropping pending sends before queueing one keeps a single self-rescheduling chain
            // instead of stacking several.
            mDanmuHandler.removeMessages(DanmuHandler.MSG_SEND_DANMU);
            // sendEmptyMessageAtTime takes an absolute uptime, and 100 ms of uptime has already
            // passed, so the message is handled as soon as the looper reaches it.
            mDanmuHandler.sendEmptyMessageAtTime(DanmuHandler.MSG_SEND_DANMU, 100);
        } else {
            // Hiding only stops new sends; danmaku already on screen keep scrolling.
            mShowDanmu = false;
            mDanmuHandler.removeMessages(DanmuHandler.MSG_SEND_DANMU);
        }
    }

    public void sendDanmu(boolean clear,boolean isLoop,List<HashMap<String,String>> list) {
        // isLoop applies to the whole queue, including entries queued by earlier calls.
        mIsLoop=isLoop;
        synchronized (danmuTempList) {
            // With clear, the screen and both lists are emptied, so the new list replaces the old
            // queue instead of appending to it.
            if (clear) {
                clearDanmakusOnScreen();
                danmuTempList.clear();
                danmuRunList.clear();
            }
            danmuTempList.addAll(list);
        }
        // Sending starts even when mShowDanmu is false, but handleMessage does nothing until
        // toggle(true).
        if (mDanmuHandler ==null)
            generateDanmaku();
        mDanmuHandler.removeMessages(DanmuHandler.MSG_SEND_DANMU);
        mDanmuHandler.sendEmptyMessageAtTime(DanmuHandler.MSG_SEND_DANMU, 100);
    }

    public void addDanmaku(String danmuText, String danmuColor, boolean islive) {
        if (mShowDanmu) {
            BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
            if (danmaku == null) return;
            danmaku.text = danmuText;
            danmaku.padding = 5;
            // 12 sp goes through sp2px, so at density 2.0 the text is 24 px.
            danmaku.textSize =  sp2px(mContext, 12);
            danmaku.textColor = UZCoreUtil.parseColor(danmuColor);
            danmaku.setTime(getCurrentTime());
            // A green border marks live entries; queued entries replayed by the handler pass
            // false.
            if (islive) {
                danmaku.borderColor = Color.GREEN;
            }
            addDanmaku(danmaku);
        }else{
            // 弹幕关闭时先缓存，待开启后再发送
            HashMap<String,String> map=new HashMap<>();
            map.put("text",danmuText);
            map.put("color",danmuColor);

            synchronized (danmuTempList) {
                // Inserted at the front, so the newest hidden entry is shown first once sending
                // resumes.
                danmuTempList.add(0,map);
            }
        }
    }


    public static int sp2px(Context context, float sp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest. For example, 12 sp at density 1.33
        // gives 15.96 + 0.5 = 16.46, which becomes 16.
        return (int) (sp * density + 0.5F);
    }

    public boolean isShowDanmu() {
        return mShowDanmu;
    }

    public class DanmuHandler extends Handler {
        public static final int MSG_SEND_DANMU = 1001;

        public DanmuHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEND_DANMU:
                    if (!mShowDanmu) {
                        break;
                    }
                    sendDanmu();
                    Random random = new Random();
                    // The next entry follows after a random delay of 0 to 1499 ms.
                    int mDelay = random.nextInt(1500);
                    // release may have cleared the handler while this message ran; in that case
                    // the chain ends here.
                    if (mDanmuHandler==null){
                        break;
                    }
                    sendEmptyMessageDelayed(MSG_SEND_DANMU, mDelay);
                    break;
            }
        }

        private void sendDanmu() {
            synchronized (danmuTempList) {
                // An empty pending list ends a pass. Loop mode moves every shown entry back to
                // replay it; otherwise both lists are cleared and the next check returns.
                if (danmuTempList.size() == 0) {
                    if (mIsLoop) {
                        danmuTempList.addAll(danmuRunList);
                        danmuRunList.clear();
                    } else {
                        danmuTempList.clear();
                        danmuRunList.clear();
                    }
                }
                if (danmuTempList.size() == 0) {
                    return;
                }
                // The head entry is drawn, then moved from pending to shown, so replay order
                // matches send order.
                HashMap<String,String> map = danmuTempList.get(0);
                String danmuText= map.get("text");
                String danmuColor=map.get("color");
                addDanmaku(danmuText, danmuColor, false);
                danmuTempList.remove(0);
                danmuRunList.add(map);
            }
        }
    }
}
