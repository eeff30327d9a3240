/*
 * Runs the ExoPlayer background download service over the app's shared DownloadManager singleton.
 * It shows a progress notification while in the foreground and a separate completed or failed
 * notification when each download ends. Those end notifications take ids counting up from 2, so
 * they do not replace the foreground notification, which uses id 1.
 */
package com.dalsaro.app.video;

import android.app.Notification;
import android.os.Build;

import chuangyuan.ycj.videolibrary.offline.ExoDownLoadManger;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.scheduler.PlatformScheduler;
import com.google.android.exoplayer2.ui.DownloadNotificationHelper;
import com.google.android.exoplayer2.util.NotificationUtil;
import com.google.android.exoplayer2.util.Util;
import com.dalsaro.app.R;

import java.util.List;

public class DemoDownloadService extends DownloadService {

    private static final int FOREGROUND_NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "download_channel";
    private static final int JOB_ID = 1;

    /**
     * This counter is static, so every instance shares it; the constructor sets it back to 2 each
     * time a service instance is created.
     */
    private static int nextNotificationId = FOREGROUND_NOTIFICATION_ID + 1;
    private DownloadNotificationHelper notificationHelper;

    public DemoDownloadService() {
        super(
                FOREGROUND_NOTIFICATION_ID,
                DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL,
                CHANNEL_ID,
                R.string.app_name);
        nextNotificationId = FOREGROUND_NOTIFICATION_ID + 1;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationHelper = new DownloadNotificationHelper(this, CHANNEL_ID);
    }

    @Override
    protected DownloadManager getDownloadManager() {
        return ExoDownLoadManger.getSingle().getDownloadManager();
    }

    @Override
    protected Notification getForegroundNotification(List<Download> downloads) {
        return notificationHelper.buildProgressNotification(
                this, R.mipmap.ic_player_download, null, null, downloads);
    }

    @Override
    protected PlatformScheduler getScheduler() {
        // PlatformScheduler is only offered on API 21 and above; returning null on older versions
        // leaves the service without a scheduler.
        return Util.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new PlatformScheduler(this, JOB_ID) : null;
    }

    @Override
    protected void onDownloadChanged(Download download) {
        Notification notification;
        // The request's data bytes are decoded as UTF-8 and shown as the notification message;
        // states other than completed and failed return without posting anything.
        if (download.state == Download.STATE_COMPLETED) {
            notification =
                    notificationHelper.buildDownloadCompletedNotification(
                            this, R.mipmap.ic_player_download_ed, null, Util.fromUtf8Bytes(download.request.data));
        } else if (download.state == Download.STATE_FAILED) {
            notification =
                    notificationHelper.buildDownloadFailedNotification(
                            this, R.mipmap.ic_player_download_ed, null, Util.fromUtf8Bytes(download.request.data));
        } else {
            return;
        }
        NotificationUtil.setNotification(this, nextNotificationId++, notification);
    }
}
