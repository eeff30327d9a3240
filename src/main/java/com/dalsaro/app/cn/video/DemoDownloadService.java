/*
 * Runs downloads as an ExoPlayer DownloadService, using the download manager shared through the
 * ExoDownLoadManger singleton. While downloads run, it keeps a progress notification on the
 * foreground id. Each completed or failed download gets its own notification, with ids counting up
 * from 2.
 */
package com.dalsaro.app.cn.video;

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
    private static final String CHANNEL_ID = "download_channel";
    private static final int JOB_ID = 1;
    /**
     * Also sets the first id for completion notifications, which start one above it so they never
     * replace the foreground progress notification.
     */
    private static final int FOREGROUND_NOTIFICATION_ID = 1;

    private DownloadNotificationHelper notificationHelper;


    /**
     * Creates a DownloadService.
     */
    public DemoDownloadService() {
        // Passes the foreground id, the library's default refresh interval, the channel id, and
        // app_name as the channel's display name.
        super(FOREGROUND_NOTIFICATION_ID, DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL, CHANNEL_ID, R.string.app_name);
        // Resets the shared counter each time a service instance is created, so ids restart at 2.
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
    protected PlatformScheduler getScheduler() {
        // JOB_ID identifies the scheduler's job. Below API 21 no scheduler is returned.
        return Util.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new PlatformScheduler(this, JOB_ID) : null;
    }

    @Override
    protected Notification getForegroundNotification(List<Download> downloads) {
        // Progress notification listing the current downloads, with the download icon and no click
        // action or message.
        return notificationHelper.buildProgressNotification( this, R.mipmap.ic_player_download, null, null, downloads);
    }

    /**
     * Static, so the count survives across calls on the same service and increases by one per
     * notification.
     */
    private static int nextNotificationId = FOREGROUND_NOTIFICATION_ID + 1;
    @Override
    protected void onDownloadChanged(Download download) {
        Notification notification;
        // Only completed and failed downloads get a notification, and every other state returns
        // early. The request's custom data bytes, decoded as UTF-8, become the notification
        // message.
        if (download.state == Download.STATE_COMPLETED) {
            notification =
                    notificationHelper.buildDownloadCompletedNotification(
                            this, R.mipmap.ic_player_download_ed,
                            /* contentIntent= */ null,
                            Util.fromUtf8Bytes(download.request.data));
        } else if (download.state == Download.STATE_FAILED) {
            notification =
                    notificationHelper.buildDownloadFailedNotification(
                            this, R.mipmap.ic_player_download_ed,
                            /* contentIntent= */ null,
                            Util.fromUtf8Bytes(download.request.data));
        } else {
            return;
        }
        // Post-increment gives each notification a new id, so one download's message never
        // replaces another's.
        NotificationUtil.setNotification(this, nextNotificationId++, notification);
    }

}
