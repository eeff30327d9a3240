package com.dalsaro.app.audio;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dalsaro.app.R;

/**
 * Background service of the Mongolian-UI radio player (PlayerActivity starts and binds it). The
 * playback itself lives in the MediaPlayerUtil singleton; the started service keeps the process
 * alive while the player screen is gone, and when the app's task is removed it stops the player
 * and removes the player notification (id R.string.app_name, posted by the player screens).
 */
public class MediaService extends Service {

    private final MediaBinder binder = new MediaBinder();

    /**
     * Handed to the bound screens.
     */
    public class MediaBinder extends Binder {
        public MediaPlayerUtil getMediaPlayerUtil() {
            return MediaPlayerUtil.getInstance();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not restarted after the process dies: the playlist lived in that process.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        MediaPlayerUtil.getInstance().closeMedia();
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(R.string.app_name);
        }
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }
}
