/*
 * Provides a sleep timer for the player. A popup offers four radio choices (15, 30 or 60 minutes,
 * or off) that update the caller's label icon and start or cancel a CountDownTimer, which pauses
 * the player when it runs out. Each second the timer formats the remaining time and posts it to
 * LocalHandler, which writes it into the label. changeTimerTask is where the timer is started or
 * stopped, and the popup is built on the first showBelowView call and reused afterwards.
 */
package com.dalsaro.app.video;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import chuangyuan.ycj.videolibrary.video.ExoUserPlayer;
import chuangyuan.ycj.videolibrary.widget.BaseBelowView;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.TimeFenMUtil;

public class DownTimePopupWindow extends BaseBelowView {

    public final static int TIMER_CLOSE = 0;
    /**
     * Durations are in milliseconds, for example 15 * 60 * 1000 = 900000; TIMER_CLOSE (0) means no
     * timer.
     */
    public final static int TIMER_15 = 15 * 60 * 1000;
    public final static int TIMER_30 = 30 * 60 * 1000;
    public final static int TIMER_60 = 60 * 60 * 1000;
    private ExoUserPlayer exoPlayerManager;
    private TextView showView;
    private String[] data = {"15", "30", "1", "0"};
    /**
     * This is the index of the selected radio button, 0 to 3. It starts at 3, the off choice,
     * which the first showBelowView call checks.
     */
    private int checkedIndex = 3;
    /**
     * The timer is static, so all instances share one: changing the timer from any instance
     * cancels the one started by another.
     */
    private static CountDownTimer countDownTimer;
    private int currentTimerTimemillis = TIMER_CLOSE;
    /**
     * It is created with the no-argument Handler constructor, so it is bound to the Looper of the
     * thread that builds this object and runs handleMessage there.
     */
    private LocalHandler timerHandler = new LocalHandler();

