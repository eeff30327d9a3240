/*
 * A side drawer (an XPopup DrawerPopupView) where the user picks playback speed, video definition
 * and a sleep timer. Each radio group's listener applies its choice to the player or to the
 * listener and writes a level code to SharedPreferences. onShow reads those codes back to re-check
 * the buttons, and it relies on the views found in onCreate. Picking a timer starts a static
 * CountDownTimer that posts the remaining time each second to a main-looper handler. The handler
 * writes that time onto the matching radio button, and playback pauses when the count runs out.
 */
package com.dalsaro.app.cn.video;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import chuangyuan.ycj.videolibrary.listener.ExoPlayerListener;
import chuangyuan.ycj.videolibrary.video.ExoUserPlayer;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.utils.SharedPreferencesUtil;
import com.dalsaro.app.utils.TimeFenMUtil;
import com.lxj.xpopup.core.DrawerPopupView;
import com.lxj.xpopup.util.XPopupUtils;

/**
 * Each of the three radio groups both drives playback and persists a level code, so the stored
 * code, not the checked button, is what carries over between showings.
 */
public class CPlayerControllerDialogLand extends DrawerPopupView {
    ExoUserPlayer exoPlayerManager;
    ExoPlayerListener mExoPlayerListener;

    /**
     * Opaque codes stored under PLAYER_SPEED, not speeds: the listener pairs 100 with 1x, 200 with
     * 1.5x, 300 with 1.25x, 400 with 2x and 500 with 0.5x.
     */
    public static final int PLAYER_SPEED_LEVEL1 = 100;
    public static final int PLAYER_SPEED_LEVEL2 = 200;
    public static final int PLAYER_SPEED_LEVEL3 = 300;
    public static final int PLAYER_SPEED_LEVEL4 = 400;
    public static final int PLAYER_SPEED_LEVEL5 = 500;

    /**
     * Stored under PLAYER_DEFINITION; the listener pairs 540, 720 and 1080 with switchUri indexes
     * 0, 1 and 2.
     */
    public static final int PLAYER_DEFINITION_LEVEL1 = 540;
    public static final int PLAYER_DEFINITION_LEVEL2 = 720;
    public static final int PLAYER_DEFINITION_LEVEL3 = 1080;

    /**
     * Stored under PLAYER_TIMER: 600 for off, and 700, 800 and 900 for the 15, 30 and 60 minute
     * choices. These are separate from the TIMER_ durations that are passed to changeTimerTask.
     */
    public static final int PLAYER_TIMER_LEVEL1 = 600;
    public static final int PLAYER_TIMER_LEVEL2 = 700;
    public static final int PLAYER_TIMER_LEVEL3 = 800;
    public static final int PLAYER_TIMER_LEVEL4 = 900;

    public static final String PLAYER_SPEED = "speed";
    public static final String PLAYER_DEFINITION = "definition";
    public static final String PLAYER_TIMER = "timer";
    public static final int TIMER_CLOSE = 0;
    /**
     * Durations in milliseconds, e.g. 15 * 60 * 1000 = 900000. TIMER_CLOSE, 0, makes
     * changeTimerTask stop without starting a new count.
     */
    public static final int TIMER_15 = 15 * 60 * 1000;
    public static final int TIMER_30 = 30 * 60 * 1000;
    public static final int TIMER_60 = 60 * 60 * 1000;

    /**
     * Ids of the last checked buttons, set by the listeners; onFinish uses currentTimerId to
     * choose which label to restore.
     */
    int currentTimerId;
    int currentSpeedId;
    int currentDefinitionId;
    /**
     * Static, so every instance of the dialog shares it: starting a timer in one instance cancels
     * a count started by another.
     */
    private static CountDownTimer countDownTimer;
    TextView speedTitleTextview;
    TextView definitionTitleTextview;
    TextView timerTitleTextview;
    RadioGroup speedRadioGroup;
    RadioGroup definitionRadioGroup;
    RadioGroup timerRadioGroup;
    /**
     * The button that carries the countdown text; the timer listener and the handler both reassign
     * it.
     */
    RadioButton timerTextviewRadioButton;
    private int currentTimerTimemillis = 0;
    /**
     * Bound to the main looper, so tick messages update views on the UI thread.
     */
    private LocalHandler timerHandler = new LocalHandler(Looper.getMainLooper());

