// Stand-in for the yjPlay video library (chuangyuan.ycj.videolibrary, not served by any registry), written from the project's calls: playback events reported to the player screens.
package chuangyuan.ycj.videolibrary.listener;

import com.google.android.exoplayer2.ExoPlaybackException;

public interface VideoInfoListener {
    /** The player started or stopped loading media data. */
    void onLoadingChanged();

    void onPlayerError(ExoPlaybackException e);

    /** Playback reached the end of the video. */
    void onPlayEnd();

    /** Whether the video is now actually playing. */
    void isPlaying(boolean playWhenReady);

    /** The video became ready for the first time after startPlayer(); the argument is the start position in ms. */
    void onPlayStart(long currPosition);
}
