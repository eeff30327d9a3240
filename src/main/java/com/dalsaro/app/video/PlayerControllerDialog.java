/*
 * Bottom popup where the user picks playback speed, picture quality and a sleep timer for a video
 * player. Speed goes straight to the passed-in player and quality to the passed-in listener, and
 * both are saved to shared preferences as numeric codes. onCreate finds the three radio groups,
 * checks default buttons and installs listeners. onShow restores the saved choices by checking
 * buttons, which lets those same listeners re-apply them, then registers a countdown receiver and
 * sets the section titles. Timer choices are forwarded to the hosting VideoPlayerActivity, whose
 * broadcasts then drive the timer button labels until onDismiss unregisters the receiver.
 */
package com.dalsaro.app.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import chuangyuan.ycj.videolibrary.listener.ExoPlayerListener;
import chuangyuan.ycj.videolibrary.video.ExoUserPlayer;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.utils.SharedPreferencesUtil;
import com.dalsaro.app.utils.TimeFenMUtil;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import net.prirelio.mongollibrary.MongolTextView;

/**
 * 操作
 */
public class PlayerControllerDialog extends BottomPopupView {

    /**
     * One receiver instance for the popup's lifetime, so its own isRegistered flag can stop
     * duplicate registration across repeated onShow calls.
     */
    private TimerCountDownReceiver timerCountDownReceiver = new TimerCountDownReceiver();

    /**
     * Stored speed values are codes, not rates. The speed listener maps 100 to 1.0x, 200 to 1.5x,
     * 300 to 1.25x, 400 to 2.0x and 500 to 0.5x.
     */
    public final static String PLAYER_SPEED = "speed";
    public final static int PLAYER_SPEED_LEVEL5 = 500;
    public final static int PLAYER_SPEED_LEVEL4 = 400;
    public final static int PLAYER_SPEED_LEVEL3 = 300;
    public final static int PLAYER_SPEED_LEVEL2 = 200;
    public final static int PLAYER_SPEED_LEVEL1 = 100;
    int currentSpeedId;

    /**
     * Quality codes saved in preferences. The definition listener maps 540, 720 and 1080 to
     * switchUri indexes 0, 1 and 2.
     */
    public final static String PLAYER_DEFINITION       = "definition";
    public final static int PLAYER_DEFINITION_LEVEL1 = 540;
    public final static int PLAYER_DEFINITION_LEVEL2 = 720;
    public final static int PLAYER_DEFINITION_LEVEL3 = 1080;
    int currentDefinitionId;

    /**
     * Timer lengths in milliseconds, e.g. 15 * 60 * 1000 = 900000. The receiver also matches the
     * broadcast's tick_time extra against these exact values to pick which button to relabel.
     */
    public final static int TIMER_15 = 15 * 60 *1000;
    public final static int TIMER_30 = 30 * 60 *1000;
    public final static int TIMER_60 = 60 * 60 *1000;
    public final static int TIMER_CLOSE = 0;

    /**
     * Scratch reference shared by the timer listener, the receiver and resetRadioGroup. Each of
     * them reassigns it, so it points only to the last button touched.
     */
    RadioButton timerTextviewRadioButton;
    /**
     * True only while the receiver checks a timer button itself, so the timer listener ignores
     * that check instead of starting a new timer.
     */
    private boolean updatingTimerSelection;

    MongolTextView speedTitleTextview;
    MongolTextView definitionTitleTextview;
    MongolTextView timerTitleTextview;
    RadioGroup speedRadioGroup;
    RadioGroup definitionRadioGroup;
    RadioGroup timerRadioGroup;

