// Stand-in for the yjPlay video library (chuangyuan.ycj.videolibrary, not served by any registry), written from the project's calls: a SimpleExoPlayer driven by VideoPlayerView's controls.
package chuangyuan.ycj.videolibrary.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import chuangyuan.ycj.videolibrary.listener.ExoPlayerListener;
import chuangyuan.ycj.videolibrary.listener.ItemVideo;
import chuangyuan.ycj.videolibrary.listener.OnBelowViewListener;
import chuangyuan.ycj.videolibrary.listener.UpdateProgressListener;
import chuangyuan.ycj.videolibrary.listener.VideoInfoListener;
import chuangyuan.ycj.videolibrary.utils.VideoPlayUtils;
import chuangyuan.ycj.videolibrary.whole.WholeMediaSource;
import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Built by VideoPlayerManager.Builder.create(). Nothing loads until {@link #startPlayer()}; taps on
 * the view's play controls go to the OnPlayClickListener when one is set (the caller then decides
 * whether to call startPlayer()), and only start playback directly when none is set.
 */
public class ExoUserPlayer {
    private static final long PROGRESS_INTERVAL_MS = 1000;

    private final Context context;
    private final VideoPlayerView view;
    private final WholeMediaSource mediaSource;
    private final List<? extends ItemVideo> switchItems;
    private final List<String> switchNames;
    private final View.OnClickListener playClickListener;
    private final List<VideoInfoListener> videoInfoListeners;
    private final List<UpdateProgressListener> updateProgressListeners;
    private final OnBelowViewListener belowViewListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private SimpleExoPlayer player;
    private String currentUri;
    private int currentIndex;
    private long startPosition;
    private long lastPosition;
    private boolean prepared;
    private boolean started;
    private boolean startReported;

