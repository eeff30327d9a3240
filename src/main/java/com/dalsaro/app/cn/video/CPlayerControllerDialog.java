/*
 * Bottom popup that lets the user pick playback speed, stream definition and a sleep timer for the
 * player screen that opened it. Speed choices go straight to the ExoUserPlayer, and definition
 * choices go to ExoPlayerListener.switchUri. Both are saved through SharedPreferencesUtil as level
 * codes, which onShow reads back to re-check the buttons. Timer choices are forwarded to the host
 * activity. While the popup is shown, broadcasts on the video_player_timer action reach
 * TimerCountDownReceiver, which writes the remaining time into the matching button. The
 * updatingTimerSelection flag keeps those mirrored checks from restarting the timer.
 */
package com.dalsaro.app.cn.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

/**
 * 视频播放速度、清晰度、定时关闭。
 */
public class CPlayerControllerDialog extends BottomPopupView {

    /**
     * Preference keys under which the chosen speed and definition are stored, then read back in
     * onShow.
     */
    public static final String PLAYER_SPEED = "speed";
    public static final String PLAYER_DEFINITION = "definition";

    /**
     * Sleep timer lengths in milliseconds, e.g. 900 * 1000 = 900000 ms for 15 minutes. TIMER_CLOSE
     * (0) means no timer, and the receiver matches the broadcast tick_time against these values.
     */
    public static final int TIMER_CLOSE = 0;
    public static final int TIMER_15 = 900 * 1000;
    public static final int TIMER_30 = 1800 * 1000;
    public static final int TIMER_60 = 3600 * 1000;

    /**
     * Stored codes for the speed buttons, not the rate itself. As set by the speed listener, 100
     * is 1.0x, 200 is 1.5x, 300 is 1.25x, 400 is 2.0x and 500 is 0.5x.
     */
    public static final int PLAYER_SPEED_LEVEL1 = 1 * 100;
    public static final int PLAYER_SPEED_LEVEL2 = 2 * 100;
    public static final int PLAYER_SPEED_LEVEL3 = 3 * 100;
    public static final int PLAYER_SPEED_LEVEL4 = 4 * 100;
    public static final int PLAYER_SPEED_LEVEL5 = 5 * 100;

    /**
     * Stored codes for the definition buttons; the listener maps 540, 720 and 1080 to switchUri
     * indexes 0, 1 and 2.
     */
    public static final int PLAYER_DEFINITION_LEVEL1 = 540;
    public static final int PLAYER_DEFINITION_LEVEL2 = 720;
    public static final int PLAYER_DEFINITION_LEVEL3 = 1080;

    int currentSpeedId;
    int currentDefinitionId;

    TextView speedTitleTextview;
    TextView definitionTitleTextview;
    TextView timerTitleTextview;

    RadioGroup speedRadioGroup;
    RadioGroup definitionRadioGroup;
    RadioGroup timerRadioGroup;
    /**
     * Scratch reference reassigned by the timer listener, resetRadioGroup and the receiver. After
     * resetRadioGroup it points at the 60-minute button.
     */
    RadioButton timerTextviewRadioButton;
    /**
     * True only while the receiver checks a button to mirror a running countdown, so the timer
     * listener skips that change.
     */
    private boolean updatingTimerSelection;

    ExoPlayerListener mExoPlayerListener;
    ExoUserPlayer exoPlayerManager;

    /**
     * Created with the popup and reused on every show; its own isRegistered flag keeps it from
     * being registered twice.
     */
    private TimerCountDownReceiver timerCountDownReceiver = new TimerCountDownReceiver();