    /**
     * Either of these may be null; the listeners then skip the player call but still save the
     * choice.
     */
    ExoUserPlayer exoPlayerManager;
    ExoPlayerListener mExoPlayerListener;

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_bottom_video_controller;
    }

    public PlayerControllerDialog(Context context, ExoPlayerListener mExoPlayerListener, ExoUserPlayer exoPlayerManager) {
        super(context);
        this.mExoPlayerListener = mExoPlayerListener;
        this.exoPlayerManager = exoPlayerManager;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        speedTitleTextview = findViewById(R.id.id_video_speed_title_textview);
        definitionTitleTextview = findViewById(R.id.id_video_definition_title_textview);
        timerTitleTextview = findViewById(R.id.id_video_timer_title_textview);

        speedRadioGroup = (RadioGroup)findViewById(R.id.id_video_speed_radiogroup);
        definitionRadioGroup = (RadioGroup) findViewById(R.id.id_video_definition_radiogroup);
        timerRadioGroup = (RadioGroup) findViewById(R.id.id_video_timer_radiogroup);
        // 播放速度选择设置
        speedRadioGroup.check(R.id.id_video_speed_radiogroup_1);                        // 1.0
        // 画质选择设置
        definitionRadioGroup.check(R.id.id_video_definition_radiogroup_720);            // 720P
        // 定时设置
        timerRadioGroup.check(R.id.id_video_timer_radiogroup_0);                        // 关闭定时

        // Applies the chosen rate with pitch held at 1.0 and saves the matching code. An id not in
        // the chain changes nothing except currentSpeedId.
        speedRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                currentSpeedId = checkedId;
                group.check(currentSpeedId);
                if (R.id.id_video_speed_radiogroup_1 == checkedId) {
                    if (exoPlayerManager != null ) exoPlayerManager.setPlaybackParameters(1.0f, 1.0f);
                    SharedPreferencesUtil.putData(PLAYER_SPEED, PLAYER_SPEED_LEVEL1);
                } else if (R.id.id_video_speed_radiogroup_15 == checkedId) {
                    if (exoPlayerManager != null ) exoPlayerManager.setPlaybackParameters(1.5f, 1.0f);
                    SharedPreferencesUtil.putData(PLAYER_SPEED, PLAYER_SPEED_LEVEL2);
                } else if (R.id.id_video_speed_radiogroup_125 == checkedId) {
                    if (exoPlayerManager != null ) exoPlayerManager.setPlaybackParameters(1.25f, 1.0f);
                    SharedPreferencesUtil.putData(PLAYER_SPEED, PLAYER_SPEED_LEVEL3);
                } else if (R.id.id_video_speed_radiogroup_20 == checkedId) {
                    if (exoPlayerManager != null ) exoPlayerManager.setPlaybackParameters(2.0f, 1.0f);
                    SharedPreferencesUtil.putData(PLAYER_SPEED, PLAYER_SPEED_LEVEL4);
                } else if (R.id.id_video_speed_radiogroup_05 == checkedId) {
                    if (exoPlayerManager != null ) exoPlayerManager.setPlaybackParameters(0.5f, 1.0f);
                    SharedPreferencesUtil.putData(PLAYER_SPEED, PLAYER_SPEED_LEVEL5);
                }
            }
        });

        // Asks the listener to switch the stream by index, then saves the quality code so the next
        // onShow can restore it.
        definitionRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                currentDefinitionId = checkedId;
                group.check(currentDefinitionId);
                if (R.id.id_video_definition_radiogroup_540 == checkedId) {
                    if (mExoPlayerListener != null ) mExoPlayerListener.switchUri(0);
                    SharedPreferencesUtil.putData(PLAYER_DEFINITION, PLAYER_DEFINITION_LEVEL1);
                } else if (R.id.id_video_definition_radiogroup_720 == checkedId) {
                    if (mExoPlayerListener != null ) mExoPlayerListener.switchUri(1);
                    SharedPreferencesUtil.putData(PLAYER_DEFINITION, PLAYER_DEFINITION_LEVEL2);
                } else if (R.id.id_video_definition_radiogroup_1080 == checkedId) {
                    if (mExoPlayerListener != null ) mExoPlayerListener.switchUri(2);
                    SharedPreferencesUtil.putData(PLAYER_DEFINITION, PLAYER_DEFINITION_LEVEL3);
                }
            }
        });

        // Casts getActivity() to VideoPlayerActivity, so this popup must be shown from that
        // activity.
        timerRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                timerTextviewRadioButton = (RadioButton) group.findViewById(checkedId);
                // Only the newly checked button acts, and not when the countdown receiver mirrors the
                // running timer. Labels go back to their minute text before a new timer starts, so
                // no old countdown stays on a button.
                if(timerTextviewRadioButton.isChecked() && !updatingTimerSelection){
                    // After this call timerTextviewRadioButton points to the 60 button, but the
                    // branches below depend only on checkedId.
                    resetRadioGroup();
                    if (R.id.id_video_timer_radiogroup_0 == checkedId) {
                        ((VideoPlayerActivity)getActivity()).resetTimer();
                    } else if (R.id.id_video_timer_radiogroup_15 == checkedId) {
                        ((VideoPlayerActivity)getActivity()).createTimer(TIMER_15);
                    } else if (R.id.id_video_timer_radiogroup_30 == checkedId) {
                        ((VideoPlayerActivity)getActivity()).createTimer(TIMER_30);
                    } else if (R.id.id_video_timer_radiogroup_60 == checkedId) {
                        ((VideoPlayerActivity)getActivity()).createTimer(TIMER_60);
                    }
                }
            }
        });

    }


    @Override
    protected void onShow() {
        super.onShow();

        // 功能初始化
        int speed = (Integer) SharedPreferencesUtil.getData(PLAYER_SPEED, 1);
        int definition = (Integer) SharedPreferencesUtil.getData(PLAYER_DEFINITION, PLAYER_DEFINITION_LEVEL2);

        // Checking a button runs the onCreate listener, re-applying the saved speed. RadioGroup
        // skips the listener when the id is already checked, and a stored value matching no level,
        // such as the fallback 1 read above, leaves the current button alone.
        if (speed == PLAYER_SPEED_LEVEL1) {
            speedRadioGroup.check(R.id.id_video_speed_radiogroup_1);
        } else if (speed == PLAYER_SPEED_LEVEL2) {
            speedRadioGroup.check(R.id.id_video_speed_radiogroup_15);
        } else if (speed == PLAYER_SPEED_LEVEL3) {
            speedRadioGroup.check(R.id.id_video_speed_radiogroup_125);
        } else if (speed == PLAYER_SPEED_LEVEL4) {
            speedRadioGroup.check(R.id.id_video_speed_radiogroup_20);
        } else if (speed == PLAYER_SPEED_LEVEL5) {
            speedRadioGroup.check(R.id.id_video_speed_radiogroup_05);
        }

        // Same pattern: a saved 540 makes the check call switchUri(0), while a saved 720 on first
        // show matches the default already checked and causes no switch.
        if (definition == PLAYER_DEFINITION_LEVEL1) {
            definitionRadioGroup.check(R.id.id_video_definition_radiogroup_540);
        } else if (definition == PLAYER_DEFINITION_LEVEL2) {
            definitionRadioGroup.check(R.id.id_video_definition_radiogroup_720);
        } else if (definition == PLAYER_DEFINITION_LEVEL3) {
            definitionRadioGroup.check(R.id.id_video_definition_radiogroup_1080);
        }

        // Called on every show; register() does nothing while already registered, and onDismiss
        // undoes it.
        timerCountDownReceiver.register();

        // Chooses between the Mongolian and default title strings.
        if(AppApplication.getMongolLanguage()){
            speedTitleTextview.setText(getResources().getString(R.string.str_video_player_speed_mn));
            definitionTitleTextview.setText(getResources().getString(R.string.str_video_player_definition_mn));
            timerTitleTextview.setText(getResources().getString(R.string.str_video_player_timer_mn));
        }else{
            speedTitleTextview.setText(getResources().getString(R.string.str_video_player_speed));
            definitionTitleTextview.setText(getResources().getString(R.string.str_video_player_definition));
            timerTitleTextview.setText(getResources().getString(R.string.str_video_player_timer));
        }
    }
    /**
     * Mirrors the activity's timer countdown on the timer buttons while the popup is open.
     */
    public class TimerCountDownReceiver extends BroadcastReceiver {
        private boolean isRegistered;

        public void register() {
            if (!isRegistered) {
                try {
                    // Only senders holding the named permission are delivered; the null handler
                    // means onReceive runs on the main thread, where touching the buttons is
                    // allowed.
                    getActivity().registerReceiver(this, new IntentFilter("video_player_timer"),
                            "lscy.permission.LOCAL_BROADCAST", null);
                    isRegistered = true;
                } catch (RuntimeException e) {
                    isRegistered = false;
                    e.printStackTrace();
                } catch (Exception e) {
                    isRegistered = false;
                    e.printStackTrace();
                }
            }
        }
        /**
         * The flag is cleared even when unregistering throws, so a later register() will try again
         * rather than stay stuck.
         */
        public void unregister() {
            if (isRegistered) {
                try {
                    AppApplication.getActiveActivity().unregisterReceiver(this);
                    isRegistered = false;
                } catch (RuntimeException e) {
                    isRegistered = false;
                    e.printStackTrace();
                } catch (Exception e) {
                    isRegistered = false;
                    e.printStackTrace();
                }
            }
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as -1; a progress of -1 is how a cleared timer is signalled.
            long progressTime = intent.getLongExtra("progress", -1);
            int timerSelect = intent.getIntExtra("tick_time", -1);
            String mmss = TimeFenMUtil.formatTime(progressTime);
            // Relabels every button and checks the 0 button. The flag is not set here, so if
            // another button was checked, the listener runs and calls resetTimer on the activity.
            if(progressTime == -1) {
                // 清空定时操作变成关闭定时
                resetRadioGroup();
                timerTextviewRadioButton = (RadioButton) timerRadioGroup.findViewById(R.id.id_video_timer_radiogroup_0);
                timerTextviewRadioButton.setChecked(true);
            }else {
                // Set before any setChecked below and cleared after the switch, so these checks
                // never reach createTimer.
                updatingTimerSelection = true;
                switch (timerSelect) {
                    // For the closed timer only the label changes; the button is not checked.
                    case TIMER_CLOSE:
                        timerTextviewRadioButton = (RadioButton) timerRadioGroup.findViewById(R.id.id_video_timer_radiogroup_0);
                        timerTextviewRadioButton.setText(mmss);
                        break;
                    // Example: tick_time 900000 equals TIMER_15, so the 15 button shows the
                    // formatted remaining time and becomes checked.
                    case TIMER_15:
                        timerTextviewRadioButton = (RadioButton) timerRadioGroup.findViewById(R.id.id_video_timer_radiogroup_15);
                        timerTextviewRadioButton.setText(mmss);
                        timerTextviewRadioButton.setChecked(true);
                        break;
                    case TIMER_30:
                        timerTextviewRadioButton = (RadioButton) timerRadioGroup.findViewById(R.id.id_video_timer_radiogroup_30);
                        timerTextviewRadioButton.setText(mmss);
                        timerTextviewRadioButton.setChecked(true);
                        break;
                    case TIMER_60:
                        timerTextviewRadioButton = (RadioButton) timerRadioGroup.findViewById(R.id.id_video_timer_radiogroup_60);
                        timerTextviewRadioButton.setText(mmss);
                        timerTextviewRadioButton.setChecked(true);
                        break;

                    // Any other tick_time leaves all buttons as they are.
                    default:
                        break;
                }
                updatingTimerSelection = false;
            }

        }
    }

    /**
     * Restores the fixed minute labels that onReceive overwrites with countdown text; selection is
     * not changed here.
     */
    private void resetRadioGroup() {

        timerTextviewRadioButton = (RadioButton) timerRadioGroup.findViewById(R.id.id_video_timer_radiogroup_0);
        timerTextviewRadioButton.setText("0 min");
        timerTextviewRadioButton = (RadioButton) timerRadioGroup.findViewById(R.id.id_video_timer_radiogroup_15);
        timerTextviewRadioButton.setText("15 min");
        timerTextviewRadioButton = (RadioButton) timerRadioGroup.findViewById(R.id.id_video_timer_radiogroup_30);
        timerTextviewRadioButton.setText("30 min");
        timerTextviewRadioButton = (RadioButton) timerRadioGroup.findViewById(R.id.id_video_timer_radiogroup_60);
        timerTextviewRadioButton.setText("60 min");
    }

    @Override
    protected void onDismiss() {
        // Paired with register() in onShow, so broadcasts stop updating buttons once the popup is
        // gone.
        timerCountDownReceiver.unregister();
        Log.e("tag", "知乎评论 onDismiss");
    }

    @Override
    protected int getMaxHeight() {
        // Caps the popup at 34% of screen height, e.g. 2000 px gives 680 px.
        return (int) (XPopupUtils.getScreenHeight(getContext()) * .34f);
    }

    @Override
    protected boolean onBackPressed() {
        // Returning true consumes the back press after closing the popup.
        dismiss();
        return true;
    }


}
