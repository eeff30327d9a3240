package com.dalsaro.app.audio;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dalsaro.app.R;

/**
 * Background service of the Mongolian-UI radio player (PlayerActivity starts and binds it; the
 * binder carries nothing). The playback itself lives in the MediaPlayerUtil singleton; the started
 * service keeps the process alive while the player screen is gone, and when the app's task is
 * removed it stops the player (closePlayer) and removes the player notification (id
 * R.string.app_name, posted by the player screens). The Chinese-UI service subclasses it.
 */
public class MediaService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not restarted after the process dies: the playlist lived in that process.
        return START_NOT_STICKY;
    }

    /**
     * Stops the player this service keeps alive.
     */
    protected void closePlayer() {
        MediaPlayerUtil.getInstance().closeMedia();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        closePlayer();
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(R.string.app_name);
        }
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }
}
