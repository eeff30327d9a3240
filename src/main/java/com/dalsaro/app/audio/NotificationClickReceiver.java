/*
 * Handles notification button broadcasts for the shared MediaPlayerUtil. It first dismisses the
 * notification whose id arrives in the "type" extra, then acts on the action string. "stop"
 * toggles pause and resume, "next" and "last" move one track within the list, and
 * "notification_cancelled" closes the notification controller. After any other action that is not
 * blocked at a list edge, it asks the notification and player screens to refresh; every exception
 * is caught and printed, which ends handling.
 */
package com.dalsaro.app.audio;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.activitys.PlayerActivity;
import com.dalsaro.app.utils.ToastUtil;
import com.dalsaro.app.cn.audio.CNotifityActivityC;

public class NotificationClickReceiver extends BroadcastReceiver {

    public static final String TYPE = "type";

    private MediaPlayerUtil mediaPlayerUtil;
    private MediaPlayer mediaPlayer;

    private int endIndex = 0;

    private int postion = 0;
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            this.context = context;
            mediaPlayerUtil = MediaPlayerUtil.getInstance();

            // Last valid index, e.g. 2 for a three-track list; the "next" bounds check compares
            // against it.
            endIndex = mediaPlayerUtil.getAudioBoList().size() - 1;

            /**
             * 点击通知后 关闭通知栏
             */
            int type = intent.getIntExtra(TYPE, -1);
            // -1 is the default when no id was sent, so nothing is cancelled then.
            if (type != -1) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(type);

            }

            /**
             * 根据点击通知的不同 处理不同的逻辑
             */
            if (action.equals("stop")) {
                mediaPlayerUtil = MediaPlayerUtil.getInstance();
                // Toggles based on isplay(), so a player at 0–1 ms counts as playing and is
                // paused.
                if (mediaPlayerUtil.getmPlayer() != null && mediaPlayerUtil.isplay()) {
                    mediaPlayerUtil.getmPlayer().pause();
                } else {
                    mediaPlayerUtil.getmPlayer().start();
                }


            }
            if (action.equals("next")) {
                // Stopped after the bounds check, so at the last track playback goes on while
                // the message shows.
                mediaPlayerUtil = MediaPlayerUtil.getInstance();

                if (mediaPlayerUtil.getIndex() + 1 > endIndex) {
                    // Shows the _mn variant of the message when getMongolLanguage() is true, and
                    // the plain one otherwise.
                    if (AppApplication.getMongolLanguage()) {
                        ToastUtil.showToastLong(AppApplication.getActiveActivity().getResources().getString(R.string.msg_is_last_mn));
                    } else {
                        ToastUtil.showToastLong(AppApplication.getActiveActivity().getResources().getString(R.string.msg_is_last));
                    }
                    return;
                }
                // Stops the current player, then updates index, path and title from the list
                // before play() rebuilds the player for the new track.
                postion = mediaPlayerUtil.getIndex() + 1;
                mediaPlayerUtil.stop();
                mediaPlayerUtil.setIndex(postion);
                mediaPlayerUtil.setPath(mediaPlayerUtil.getAudioBoList().get(postion).getUrl());
                mediaPlayerUtil.setTitle(mediaPlayerUtil.getAudioBoList().get(postion).getTitle());
                mediaPlayerUtil.play();

            }
            if (action.equals("last")) {
                mediaPlayerUtil = MediaPlayerUtil.getInstance();

                // At index 0 there is no earlier track, so it only shows a message and returns
                // before the UI refresh.
                if (mediaPlayerUtil.getIndex() - 1 < 0) {
                    if (AppApplication.getMongolLanguage()) {
                        ToastUtil.showToastLong(AppApplication.getActiveActivity().getResources().
                                getString(R.string.msg_is_first_mn));
                    } else {
                        ToastUtil.showToastLong(AppApplication.getActiveActivity().getResources().
                                getString(R.string.msg_is_first));
                    }
                    return;
                }
                postion = mediaPlayerUtil.getIndex() - 1;
                mediaPlayerUtil.stop();
                mediaPlayerUtil.setIndex(postion);
                mediaPlayerUtil.setPath(mediaPlayerUtil.getAudioBoList().get(postion).getUrl());
                mediaPlayerUtil.setTitle(mediaPlayerUtil.getAudioBoList().get(postion).getTitle());

                mediaPlayerUtil.play();
            }

            // A cancel returns early, so the screens are not refreshed for a notification that is
            // going away.
            if (action.equals("notification_cancelled") ) {
                CNotifityActivityC.getInstace().closeNotifi();
                return;
            } else {
                if (CNotifityActivityC.getInstace() != null) {
                    CNotifityActivityC.getInstace().updateUI();
                }
                if (PlayerActivity.getInstace() != null) {
                    PlayerActivity.getInstace().updateUI();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }


    }


}
