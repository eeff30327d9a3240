/*
 * Handles the broadcasts sent from the playback notification, acting on the shared MediaPlayerUtil
 * singleton. If the intent carries a notification id, that notification is cancelled first. Then
 * the action is matched: "stop" toggles pause and start, "next" and "last" move the track index
 * within the playlist and restart playback, and "notification_cancelled" closes the notification
 * and returns. After any other action, the notification screen and the player screen refresh their
 * UI if they exist. Any exception is printed and ends handling, so the refresh is skipped.
 */
package com.dalsaro.app.cn.audio;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.cn.activitys.CPlayerActivityC;
import com.dalsaro.app.utils.ToastUtil;

/**
 * 监听点击通知、删除通知，  设置打开播放的情况
 */
public class CNotificationClickReceiver extends BroadcastReceiver {
    /**
     * Extra key for the notification id; the default -1 means no notification is cancelled.
     */
    public static final String TYPE = "type";

    private Context context;
    private MediaPlayer mediaPlayer;
    private MediaPlayerUtil mediaPlayerUtil;
    /**
     * Recomputed on every broadcast as list size minus one. An empty list gives -1, so "next"
     * always takes the last-track branch.
     */
    private int endIndex;
    private int postion;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A null action makes the equals checks below throw; the catch then ends handling
            // after any cancellation.
            String action = intent.getAction();
            this.context = context;
            mediaPlayerUtil = MediaPlayerUtil.getInstance();
            endIndex = mediaPlayerUtil.getAudioBoList().size() - 1;
            // 这里需要点击通知消息后,关闭通知
            int notificationId = intent.getIntExtra(TYPE, -1);
            if (notificationId != -1) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                manager.cancel(notificationId);
            }

            if (action.equals("stop")) {
                mediaPlayerUtil = MediaPlayerUtil.getInstance();
                // isplay also counts a player resting at position 0 or 1 ms as playing, so such a
                // player is paused rather than started.
                if (mediaPlayerUtil.getmPlayer() != null && mediaPlayerUtil.isplay()) {
                    mediaPlayerUtil.getmPlayer().pause();
                } else {
                    mediaPlayerUtil.getmPlayer().start();
                }
            }

            if (action.equals("next")) {
                // 这里是点击通知栏 下一曲
                mediaPlayerUtil = MediaPlayerUtil.getInstance();
                // With 5 tracks at index 3, next gives 4 and plays the last item. At index 4, 5
                // exceeds endIndex 4, so a toast shows and the return skips the UI refresh.
                int indexTemp = mediaPlayerUtil.getIndex();
                indexTemp++;
                if (indexTemp > endIndex) {
                    ToastUtil.showToastLong(AppApplication.getActiveActivity().getResources().getString(R.string.msg_is_last));
                    return;
                }else {
                    postion = indexTemp;
                }
                // Stop, then setIndex so the list highlight follows, then path and title, then
                // play, which releases this player and prepares a new one for the stored path.
                mediaPlayerUtil.stop();
                mediaPlayerUtil.setIndex(postion);
                mediaPlayerUtil.setPath(mediaPlayerUtil.getAudioBoList().get(postion).getUrl());
                mediaPlayerUtil.setTitle(mediaPlayerUtil.getAudioBoList().get(postion).getTitle());
                mediaPlayerUtil.play();

            }

            if (action.equals("last")) {
                // 这里是点击通知栏 上一曲
                mediaPlayerUtil = MediaPlayerUtil.getInstance();
                int indexTemp = mediaPlayerUtil.getIndex();
                indexTemp--;
                // Mirror of "next": from index 0 the step gives -1, which shows the first-track
                // toast and returns.
                if (indexTemp < 0) {
                    ToastUtil.showToastLong(AppApplication.getActiveActivity().getResources().getString(R.string.msg_is_first));
                    return;
                }else {
                    postion = indexTemp;
                }
                mediaPlayerUtil.stop();
                mediaPlayerUtil.setIndex(postion);
                mediaPlayerUtil.setPath(mediaPlayerUtil.getAudioBoList().get(postion).getUrl());
                mediaPlayerUtil.setTitle(mediaPlayerUtil.getAudioBoList().get(postion).getTitle());
                mediaPlayerUtil.play();
            }


            // Returns early, so neither screen is refreshed after the notification is cleared.
            if (action.equals("notification_cancelled")) {
                // 通知栏被清除后，关闭通知
                CNotifityActivityC.getInstace().closeNotifi();
                return;
            }
            // Each screen is refreshed only if its instance exists, so this receiver works while
            // either one is closed.
            if (CNotifityActivityC.getInstace() != null) {
                CNotifityActivityC.getInstace().updateUI();
            }
            if (CPlayerActivityC.getInstace() != null) {
                CPlayerActivityC.getInstace().updateUI();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
