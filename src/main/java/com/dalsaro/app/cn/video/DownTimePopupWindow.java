/*
 * Shows a sleep-timer chooser above an anchor view and runs a countdown that ends by pausing
 * playback. The first showBelowView call builds the radio list and popup. A choice swaps the
 * anchor TextView's icon and calls changeTimerTask, which replaces the single shared
 * CountDownTimer. Each one-second tick posts the formatted remaining time to LocalHandler, which
 * writes it into the anchor text, and onFinish passes false to the player's setStartOrPause.
 * currentTimerTimemillis is the state that both the timer setup and the handler read.
 */
package com.dalsaro.app.cn.video;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import chuangyuan.ycj.videolibrary.video.ExoUserPlayer;
import chuangyuan.ycj.videolibrary.widget.BaseBelowView;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.TimeFenMUtil;

public class DownTimePopupWindow extends BaseBelowView {
    private String[] data = {"15",
            "30", "1", "0"};
    /**
     * Selected option, 0 to 3 for 15, 30 and 60 minutes and off. The listener writes it, but only
     * its value at first build is read, to preselect a button.
     */
    private int checkedIndex = 3;
    private TextView showView;
    /**
     * Durations in milliseconds, e.g. 15 * 60 * 1000 = 900000 for the 15-minute choice.
     */
    public static final int TIMER_15 = 15 * 60 * 1000;
    public static final int TIMER_30 = 30 * 60 * 1000;
    public static final int TIMER_60 = 60 * 60 * 1000;
    public static final int TIMER_CLOSE = 0;
    /**
     * Duration in ms of the active choice. LocalHandler compares it with the TIMER_ constants to
     * choose what to display, and TIMER_CLOSE (0) means no countdown.
     */
    private int currentTimerTimemillis = 0;
    /**
     * Created with no Looper argument, so it delivers on the thread that built this popup. It
     * carries tick text from the timer to the anchor view.
     */
    private LocalHandler timerHandler = new LocalHandler();
    /**
     * Static, so it is shared by every instance: changeTimerTask on any popup cancels the
     * countdown started by another.
     */
    private static CountDownTimer countDownTimer;
    private ExoUserPlayer exoPlayerManager;

    public DownTimePopupWindow(Context context, ExoUserPlayer exoPlayerManager) {
        super(context, R.layout.custom_down_time_exo_belowview);
        this.exoPlayerManager = exoPlayerManager;
    }

