/*
 * Drawer popup with three radio groups for playback speed, stream definition and a sleep timer.
 * Each choice is applied at once and its code is saved in shared preferences under "speed",
 * "definition" or "timer". onShow reads those codes back to re-check the groups and pick the title
 * language. A timer choice starts a class-wide CountDownTimer whose ticks are posted to a
 * main-looper handler. The handler writes the remaining time into the chosen radio button's label;
 * at the end it pauses the player, restores the labels, clears the timer preferences and cancels
 * the activity's own timer.
 */
package com.dalsaro.app.video;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import chuangyuan.ycj.videolibrary.listener.ExoPlayerListener;
import chuangyuan.ycj.videolibrary.video.ExoUserPlayer;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.utils.SharedPreferencesUtil;
import com.dalsaro.app.utils.TimeFenMUtil;
import com.lxj.xpopup.core.DrawerPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import net.prirelio.mongollibrary.MongolTextView;

public class PlayerControllerDialogLand extends DrawerPopupView {

    MongolTextView speedTitleTextview;
    MongolTextView definitionTitleTextview;
    MongolTextView timerTitleTextview;

    RadioGroup speedRadioGroup;
    RadioGroup definitionRadioGroup;
    RadioGroup timerRadioGroup;

    ExoPlayerListener mExoPlayerListener;
    /**
     * Last checked id of each group, set by the listeners; onFinish reads currentTimerId to choose
     * which label to restore.
     */
    int currentSpeedId;
    int currentDefinitionId;
    int currentTimerId;

    /**
     * Preference keys; the listeners and onShow use the same literal strings, so a key renamed
     * here must be renamed there too.
     */
    public static final String PLAYER_SPEED = "speed";
    public static final String PLAYER_DEFINITION = "definition";
    public static final String PLAYER_TIMER = "timer";

    /**
     * Saved speed codes, not rates: 100=1x, 200=1.5x, 300=1.25x, 400=2x, 500=0.5x, so the code
     * order does not follow the speed order.
     */
    public static final int PLAYER_SPEED_LEVEL1 = 100;
    public static final int PLAYER_SPEED_LEVEL2 = 200;
    public static final int PLAYER_SPEED_LEVEL3 = 300;
    public static final int PLAYER_SPEED_LEVEL4 = 400;
    public static final int PLAYER_SPEED_LEVEL5 = 500;

    /**
     * Saved definition codes, equal to the line heights; the listener maps 540, 720 and 1080 to
     * switchUri indices 0, 1 and 2.
     */
    public static final int PLAYER_DEFINITION_LEVEL1 = 540;
    public static final int PLAYER_DEFINITION_LEVEL2 = 720;
    public static final int PLAYER_DEFINITION_LEVEL3 = 1080;

    /**
     * Every player call in this class is null-checked, so the dialog also works without a player.
     */
    ExoUserPlayer exoPlayerManager;

    public PlayerControllerDialogLand(Context context, ExoPlayerListener mExoPlayerListener, ExoUserPlayer exoPlayerManager) {
        super(context);
        this.mExoPlayerListener = mExoPlayerListener;
        this.exoPlayerManager = exoPlayerManager;
    }