    private final ExoPlayerListener switchListener = this::switchUri;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            publishProgress();
            scheduleProgress();
        }
    };

    private final VideoPlayerView.PlayerControl playerControl = new VideoPlayerView.PlayerControl() {
        @Override
        public void onPlayClick(View v) {
            requestPlay(v);
        }

        @Override
        public void onPauseClick() {
            setStartOrPause(false);
        }

        @Override
        public void onSeekTo(long positionMs) {
            if (player != null && prepared) {
                player.seekTo(positionMs);
                publishProgress();
            }
        }

        @Override
        public void onSwitchClick(TextView switchText) {
            if (belowViewListener != null) {
                List<String> names = switchNames != null ? switchNames : Collections.emptyList();
                belowViewListener.showBelowView(switchText, names, currentIndex, switchText, switchListener);
            }
        }
    };

    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int state) {
            if (state == Player.STATE_READY && !startReported) {
                startReported = true;
                long position = player != null ? player.getCurrentPosition() : 0;
                for (VideoInfoListener l : infoListeners()) {
                    l.onPlayStart(position);
                }
            }
            updateViewState();
            if (state == Player.STATE_ENDED) {
                publishProgress();
                for (VideoInfoListener l : infoListeners()) {
                    l.onPlayEnd();
                }
            }
            scheduleProgress();
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            updateViewState();
            scheduleProgress();
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            if (isPlaying) {
                view.hideCover();
            }
            for (VideoInfoListener l : infoListeners()) {
                l.isPlaying(isPlaying);
            }
        }

        @Override
        public void onIsLoadingChanged(boolean isLoading) {
            for (VideoInfoListener l : infoListeners()) {
                l.onLoadingChanged();
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            updateViewState();
            for (VideoInfoListener l : infoListeners()) {
                l.onPlayerError(error);
            }
        }

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            view.setVideoSize(videoSize.width, videoSize.height, videoSize.pixelWidthHeightRatio);
        }

        @Override
        public void onRenderedFirstFrame() {
            view.hideCover();
        }
    };

    ExoUserPlayer(VideoPlayerManager.Builder builder) {
        this.view = builder.view;
        this.context = view.getContext();
        this.mediaSource = builder.dataSource != null ? builder.dataSource : new WholeMediaSource(context, null);
        this.switchItems = builder.switchItems;
        this.switchNames = builder.switchNames;
        this.playClickListener = builder.playClickListener;
        this.videoInfoListeners = new ArrayList<>(builder.videoInfoListeners);
        this.updateProgressListeners = new ArrayList<>(builder.updateProgressListeners);
        this.belowViewListener = builder.belowViewListener;
        this.startPosition = Math.max(0, builder.position);
        this.lastPosition = startPosition;

        int count = switchItems != null ? switchItems.size() : 0;
        currentIndex = count > 0 ? Math.max(0, Math.min(builder.switchIndex, count - 1)) : 0;
        if (builder.uri != null) {
            for (int i = 0; i < count; i++) {
                if (builder.uri.equals(switchItems.get(i).getVideoUri())) {
                    currentIndex = i;
                    break;
                }
            }
            currentUri = builder.uri;
        } else if (count > 0) {
            currentUri = switchItems.get(currentIndex).getVideoUri();
        }

        player = new SimpleExoPlayer.Builder(context).build();
        player.addListener(playerListener);
        view.attachPlayer(player);
        view.setPlayerControl(playerControl);
        view.setShowVideoSwitch(builder.showVideoSwitch);
        view.setSwitchLabel(switchLabel(currentIndex), count > 1);
        view.resets();
        if (builder.coverMapImageListener != null) {
            builder.coverMapImageListener.onCoverMap(view.getCoverImage());
        }
    }

    /** Starts (or resumes, or replays after the end) playback. The caller has done its checks. */
    public void startPlayer() {
        if (player == null) {
            return;
        }
        if (!prepared) {
            if (TextUtils.isEmpty(currentUri)) {
                return;
            }
            player.setMediaSource(mediaSource.initMediaSource(Uri.parse(currentUri)), startPosition);
            player.prepare();
            prepared = true;
            startReported = false;
        } else if (player.getPlaybackState() == Player.STATE_ENDED) {
            player.seekTo(0);
        } else if (player.getPlaybackState() == Player.STATE_IDLE) {
            // After an error: try again from where it stopped.
            player.prepare();
        }
        started = true;
        player.setPlayWhenReady(true);
        updateViewState();
        scheduleProgress();
    }

    /**
     * false pauses. true resumes a playback already started; before the first start it goes the
     * way of a tap on the play button (through the OnPlayClickListener if there is one).
     */
    public void setStartOrPause(boolean start) {
        if (player == null) {
            return;
        }
        if (!start) {
            player.setPlayWhenReady(false);
        } else if (started) {
            startPlayer();
        } else {
            requestPlay(view);
        }
    }

    public void setPlaybackParameters(float speed, float pitch) {
        if (player != null) {
            player.setPlaybackParameters(new PlaybackParameters(speed, pitch));
        }
    }

    /** Position in ms (the last known one once released). */
    public long getCurrentPosition() {
        if (player != null) {
            lastPosition = player.getCurrentPosition();
        }
        return lastPosition;
    }

    /** True while the video is actually playing (ready, not paused). */
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** The underlying player; null after releasePlayers(). */
    public SimpleExoPlayer getPlayer() {
        return player;
    }

    /** Releases the player and unbinds the view; this object is finished afterwards. */
    public void releasePlayers() {
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            lastPosition = player.getCurrentPosition();
            player.removeListener(playerListener);
            view.detachPlayer(player);
            player.release();
            player = null;
        }
        prepared = false;
        started = false;
        view.clearPlayerControl(playerControl);
        view.showLoading(false);
        view.showPlayState(false);
    }

    /** Pauses (for the activity's onPause, or a double tap). */
    public void onPause() {
        if (player != null) {
            lastPosition = player.getCurrentPosition();
            player.setPlayWhenReady(false);
        }
        handler.removeCallbacks(progressTask);
    }

    /** Resumes a playback the caller started before; does nothing before the first startPlayer(). */
    public void onResume() {
        if (player != null && started && player.getPlaybackState() != Player.STATE_ENDED) {
            player.setPlayWhenReady(true);
        }
    }

    public void onDestroy() {
        releasePlayers();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        view.doOnConfigurationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * In fullscreen: leaves it (back to portrait) and returns false, the back press being used.
     * Otherwise returns true: the screen may close.
     */
    public boolean onBackPressed() {
        if (!view.isLand()) {
            return true;
        }
        Activity activity = VideoPlayUtils.scanForActivity(context);
        if (activity != null && !view.isVerticalFullScreen() && VideoPlayUtils.isLand(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        view.doOnConfigurationChanged(false);
        return false;
    }

    /** Plays another definition from the list, at the current position. */
    private void switchUri(int index) {
        if (switchItems == null || index < 0 || index >= switchItems.size()) {
            return;
        }
        String uri = switchItems.get(index).getVideoUri();
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        currentIndex = index;
        currentUri = uri;
        view.setSwitchLabel(switchLabel(index), switchItems.size() > 1);
        if (player != null && prepared) {
            long position = player.getCurrentPosition();
            boolean playWhenReady = player.getPlayWhenReady();
            player.setMediaSource(mediaSource.initMediaSource(Uri.parse(uri)), position);
            player.prepare();
            player.setPlayWhenReady(playWhenReady);
        }
    }

    private void requestPlay(View v) {
        if (player == null) {
            return;
        }
        if (playClickListener != null) {
            playClickListener.onClick(v);
        } else {
            startPlayer();
        }
    }

    private String switchLabel(int index) {
        if (switchNames != null && index < switchNames.size() && !TextUtils.isEmpty(switchNames.get(index))) {
            return switchNames.get(index);
        }
        return String.valueOf(index + 1);
    }

    private void updateViewState() {
        if (player == null) {
            return;
        }
        int state = player.getPlaybackState();
        boolean active = player.getPlayWhenReady() && state != Player.STATE_IDLE && state != Player.STATE_ENDED;
        view.showPlayState(active);
        view.showLoading(active && state == Player.STATE_BUFFERING);
    }

    private void scheduleProgress() {
        handler.removeCallbacks(progressTask);
        if (player == null || !player.getPlayWhenReady()) {
            return;
        }
        int state = player.getPlaybackState();
        if (state == Player.STATE_READY || state == Player.STATE_BUFFERING) {
            handler.postDelayed(progressTask, PROGRESS_INTERVAL_MS);
        }
    }

    private void publishProgress() {
        if (player == null) {
            return;
        }
        long position = player.getCurrentPosition();
        long buffered = player.getBufferedPosition();
        long duration = player.getDuration();
        if (duration == C.TIME_UNSET) {
            duration = 0;
        }
        lastPosition = position;
        view.setProgress(position, buffered, duration);
        for (UpdateProgressListener l : new ArrayList<>(updateProgressListeners)) {
            l.updateProgress(position, buffered, duration);
        }
    }

    private List<VideoInfoListener> infoListeners() {
        return new ArrayList<>(videoInfoListeners);
    }
}