    /**
     * showView is stored on each call for LocalHandler. The radio listener below instead captures
     * the showView argument of the first call, because the listener is registered only then.
     */
    public void showBelowView(View view, boolean isShow, TextView showView) {
        this.showView = showView;
        if (pw == null) {
            RadioGroup mRadioGroup = convertView.findViewById(R.id.mRadioGroup);
            RadioButton mRadioButton = convertView.findViewById(R.id.mRadioButton);
            RadioButton mRadioButton1 = convertView.findViewById(R.id.mRadioButton1);
            RadioButton mRadioButton2 = convertView.findViewById(R.id.mRadioButton2);
            RadioButton mRadioButton3 = convertView.findViewById(R.id.mRadioButton3);
            // checkedIndex starts at 3, so the first build preselects the off button, matching the
            // absence of a running timer. This switch runs only on that first build.
            switch (checkedIndex) {
                case 0:
                    mRadioButton.setChecked(true);
                    break;
                case 1:
                    mRadioButton1.setChecked(true);
                    break;
                case 2:
                    mRadioButton2.setChecked(true);
                    break;
                case 3:
                    mRadioButton3.setChecked(true);
                    break;
            }
            // Registered after the preselection above, so that setChecked call neither starts a
            // timer nor changes the icon. Any id other than buttons 1 to 3 maps to index 0, the
            // 15-minute choice.
            mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                int checkedIndex = 0;

                if (checkedId == R.id.mRadioButton1) {
                    checkedIndex = 1;
                } else if (checkedId == R.id.mRadioButton2) {
                    checkedIndex = 2;
                } else if (checkedId == R.id.mRadioButton3) {
                    checkedIndex = 3;
                }
                DownTimePopupWindow.this.checkedIndex = checkedIndex;
                switch (checkedIndex) {
                    case 0:
                        showView.setCompoundDrawablesWithIntrinsicBounds(showView.getContext().getDrawable(R.mipmap.ic_player_time_counter15),
                                null,
                                null, null);
                        changeTimerTask(TIMER_15);
                        break;
                    case 1:
                        showView.setCompoundDrawablesWithIntrinsicBounds(showView.getContext().getDrawable(R.mipmap.ic_player_time_counter30),
                                null,
                                null, null);
                        changeTimerTask(TIMER_30);
                        break;
                    case 2:
                        showView.setCompoundDrawablesWithIntrinsicBounds(showView.getContext().getDrawable(R.mipmap.ic_player_time_counter60),
                                null,
                                null, null);
                        changeTimerTask(TIMER_60);
                        break;
                    case 3:
                        // The off icon gets explicit bounds and goes through setCompoundDrawables,
                        // while the other choices use the drawable's intrinsic size.
                        Drawable dd = showView.getContext().getResources().getDrawable(R.mipmap.ic_player_time_counter);
                        dd.setBounds(0, 0, DensityUtil.dip2px(showView.getContext(), 17),
                                DensityUtil.dip2px(showView.getContext(), 15));
                        showView.setCompoundDrawables(dd,
                                null,
                                null, null);
                        changeTimerTask(TIMER_CLOSE);
                        // Clears the countdown text left by the last tick, since the cancelled
                        // timer posts no further ticks.
                        showView.setText("");
                        break;
                }
                // Each choice closes the popup.
                pw.dismiss();
            });
            // Popup width is the anchor's measured width at first build, and focusable is false.
            pw = new PopupWindow(convertView, view.getMeasuredWidth(), WindowManager.LayoutParams.WRAP_CONTENT, false);
            // 设置PopupWindow的背景
            pw.setOutsideTouchable(true);
            // With outside touch enabled, this background lets a tap outside the popup dismiss it.
            pw.setBackgroundDrawable(new ColorDrawable(0));
            pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // A tap on the popup's own background also closes it.
            convertView.setOnClickListener(v -> pw.dismiss());
        }
        // Both views are measured before showing, so the offset below uses current heights.
        view.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        pw.getContentView().measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The negative y-offset lifts the popup above the anchor. With anchor height 40, content
        // height 200 and the 15-unit gap G, yoff is -(240 + G), so the popup's bottom sits G above
        // the anchor's top.
        pw.showAsDropDown(view, 0, -(view.getMeasuredHeight() + pw.getContentView().getMeasuredHeight() +
                DensityUtil.dip2px(view.getContext(), 15)));
    }

    /**
     * Always cancels the previous timer first, so at most one countdown runs, and for TIMER_CLOSE
     * it stops there. Otherwise it counts down timer ms with a 1000 ms tick interval.
     */
    public void changeTimerTask(int timer) {
        currentTimerTimemillis = timer;
        if (countDownTimer != null) countDownTimer.cancel();
        if (currentTimerTimemillis == TIMER_CLOSE) return;
        countDownTimer = new CountDownTimer(currentTimerTimemillis, 1000) {

            // Sends the remaining time, already formatted as text, through timerHandler so the
            // view update happens in handleMessage.
            public void onTick(long millisUntilFinished) {
                if (timerHandler != null) {
                    Message msg = timerHandler.obtainMessage();
                    msg.obj = TimeFenMUtil.formatTime(millisUntilFinished);
                    timerHandler.sendMessage(msg);
                }
            }

            // At zero, passes false to the player's setStartOrPause. The anchor text keeps the
            // value of the last tick.
            public void onFinish() {
                if (exoPlayerManager != null) {
                    exoPlayerManager.setStartOrPause(false);
                }
            }
        }.start();
    }

    class LocalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Formats the tick text into the str_count_down_model string, read from the active
            // activity's resources.
            String timerDis = String.format(AppApplication.getActiveActivity().getResources().getString(R.string.str_count_down_model),
                    msg.obj.toString());
            // Handles a tick that was already queued when the timer was switched off. It resets
            // the off icon at 12 by 10 and clears the text.
            if (currentTimerTimemillis == TIMER_CLOSE) {
                Drawable d = showView.getContext().getResources().getDrawable(R.mipmap.ic_player_time_counter);
                d.setBounds(0, 0, DensityUtil.dip2px(showView.getContext(), 12),
                        DensityUtil.dip2px(showView.getContext(), 10));
                showView.setCompoundDrawables(d,
                        null,
                        null, null);
                showView.setText("");
            } else if (currentTimerTimemillis == TIMER_15) {
                // All three durations show the same formatted text.
                showView.setText(timerDis);
            } else if (currentTimerTimemillis == TIMER_30) {
                showView.setText(timerDis);
            } else if (currentTimerTimemillis == TIMER_60) {
                showView.setText(timerDis);
            }
        }
    }
}