    class LocalHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            String finalText;
            finalText = String.format(AppApplication.getActiveActivity().getResources().getString(R.string.str_count_down_model), msg.obj.toString());
            // When the timer is off, the label shows only the counter icon at 12 by 10 dp with no
            // text; for the three durations it shows the formatted count-down text.
            if (currentTimerTimemillis == TIMER_CLOSE) {
                Drawable drawable = showView.getContext().getResources().getDrawable(R.mipmap.ic_player_time_counter);
                // 必须设置图片大小，否则不显示
                drawable.setBounds(0, 0, DensityUtil.dip2px(showView.getContext(), 12), DensityUtil.dip2px(showView.getContext(), 10));
                showView.setCompoundDrawables(drawable, null, null, null);
                showView.setText("");
            } else if (currentTimerTimemillis == TIMER_15) {
                showView.setText(finalText);
            } else if (currentTimerTimemillis == TIMER_30) {
                showView.setText(finalText);
            } else if (currentTimerTimemillis == TIMER_60) {
                showView.setText(finalText);
            }
        }
    }

    public DownTimePopupWindow(Context context, ExoUserPlayer exoPlayer) {
        super(context, R.layout.custom_down_time_exo_belowview);
        this.exoPlayerManager = exoPlayer;
    }

    /**
     * showView is stored on every call so handler updates go to the latest label, while the radio
     * listener created on the first call keeps the label it captured then.
     */
    public void showBelowView(View parent, boolean narrow, final TextView showView) {
        this.showView = showView;
        if (pw == null) {
            RadioGroup mRadioGroup = convertView.findViewById(R.id.mRadioGroup);
            RadioButton mRadioButton = convertView.findViewById(R.id.mRadioButton);
            RadioButton mRadioButton1 = convertView.findViewById(R.id.mRadioButton1);
            RadioButton mRadioButton2 = convertView.findViewById(R.id.mRadioButton2);
            RadioButton mRadioButton3 = convertView.findViewById(R.id.mRadioButton3);
            switch (checkedIndex) {
                case 3:
                    mRadioButton3.setChecked(true);
                    break;
                case 2:
                    mRadioButton2.setChecked(true);
                    break;
                case 1:
                    mRadioButton1.setChecked(true);
                    break;
                case 0:
                    mRadioButton.setChecked(true);
                    break;
            }
            // Button ids map to index 0 to 3, and an unknown id maps to 0. Index 0 means 15
            // minutes, 1 means 30, 2 means 60 and 3 turns the timer off; the off case restores the
            // plain icon at 17 by 15 dp and clears the text.
            mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                int index = 0;
                if (checkedId == R.id.mRadioButton1) {
                    index = 1;
                } else if (checkedId == R.id.mRadioButton2) {
                    index = 2;
                } else if (checkedId == R.id.mRadioButton3) {
                    index = 3;
                }
                checkedIndex = index;
                switch (index) {
                    case 3:
                        Drawable drawable = showView.getContext().getResources().getDrawable(R.mipmap.ic_player_time_counter);
                        // 必须设置图片大小，否则不显示
                        drawable.setBounds(0, 0, DensityUtil.dip2px(showView.getContext(), 17), DensityUtil.dip2px(showView.getContext(), 15));
                        showView.setCompoundDrawables(drawable, null, null, null);
                        changeTimerTask(TIMER_CLOSE);
                        showView.setText("");
                        break;
                    case 2:
                        showView.setCompoundDrawablesWithIntrinsicBounds(showView.getContext().getDrawable(R.mipmap.ic_player_time_counter60), null, null, null);
                        changeTimerTask(TIMER_60);
                        break;
                    case 1:
                        showView.setCompoundDrawablesWithIntrinsicBounds(showView.getContext().getDrawable(R.mipmap.ic_player_time_counter30), null, null, null);
                        changeTimerTask(TIMER_30);
                        break;
                    case 0:
                        showView.setCompoundDrawablesWithIntrinsicBounds(showView.getContext().getDrawable(R.mipmap.ic_player_time_counter15), null, null, null);
                        changeTimerTask(TIMER_15);
                        break;
                }
                pw.dismiss();
            });
            pw = new PopupWindow(convertView, parent.getMeasuredWidth(), LinearLayout.LayoutParams.WRAP_CONTENT, false);
            pw.setOutsideTouchable(true);
            pw.setBackgroundDrawable(new ColorDrawable(0));
            pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            convertView.setOnClickListener(v -> pw.dismiss());
        }
        parent.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        pw.getContentView().measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The negative y offset lifts the popup by the anchor height, its own measured height and
        // a 15 dp gap, so it appears above the anchor.
        pw.showAsDropDown(parent, 0, -parent.getMeasuredHeight() - pw.getContentView().getMeasuredHeight() - DensityUtil.dip2px(parent.getContext(), 15));
    }

    public void changeTimerTask(int timemillis) {
        // The value is recorded first so the handler picks its display branch from it. Any running
        // timer is cancelled before a new one starts, so at most one runs at a time.
        currentTimerTimemillis = timemillis;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (currentTimerTimemillis == TIMER_CLOSE) {
            return;
        }
        // The timer ticks every 1000 ms for the whole duration, about 1800 ticks for TIMER_30
        // (1800000 ms), and each tick posts the remaining time to timerHandler.
        countDownTimer = new CountDownTimer(currentTimerTimemillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (timerHandler != null) {
                    Message message = timerHandler.obtainMessage();
                    message.obj = TimeFenMUtil.formatTime(millisUntilFinished);
                    timerHandler.sendMessage(message);
                }
            }

            @Override
            public void onFinish() {
                // When time runs out, setStartOrPause(false) is called on the player given to the
                // constructor, if there is one.
                if (null != exoPlayerManager) {
                    exoPlayerManager.setStartOrPause(false);
                }
            }
        }.start();//不能忘了start();
    }
}