    public CPlayerControllerDialog(Context context, ExoPlayerListener exoPlayerListener, ExoUserPlayer exoPlayerManager) {
        super(context);
        mExoPlayerListener = exoPlayerListener;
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

        // The defaults are checked before any listener is attached, so they change the buttons
        // without touching the player or the preferences.
        speedRadioGroup.check(R.id.id_video_speed_radiogroup_1);
        definitionRadioGroup.check(R.id.id_video_definition_radiogroup_720);
        timerRadioGroup.check(R.id.id_video_timer_radiogroup_0);

        // Each choice sets the speed on the player, when one was given, with the second argument
        // fixed at 1.0, and stores the matching level code. For example, the 1.25x button stores
        // 300.
        speedRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                currentSpeedId = checkedId;
                group.check(currentSpeedId);

                if(R.id.id_video_speed_radiogroup_1 == checkedId) {
                    if(exoPlayerManager != null) {
                        exoPlayerManager.setPlaybackParameters(1.00f, 1.0f);
                    }
                    SharedPreferencesUtil.putData(PLAYER_SPEED, PLAYER_SPEED_LEVEL1);
                }

                else if(R.id.id_video_speed_radiogroup_15 == checkedId) {
                    if(exoPlayerManager != null) {
                        exoPlayerManager.setPlaybackParameters(1.50f, 1.0f);
                    }
                    SharedPreferencesUtil.putData(PLAYER_SPEED, PLAYER_SPEED_LEVEL2);
                }

                else if(R.id.id_video_speed_radiogroup_125 == checkedId) {
                    if(exoPlayerManager != null) {
                        exoPlayerManager.setPlaybackParameters(1.25f, 1.0f);
                    }
                    SharedPreferencesUtil.putData(PLAYER_SPEED, PLAYER_SPEED_LEVEL3);
                }

                else if(R.id.id_video_speed_radiogroup_20 == checkedId) {
                    if(exoPlayerManager != null) {
                        exoPlayerManager.setPlaybackParameters(2.00f, 1.0f);
                    }
                    SharedPreferencesUtil.putData(PLAYER_SPEED, PLAYER_SPEED_LEVEL4);
                }

                else if(R.id.id_video_speed_radiogroup_05 == checkedId) {
                    if(exoPlayerManager != null) {
                        exoPlayerManager.setPlaybackParameters(0.50f, 1.0f);
                    }
                    SharedPreferencesUtil.putData(PLAYER_SPEED, PLAYER_SPEED_LEVEL5);
                }
            }
        });

        // Each choice asks the listener, when one was given, to switch to stream index 0, 1 or 2,
        // and stores 540, 720 or 1080 to match.
        definitionRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                currentDefinitionId = checkedId;
                group.check(currentDefinitionId);

                if(R.id.id_video_definition_radiogroup_540 == checkedId) {
                    if(mExoPlayerListener != null) {
                        mExoPlayerListener.switchUri(0);
                    }
                    SharedPreferencesUtil.putData(PLAYER_DEFINITION, PLAYER_DEFINITION_LEVEL1);
                }

                else if(R.id.id_video_definition_radiogroup_720 == checkedId) {
                    if(mExoPlayerListener != null) {
                        mExoPlayerListener.switchUri(1);
                    }
                    SharedPreferencesUtil.putData(PLAYER_DEFINITION, PLAYER_DEFINITION_LEVEL2);
                }

                else if(R.id.id_video_definition_radiogroup_1080 == checkedId) {
                    if(mExoPlayerListener != null) {
                        mExoPlayerListener.switchUri(2);
                    }
                    SharedPreferencesUtil.putData(PLAYER_DEFINITION, PLAYER_DEFINITION_LEVEL3);
                }

            }
        });

        timerRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                timerTextviewRadioButton = group.findViewById(checkedId);
                // Acts only when the reported button is actually checked and the change does not
                // come from the countdown receiver mirroring the running timer.
                if(timerTextviewRadioButton.isChecked() && !updatingTimerSelection) {

                    // Restores the plain labels first, so countdown text left on another button is
                    // cleared before the new timer is set.
                    resetRadioGroup();

                    if(R.id.id_video_timer_radiogroup_0 == checkedId) {
                        setPlayerTimer(TIMER_CLOSE);
                    } else if(R.id.id_video_timer_radiogroup_15 == checkedId) {
                        setPlayerTimer(TIMER_15);
                    } else if(R.id.id_video_timer_radiogroup_30 == checkedId) {
                        setPlayerTimer(TIMER_30);
                    } else if(R.id.id_video_timer_radiogroup_60 == checkedId) {
                        setPlayerTimer(TIMER_60);
                    }
                }
            }
        });

    }

    @Override
    protected void onShow() {
        super.onShow();

        // The speed default of 1 matches no level code. So with nothing stored, or with any value
        // outside the codes, the speed group keeps the 1.0x button from onCreate.
        int speed = (Integer) SharedPreferencesUtil.getData(PLAYER_SPEED, 1);
        int definition = (Integer) SharedPreferencesUtil.getData(PLAYER_DEFINITION, CPlayerControllerDialog.PLAYER_DEFINITION_LEVEL2);
        // A check here that differs from the current one fires the group listener, which applies
        // that speed or definition to the player again and saves it again.
        if( speed == PLAYER_SPEED_LEVEL1 ) {
            speedRadioGroup.check(R.id.id_video_speed_radiogroup_1);
        } else if(speed == PLAYER_SPEED_LEVEL2) {
            speedRadioGroup.check(R.id.id_video_speed_radiogroup_15);
        } else if(speed == PLAYER_SPEED_LEVEL3) {
            speedRadioGroup.check(R.id.id_video_speed_radiogroup_125);
        } else if(speed == PLAYER_SPEED_LEVEL4) {
            speedRadioGroup.check(R.id.id_video_speed_radiogroup_20);
        } else if(speed == PLAYER_SPEED_LEVEL5) {
            speedRadioGroup.check(R.id.id_video_speed_radiogroup_05);
        }
        if(definition == PLAYER_DEFINITION_LEVEL1) {
            definitionRadioGroup.check(R.id.id_video_definition_radiogroup_540);
        } else if(definition == PLAYER_DEFINITION_LEVEL2) {
            definitionRadioGroup.check(R.id.id_video_definition_radiogroup_720);
        } else if(definition == PLAYER_DEFINITION_LEVEL3) {
            definitionRadioGroup.check(R.id.id_video_definition_radiogroup_1080);
        }

        // Registered on each show and unregistered in onDismiss, so countdown updates arrive only
        // while the popup is visible.
        timerCountDownReceiver.register();

        speedTitleTextview.setText(getResources().getString(R.string.str_video_player_speed));
        definitionTitleTextview.setText(getResources().getString(R.string.str_video_player_definition));
        timerTitleTextview.setText(getResources().getString(R.string.str_video_player_timer));

    }

    /**
     * Starts the sleep timer of the player screen that opened this popup (CVideoPlayerActivityC or
     * CKePuVideoPlayerActivityC); TIMER_CLOSE stops it.
     */
    private void setPlayerTimer(int tickTime) {
        if (getActivity() instanceof CKePuVideoPlayerActivityC) {
            CKePuVideoPlayerActivityC player = (CKePuVideoPlayerActivityC) getActivity();
            if (tickTime == TIMER_CLOSE) {
                player.resetTimer();
            } else {
                player.createTimer(tickTime);
            }
        } else {
            // Any host that is not CKePuVideoPlayerActivityC is cast to CVideoPlayerActivityC, so
            // opening the popup from another activity throws ClassCastException here.
            CVideoPlayerActivityC player = (CVideoPlayerActivityC) getActivity();
            if (tickTime == TIMER_CLOSE) {
                player.resetTimer();
            } else {
                player.createTimer(tickTime);
            }
        }
    }

    /**
     * Puts the fixed minute labels back on all four timer buttons, removing any countdown text; it
     * does not change which button is checked.
     */
    private void resetRadioGroup() {
        timerTextviewRadioButton = timerRadioGroup.findViewById(R.id.id_video_timer_radiogroup_0);
        timerTextviewRadioButton.setText("0 min");
        timerTextviewRadioButton = timerRadioGroup.findViewById(R.id.id_video_timer_radiogroup_15);
        timerTextviewRadioButton.setText("15 min");
        timerTextviewRadioButton = timerRadioGroup.findViewById(R.id.id_video_timer_radiogroup_30);
        timerTextviewRadioButton.setText("30 min");
        timerTextviewRadioButton = timerRadioGroup.findViewById(R.id.id_video_timer_radiogroup_60);
        timerTextviewRadioButton.setText("60 min");
    }

    /**
     * 关闭弹窗回调
     */
    @Override
    protected void onDismiss(){
        // Stops countdown updates once the popup closes. The receiver's flag makes this do nothing
        // if registration had failed.
        timerCountDownReceiver.unregister();
        Log.e("tag", "知乎评论 onDismiss");
    }

    @Override
    protected int getMaxHeight() {
        // Caps the popup at 34% of the screen height, e.g. 680 px on a 2000 px screen.
        return (int) (XPopupUtils.getScreenHeight(getContext()) * 0.34f);
    }

    @Override
    protected boolean onBackPressed() {
        // Back closes only this popup, and returning true keeps the key from reaching the
        // activity.
        dismiss();
        return true;
    }

    /**
     * Inner class, so it can reach the popup's timer buttons and flag. It mirrors timer broadcasts
     * into those buttons: progress holds the milliseconds left and tick_time says which timer
     * length is running, each read as -1 when missing.
     */
    public class TimerCountDownReceiver extends BroadcastReceiver {

        private boolean isRegistered;

        @Override
        public void onReceive(Context context, Intent intent) {

            long millisUntilFinished = intent.getLongExtra("progress", -1);
            int timerValue = intent.getIntExtra("tick_time", -1);
            String currentTimerLabel = TimeFenMUtil.formatTime(millisUntilFinished);
            // With no progress value the labels are reset and the 0 button is checked. That check
            // is not guarded by updatingTimerSelection, so if it changes the selection, the timer
            // listener runs as well and calls resetTimer on the host.
            if (millisUntilFinished == -1) {
                resetRadioGroup();
                timerTextviewRadioButton = timerRadioGroup.findViewById(R.id.id_video_timer_radiogroup_0);
                timerTextviewRadioButton.setChecked(true);
            } else {
                // Set around the switch so that checking the running timer's button does not make
                // the listener start it again. For example, tick_time 1800000 puts the
                // remaining-time label on the 30-minute button and checks it.
                updatingTimerSelection = true;
                switch (timerValue) {
                    case CPlayerControllerDialog.TIMER_60:
                        timerTextviewRadioButton = timerRadioGroup.findViewById(R.id.id_video_timer_radiogroup_60);
                        timerTextviewRadioButton.setText(currentTimerLabel);
                        timerTextviewRadioButton.setChecked(true);
                        break;
                    case CPlayerControllerDialog.TIMER_15:
                        timerTextviewRadioButton = timerRadioGroup.findViewById(R.id.id_video_timer_radiogroup_15);
                        timerTextviewRadioButton.setText(currentTimerLabel);
                        timerTextviewRadioButton.setChecked(true);
                        break;
                    case CPlayerControllerDialog.TIMER_30:
                        timerTextviewRadioButton = timerRadioGroup.findViewById(R.id.id_video_timer_radiogroup_30);
                        timerTextviewRadioButton.setText(currentTimerLabel);
                        timerTextviewRadioButton.setChecked(true);
                        break;
                    // For TIMER_CLOSE only the 0 button's label changes, without a check; a
                    // tick_time that matches no constant changes nothing.
                    case CPlayerControllerDialog.TIMER_CLOSE:
                        timerTextviewRadioButton = timerRadioGroup.findViewById(R.id.id_video_timer_radiogroup_0);
                        timerTextviewRadioButton.setText(currentTimerLabel);
                        break;
                    default:
                        break;
                }
                updatingTimerSelection = false;
            }
        }

        /**
         * Registers on the host activity for the video_player_timer action with a broadcast
         * permission, so only senders holding that permission are delivered. The flag blocks a
         * second registration, and a failure leaves it false so the next show tries again.
         */
        public void register() {
            if(!isRegistered) {
                try {
                    // 注册广播
                    getActivity().registerReceiver(this, new IntentFilter("video_player_timer"), "lscy.permission.LOCAL_BROADCAST", null);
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
         * Unregisters through AppApplication.getActiveActivity(). The flag is cleared even when
         * that throws, so a later register starts afresh.
         */
        public void unregister() {
            if(isRegistered) {
                // 注销广播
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
    }

}