    @Override
    protected int getImplLayoutId() {
        //在这里返回你布局的id
        return R.layout.popup_bottom_video_controller;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        //初始化一些操作，View已经被创建
        this.speedTitleTextview = (MongolTextView) this.findViewById(R.id.id_video_speed_title_textview);
        this.definitionTitleTextview = (MongolTextView) this.findViewById(R.id.id_video_definition_title_textview);
        this.timerTitleTextview = (MongolTextView) this.findViewById(R.id.id_video_timer_title_textview);

        this.speedRadioGroup = (RadioGroup) this.findViewById(R.id.id_video_speed_radiogroup);
        this.definitionRadioGroup = (RadioGroup) this.findViewById(R.id.id_video_definition_radiogroup);
        this.timerRadioGroup = (RadioGroup) this.findViewById(R.id.id_video_timer_radiogroup);

        // These defaults are set before the listeners are attached, so they neither touch the
        // player nor write preferences.
        this.speedRadioGroup.check(R.id.id_video_speed_radiogroup_1);
        this.definitionRadioGroup.check(R.id.id_video_definition_radiogroup_720);
        this.timerRadioGroup.check(R.id.id_video_timer_radiogroup_0);


        speedRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The id is stored before the branch so onFinish can later find the button whose
                // label must be restored.
                currentSpeedId = checkedId;
                group.check(currentSpeedId);
                // Each branch sets the rate with pitch fixed at 1.0 and saves the matching level
                // code, e.g. the 1.25x button saves 300.
                if (R.id.id_video_speed_radiogroup_1 == checkedId) {//1x
                    if (exoPlayerManager != null)
                        exoPlayerManager.setPlaybackParameters(1.0f, 1.0f);
                    SharedPreferencesUtil.putData("speed", PLAYER_SPEED_LEVEL1);
                } else if (R.id.id_video_speed_radiogroup_15 == checkedId) {//1.5x
                    if (exoPlayerManager != null)
                        exoPlayerManager.setPlaybackParameters(1.5f, 1.0f);
                    SharedPreferencesUtil.putData("speed", PLAYER_SPEED_LEVEL2);
                } else if (R.id.id_video_speed_radiogroup_125 == checkedId) {//1.25x
                    if (exoPlayerManager != null)
                        exoPlayerManager.setPlaybackParameters(1.25f, 1.0f);
                    SharedPreferencesUtil.putData("speed", PLAYER_SPEED_LEVEL3);
                } else if (R.id.id_video_speed_radiogroup_20 == checkedId) {//2x
                    if (exoPlayerManager != null)
                        exoPlayerManager.setPlaybackParameters(2.0f, 1.0f);
                    SharedPreferencesUtil.putData("speed", PLAYER_SPEED_LEVEL4);
                } else if (R.id.id_video_speed_radiogroup_05 == checkedId) {//0.5x
                    if (exoPlayerManager != null)
                        exoPlayerManager.setPlaybackParameters(0.5f, 1.0f);
                    SharedPreferencesUtil.putData("speed", PLAYER_SPEED_LEVEL5);
                }

            }
        });

        definitionRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                currentDefinitionId = checkedId;
                group.check(currentDefinitionId);
                // The definition buttons switch the source by index (540P→0, 720P→1, 1080P→2) and
                // save the height as the code.
                if (R.id.id_video_definition_radiogroup_540 == checkedId) {//540P
                    if (mExoPlayerListener != null)
                        mExoPlayerListener.switchUri(0);
                    SharedPreferencesUtil.putData("definition", PLAYER_DEFINITION_LEVEL1);
                } else if (R.id.id_video_definition_radiogroup_720 == checkedId) {//720P
                    if (mExoPlayerListener != null)
                        mExoPlayerListener.switchUri(1);
                    SharedPreferencesUtil.putData("definition", PLAYER_DEFINITION_LEVEL2);
                } else if (R.id.id_video_definition_radiogroup_1080 == checkedId) {//1080P
                    if (mExoPlayerListener != null)
                        mExoPlayerListener.switchUri(2);
                    SharedPreferencesUtil.putData("definition", PLAYER_DEFINITION_LEVEL3);
                }
            }
        });

        timerRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                currentTimerId = checkedId;
                group.check(currentTimerId);
                // Keeps the checked button so onFinish can put its label back after the countdown
                // text replaced it.
                timerTextviewRadioButton = group.findViewById(checkedId);
                // Choosing 0 saves PLAYER_TIMER_LEVEL1 and passes TIMER_CLOSE, which only cancels
                // a running countdown.
                if (R.id.id_video_timer_radiogroup_0 == checkedId) {//0 min，0表示关闭定时
                    SharedPreferencesUtil.putData("timer", PLAYER_TIMER_LEVEL1);
                    changeTimerTask(TIMER_CLOSE);
                } else if (R.id.id_video_timer_radiogroup_15 == checkedId) {// 15 min
                    SharedPreferencesUtil.putData("timer", PLAYER_TIMER_LEVEL2);
                    changeTimerTask(TIMER_15);
                } else if (R.id.id_video_timer_radiogroup_30 == checkedId) {// 30 min
                    SharedPreferencesUtil.putData("timer", PLAYER_TIMER_LEVEL3);
                    changeTimerTask(TIMER_30);
                } else if (R.id.id_video_timer_radiogroup_60 == checkedId) {// 60 min
                    SharedPreferencesUtil.putData("timer", PLAYER_TIMER_LEVEL4);
                    changeTimerTask(TIMER_60);
                }
            }
        });

    }

    @Override
    protected void onShow() {
        super.onShow();
        // Speed defaults to 1, which matches no level code, so with nothing saved the speed group
        // keeps its current check; definition defaults to 720 and the timer to 0.
        int currentSpeed = (int) SharedPreferencesUtil.getData("speed", 1);
        int currentDefinition = (int) SharedPreferencesUtil.getData("definition", PLAYER_DEFINITION_LEVEL2);
        int currentTimer = (int) SharedPreferencesUtil.getData("timer", 0);
        // A check that differs from the current one fires the listeners set in onCreate, which
        // reapplies the setting to the player or restarts the timer.
        if (currentSpeed == PLAYER_SPEED_LEVEL1) {//1x
            this.speedRadioGroup.check(R.id.id_video_speed_radiogroup_1);
        } else if (currentSpeed == PLAYER_SPEED_LEVEL2) {//1.5x
            this.speedRadioGroup.check(R.id.id_video_speed_radiogroup_15);
        } else if (currentSpeed == PLAYER_SPEED_LEVEL3) {//1.25x
            this.speedRadioGroup.check(R.id.id_video_speed_radiogroup_125);
        } else if (currentSpeed == PLAYER_SPEED_LEVEL4) {//2x
            this.speedRadioGroup.check(R.id.id_video_speed_radiogroup_20);
        } else if (currentSpeed == PLAYER_SPEED_LEVEL5) {//0.5x
            this.speedRadioGroup.check(R.id.id_video_speed_radiogroup_05);
        }

        if (currentDefinition == PLAYER_DEFINITION_LEVEL1) {//540P
            this.definitionRadioGroup.check(R.id.id_video_definition_radiogroup_540);
        } else if (currentDefinition == PLAYER_DEFINITION_LEVEL2) {//720P
            this.definitionRadioGroup.check(R.id.id_video_definition_radiogroup_720);
        } else if (currentDefinition == PLAYER_DEFINITION_LEVEL3) {//1080P
            this.definitionRadioGroup.check(R.id.id_video_definition_radiogroup_1080);
        }

        if (currentTimer == PLAYER_TIMER_LEVEL1) {
            this.timerRadioGroup.check(R.id.id_video_timer_radiogroup_0);
        } else if (currentTimer == PLAYER_TIMER_LEVEL2) {
            this.timerRadioGroup.check(R.id.id_video_timer_radiogroup_15);
        } else if (currentTimer == PLAYER_TIMER_LEVEL3) {
            this.timerRadioGroup.check(R.id.id_video_timer_radiogroup_30);
        } else if (currentTimer == PLAYER_TIMER_LEVEL4) {
            this.timerRadioGroup.check(R.id.id_video_timer_radiogroup_60);
        }

        // 蒙语显示
        if (AppApplication.getMongolLanguage()) {
            // The titles are set again on each show, so a language change takes effect the next
            // time the drawer opens.
            speedTitleTextview.setText(getResources().getString(R.string.str_video_player_speed_mn));
            definitionTitleTextview.setText(getResources().getString(R.string.str_video_player_definition_mn));
            timerTitleTextview.setText(getResources().getString(R.string.str_video_player_timer_mn));
        } else {
            speedTitleTextview.setText(getResources().getString(R.string.str_video_player_speed));
            definitionTitleTextview.setText(getResources().getString(R.string.str_video_player_definition));
            timerTitleTextview.setText(getResources().getString(R.string.str_video_player_timer));
        }

    }

    @Override
    protected void onDismiss() {
        Log.e("tag", "知乎评论 onDismiss");
    }

    @Override
    protected int getMaxHeight() {
        // The drawer is capped at 34% of the screen height, e.g. 1920 px gives (int) 652.8 = 652
        // px.
        return (int) (XPopupUtils.getScreenHeight(getContext()) * .34f);
    }

    @Override
    protected boolean onBackPressed() {
        // Returning true consumes the back press after closing the drawer, so the screen behind
        // does not handle it too.
        dismiss();
        return true;
    }

    /**
     * Countdown lengths in milliseconds, e.g. 15 * 60 * 1000 = 900000; TIMER_CLOSE = 0 means no
     * countdown.
     */
    public static final int TIMER_15 = 15 * 60 * 1000;
    public static final int TIMER_30 = 30 * 60 * 1000;
    public static final int TIMER_60 = 60 * 60 * 1000;
    public static final int TIMER_CLOSE = 0;

    /**
     * Saved timer codes for 0, 15, 30 and 60 min; the handler compares the saved value against
     * these to find the button to update.
     */
    public static final int PLAYER_TIMER_LEVEL1 = 600;
    public static final int PLAYER_TIMER_LEVEL2 = 700;
    public static final int PLAYER_TIMER_LEVEL3 = 800;
    public static final int PLAYER_TIMER_LEVEL4 = 900;

    private int currentTimerTimemillis = 0;// 当前定时

    /**
     * Static, so one countdown is shared by every instance of this dialog, and a new choice in any
     * instance cancels it.
     */
    private static CountDownTimer countDownTimer = null;

    RadioButton timerTextviewRadioButton;

    /**
     * Cancels any running countdown first, so only one runs at a time; it then returns for 0 or
     * starts a new countdown of timerMillis.
     */
    public void changeTimerTask(int timerMillis) {
        this.currentTimerTimemillis = timerMillis;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (currentTimerTimemillis == TIMER_CLOSE)
            return;

        // Ticks every 1000 ms, so the label updates about once a second.
        countDownTimer = new CountDownTimer(currentTimerTimemillis, 1000) {
            @Override
            public void onTick(long l) {
                // Sends the remaining time, formatted by TimeFenMUtil, to the main-looper handler,
                // which updates the label.
                if (timerHandler != null) {
                    Message msg = timerHandler.obtainMessage();
                    msg.obj = TimeFenMUtil.formatTime(l);
                    timerHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFinish() {
                // At the end, pauses playback and gives the last chosen timer button back its
                // plain minutes label.
                if (exoPlayerManager != null)
                    exoPlayerManager.setStartOrPause(false);
                if (R.id.id_video_timer_radiogroup_0 == currentTimerId) {// 0 min
                    timerTextviewRadioButton.setText("0 min");
                } else if (R.id.id_video_timer_radiogroup_15 == currentTimerId) {// 15 min
                    timerTextviewRadioButton.setText("15 min");
                } else if (R.id.id_video_timer_radiogroup_30 == currentTimerId) {// 30 min
                    timerTextviewRadioButton.setText("30 min");
                } else if (R.id.id_video_timer_radiogroup_60 == currentTimerId) {// 60 min
                    timerTextviewRadioButton.setText("60 min");
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Bound to the main looper, so handleMessage can touch the radio buttons whatever thread sends
     * the message.
     */
    private LocalHandler timerHandler = new LocalHandler(Looper.getMainLooper());

    class LocalHandler extends Handler {

        public LocalHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reads the saved timer code on every message to decide which button shows the
            // countdown.
            Integer timerInt = (Integer) SharedPreferencesUtil.getData("timer", 0);
            // A message whose text equals "-1" is handled as the end of the countdown rather than
            // as a time to display.
            if ("-1".equals(msg.obj.toString())) {
                if (exoPlayerManager != null)
                    exoPlayerManager.setStartOrPause(false);// 暂停播放
                // All four labels are restored because any one of them may be showing countdown
                // text.
                timerTextviewRadioButton = timerRadioGroup.findViewById(R.id.id_video_timer_radiogroup_0);
                timerTextviewRadioButton.setText("0 min");
                timerTextviewRadioButton = timerRadioGroup.findViewById(R.id.id_video_timer_radiogroup_15);
                timerTextviewRadioButton.setText("15 min");
                timerTextviewRadioButton = timerRadioGroup.findViewById(R.id.id_video_timer_radiogroup_30);
                timerTextviewRadioButton.setText("30 min");
                timerTextviewRadioButton = timerRadioGroup.findViewById(R.id.id_video_timer_radiogroup_60);
                timerTextviewRadioButton.setText("60 min");
                // Sets the saved timer to 0 and removes the "tick_time" entry, so a later onShow
                // restores no timer state.
                SharedPreferencesUtil.putData("timer", 0);// 倒计时结束
                SharedPreferencesUtil.delData("tick_time");// 删除时间戳
                // Also cancels and clears the activity's static countdown, so both timers stop
                // together.
                if (VideoPlayerActivity.countDownTimer != null) {
                    VideoPlayerActivity.countDownTimer.cancel();// 关闭timer
                    VideoPlayerActivity.countDownTimer = null;
                }
            } else {
                // The format string comes from the active activity's resources and takes the
                // formatted time as its argument.
                String countDownStrFormat = AppApplication.getActiveActivity().getResources().getString(R.string.str_count_down_model);
                String countDownStr = String.format(countDownStrFormat, msg.obj.toString());
                // Only the button for the saved level shows the countdown; a saved 0 just resets
                // the 0-min label.
                if (timerInt == TIMER_CLOSE) {
                    timerTextviewRadioButton = timerRadioGroup.findViewById(R.id.id_video_timer_radiogroup_0);
                    timerTextviewRadioButton.setText("0 min");
                } else if (timerInt == PLAYER_TIMER_LEVEL2) {// 15 min
                    timerTextviewRadioButton = timerRadioGroup.findViewById(R.id.id_video_timer_radiogroup_15);
                    timerTextviewRadioButton.setText(countDownStr);
                } else if (timerInt == PLAYER_TIMER_LEVEL3) {// 30 min
                    timerTextviewRadioButton = timerRadioGroup.findViewById(R.id.id_video_timer_radiogroup_30);
                    timerTextviewRadioButton.setText(countDownStr);
                } else if (timerInt == PLAYER_TIMER_LEVEL4) {// 60 min
                    timerTextviewRadioButton = timerRadioGroup.findViewById(R.id.id_video_timer_radiogroup_60);
                    timerTextviewRadioButton.setText(countDownStr);
                }
            }
        }
    }

}
