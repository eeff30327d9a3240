package com.dalsaro.app.cn.audio;

/**
 * Background service of the Chinese-UI players (CNotifityActivityC and CPlayerActivityC start and
 * bind it). It behaves like the Mongolian-UI service, but the player it stops when the app's task
 * is removed is the Chinese-UI MediaPlayerUtil singleton.
 */
public class MediaService extends com.dalsaro.app.audio.MediaService {

    @Override
    protected void closePlayer() {
        MediaPlayerUtil.getInstance().closeMedia();
    }
}