    public CPlayerControllerDialogLand(Context context, ExoPlayerListener exoPlayerListener, ExoUserPlayer exoPlayerManager) {
        super(context);
        this.mExoPlayerListener = exoPlayerListener;
        this.exoPlayerManager = exoPlayerManager;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.cpopup_bottom_video_controller;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        speedTitleTextview = findViewById(R.id.id_video_speed_title_textview);
        definitionTitleTextview = findViewById(R.id.id_video_definition_title_textview);
        timerTitleTextview = findViewById(R.id.id_video_timer_title_textview);
        speedRadioGroup = findViewById(R.id.id_video_speed_radiogroup);
        definitionRadioGroup = findViewById(R.id.id_video_definition_radiogroup);
        timerRadioGroup = findViewById(R.id.id_video_timer_radiogroup);
        // These defaults are checked before any listener is attached, so they neither touch the
        // player nor write preferences.
        speedRadioGroup.check(R.id.id_video_speed_radiogroup_1);
        definitionRadioGroup.check(R.id.id_video_definition_radiogroup_720);
        timerRadioGroup.check(R.id.id_video_timer_radiogroup_0);

        speedRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Remember the selection, then set the matching speed on the player when one was
                // supplied and store the level code.
                currentSpeedId = checkedId;
                group.check(currentSpeedId);
                if (R.id.id_video_speed_radiogroup_1 == checkedId) {
                    if (exoPlayerManager != null)
                        exoPlayerManager.setPlaybackParameters(1, 1);
                    SharedPreferencesUtil.putData(PLAYER_SPEED, PLAYER_SPEED_LEVEL1);

                } else if (R.id.id_video_speed_radiogroup_15 == checkedId) {
                    if (exoPlayerManager != null)
                        exoPlayerManager.setPlaybackParameters(1.5F, 1);
                    SharedPreferencesUtil.putData(PLAYER_SPEED, PLAYER_SPEED_LEVEL2);
                } else if (R.id.id_video_speed_radiogroup_125 == checkedId) {
                    if (exoPlayerManager != null)
                        exoPlayerManager.setPlaybackParameters(1.25F, 1);
                    SharedPreferencesUtil.putData(PLAYER_SPEED, PLAYER_SPEED_LEVEL3);
                } else if (R.id.id_video_speed_radiogroup_20 == checkedId) {
                    if (exoPlayerManager != null)
                        exoPlayerManager.setPlaybackParameters(2, 1);
                    SharedPreferencesUtil.putData(PLAYER_SPEED, PLAYER_SPEED_LEVEL4);
                } else if (R.id.id_video_speed_radiogroup_05 == checkedId) {
                    if (exoPlayerManager != null)
                        exoPlayerManager.setPlaybackParameters(0.5F, 1);
                    SharedPreferencesUtil.putData(PLAYER_SPEED, PLAYER_SPEED_LEVEL5);
                }
            }
        });
        definitionRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                currentDefinitionId = checkedId;
                group.check(currentDefinitionId);
                // switchUri is called only when a listener was supplied; the preference is written
                // either way.
                if (R.id.id_video_definition_radiogroup_540 == checkedId) {
                    if (mExoPlayerListener != null)
                        mExoPlayerListener.switchUri(0);
                    SharedPreferencesUtil.putData(PLAYER_DEFINITION, PLAYER_DEFINITION_LEVEL1);
                } else if (R.id.id_video_definition_radiogroup_720 == checkedId) {
                    if (mExoPlayerListener != null)
                        mExoPlayerListener.switchUri(1);
                    SharedPreferencesUtil.putData(PLAYER_DEFINITION, PLAYER_DEFINITION_LEVEL2);

                } else if (R.id.id_video_definition_radiogroup_1080 == checkedId) {
                    if (mExoPlayerListener != null)
                        mExoPlayerListener.switchUri(2);
                    SharedPreferencesUtil.putData(PLAYER_DEFINITION, PLAYER_DEFINITION_LEVEL3);
                }
            }
        });
        timerRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                currentTimerId = checkedId;
                group.check(currentTimerId);
                // Kept so that onFinish can restore this button's text once the countdown ends.
                timerTextviewRadioButton = group.findViewById(checkedId);
                // Each choice stores its level code first and then restarts the countdown;
                // TIMER_CLOSE only cancels the running one.
                if (R.id.id_video_timer_radiogroup_0 == checkedId) {
                    SharedPreferencesUtil.putData(PLAYER_TIMER, PLAYER_TIMER_LEVEL1);
                    changeTimerTask(TIMER_CLOSE);

                } else if (R.id.id_video_timer_radiogroup_15 == checkedId) {
                    SharedPreferencesUtil.putData(PLAYER_TIMER, PLAYER_TIMER_LEVEL2);
                    changeTimerTask(TIMER_15);

                } else if (R.id.id_video_timer_radiogroup_30 == checkedId) {
                    SharedPreferencesUtil.putData(PLAYER_TIMER, PLAYER_TIMER_LEVEL3);
                    changeTimerTask(TIMER_30);

                } else if (R.id.id_video_timer_radiogroup_60 == checkedId) {
                    SharedPreferencesUtil.putData(PLAYER_TIMER, PLAYER_TIMER_LEVEL4);
                    changeTimerTask(TIMER_60);
                }
            }
        });
    }

    @Override
    protected void onShow() {
        super.onShow();

        // With nothing stored, the speed default of 1 and the timer default of TIMER_CLOSE match
        // no level code, so the buttons checked in onCreate stay. The definition default maps to
        // the 720 button.
        int speedFrom = (int) SharedPreferencesUtil.getData(PLAYER_SPEED, 1);
        int definitionFrom = (int) SharedPreferencesUtil.getData(PLAYER_DEFINITION, PLAYER_DEFINITION_LEVEL2);
        int timerFrom = (int) SharedPreferencesUtil.getData(PLAYER_TIMER, TIMER_CLOSE);

        // check() fires the listeners above when it changes the selection, so restoring a stored
        // level also reapplies it: the speed is set again, switchUri is called, and a stored timer
        // level starts a fresh full-length countdown.
        if (speedFrom == PLAYER_SPEED_LEVEL1) {
            speedRadioGroup.check(R.id.id_video_speed_radiogroup_1);
        } else if (speedFrom == PLAYER_SPEED_LEVEL2) {
            speedRadioGroup.check(R.id.id_video_speed_radiogroup_15);
        } else if (speedFrom == PLAYER_SPEED_LEVEL3) {
            speedRadioGroup.check(R.id.id_video_speed_radiogroup_125);
        } else if (speedFrom == PLAYER_SPEED_LEVEL4) {
            speedRadioGroup.check(R.id.id_video_speed_radiogroup_20);
        } else if (speedFrom == PLAYER_SPEED_LEVEL5) {
            speedRadioGroup.check(R.id.id_video_speed_radiogroup_05);
        }
        if (definitionFrom == PLAYER_DEFINITION_LEVEL1) {
            definitionRadioGroup.check(R.id.id_video_definition_radiogroup_540);
        } else if (definitionFrom == PLAYER_DEFINITION_LEVEL2) {
            definitionRadioGroup.check(R.id.id_video_definition_radiogroup_720);
        } else if (definitionFrom == PLAYER_DEFINITION_LEVEL3) {
            definitionRadioGroup.check(R.id.id_video_definition_radiogroup_1080);
        }
        if (timerFrom == PLAYER_TIMER_LEVEL1) {
            timerRadioGroup.check(R.id.id_video_timer_radiogroup_0);
        } else if (timerFrom == PLAYER_TIMER_LEVEL2) {
            timerRadioGroup.check(R.id.id_video_timer_radiogroup_15);
        } else if (timerFrom == PLAYER_TIMER_LEVEL3) {
            timerRadioGroup.check(R.id.id_video_timer_radiogroup_30);
        } else if (timerFrom == PLAYER_TIMER_LEVEL4) {
            timerRadioGroup.check(R.id.id_video_timer_radiogroup_60);
        }

        speedTitleTextview.setText(getResources().getString(R.string.str_video_player_speed));
        definitionTitleTextview.setText(getResources().getString(R.string.str_video_player_definition));
        timerTitleTextview.setText(getResources().getString(R.string.str_video_player_timer));
    }

    // 倒计时的开始
    public void changeTimerTask(int timemillis) {
        // The running countdown is cancelled before the new value is tested, so choosing off stops
        // it and choosing another length replaces it instead of running two.
        this.currentTimerTimemillis = timemillis;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (this.currentTimerTimemillis == TIMER_CLOSE) {
            // 如果关闭，直接返回
            return;
        }
        // Ticks once a second; for TIMER_30 that is 1800000 ms, about 1800 ticks before onFinish.
        countDownTimer = new CountDownTimer(this.currentTimerTimemillis, 1000) {
            @Override
            public void onTick(long millisecond) {
                // Each tick formats the remaining milliseconds and hands the text to timerHandler,
                // which chooses the button to show it on.
                if (timerHandler != null) {
                    Message message = timerHandler.obtainMessage();
                    String time = TimeFenMUtil.formatTime(millisecond);
                    message.obj = time;
                    timerHandler.sendMessage(message);
                }
            }

            @Override
            public void onFinish() {
                // When time runs out, playback is paused and the chosen button gets its plain
                // minute label back.
                if (exoPlayerManager != null)
                    exoPlayerManager.setStartOrPause(false);
                if (R.id.id_video_timer_radiogroup_0 == currentTimerId) {
                    timerTextviewRadioButton.setText("0 min");
                } else if (R.id.id_video_timer_radiogroup_15 == currentTimerId) {
                    timerTextviewRadioButton.setText("15 min");
                } else if (R.id.id_video_timer_radiogroup_30 == currentTimerId) {
                    timerTextviewRadioButton.setText("30 min");
                } else if (R.id.id_video_timer_radiogroup_60 == currentTimerId) {
                    timerTextviewRadioButton.setText("60 min");
                }
            }
        }.start();
    }

    @Override
    protected void onDismiss() {
        // Only logs; the countdown is not cancelled here, so the timer keeps running after the
        // drawer closes.
        Log.e("tag", "知乎评论 onDismiss");
    }

    @Override
    protected int getMaxHeight() {
        // Caps the drawer at 34% of the screen height, e.g. 680 px on a screen 2000 px tall.
        return (int) (XPopupUtils.getScreenHeight(getContext()) * .34f);
    }

    @Override
    protected boolean onBackPressed() {
        dismiss();
        // Returning true consumes the back press after the drawer is dismissed.
        return true;
    }

    /**
     * An inner, non-static class, so it reads the dialog's player, radio group and button fields
     * directly.
     */
    class LocalHandler extends Handler {

        public LocalHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The stored level is read on every message to decide which button carries the
            // countdown.
            int timerFrom = (Integer) SharedPreferencesUtil.getData(PLAYER_TIMER, TIMER_CLOSE);

            // A "-1" string ends the count: playback pauses and all four labels are reset. The
            // preference is then set to TIMER_CLOSE and "tick_time" is deleted. Finally, the
            // player activity's own static countdown is cancelled and cleared.
            if ("-1".equals(msg.obj.toString())) {
                if (exoPlayerManager != null)
                    exoPlayerManager.setStartOrPause(false);

                timerTextviewRadioButton = timerRadioGroup.findViewById(R.id.id_video_timer_radiogroup_0);
                timerTextviewRadioButton.setText("0 min");
                timerTextviewRadioButton = timerRadioGroup.findViewById(R.id.id_video_timer_radiogroup_15);
                timerTextviewRadioButton.setText("15 min");
                timerTextviewRadioButton = timerRadioGroup.findViewById(R.id.id_video_timer_radiogroup_30);
                timerTextviewRadioButton.setText("30 min");
                timerTextviewRadioButton = timerRadioGroup.findViewById(R.id.id_video_timer_radiogroup_60);
                timerTextviewRadioButton.setText("60 min");

                SharedPreferencesUtil.putData(PLAYER_TIMER, TIMER_CLOSE);
                SharedPreferencesUtil.delData("tick_time");
                if (CVideoPlayerActivityC.countDownTimer != null) {
                    CVideoPlayerActivityC.countDownTimer.cancel();
                    CVideoPlayerActivityC.countDownTimer = null;
                }
            } else {
                // Inserts the remaining time into the str_count_down_model string, using the
                // active activity's resources.
                String timeFormat = String.format(AppApplication.getActiveActivity().getResources().getString(R.string.str_count_down_model), msg.obj.toString());
                // Only the button for the stored level shows the countdown; a stored TIMER_CLOSE
                // puts back the plain 0 min label.
                if (timerFrom == TIMER_CLOSE) {
                    timerTextviewRadioButton = timerRadioGroup.findViewById(R.id.id_video_timer_radiogroup_0);
                    timerTextviewRadioButton.setText("0 min");
                } else if (timerFrom == PLAYER_TIMER_LEVEL2) {
                    timerTextviewRadioButton = timerRadioGroup.findViewById(R.id.id_video_timer_radiogroup_15);
                    timerTextviewRadioButton.setText(timeFormat);
                } else if (timerFrom == PLAYER_TIMER_LEVEL3) {
                    timerTextviewRadioButton = timerRadioGroup.findViewById(R.id.id_video_timer_radiogroup_30);
                    timerTextviewRadioButton.setText(timeFormat);
                } else if (timerFrom == PLAYER_TIMER_LEVEL4) {
                    timerTextviewRadioButton = timerRadioGroup.findViewById(R.id.id_video_timer_radiogroup_60);
                    timerTextviewRadioButton.setText(timeFormat);
                }
            }

        }
    }


}
