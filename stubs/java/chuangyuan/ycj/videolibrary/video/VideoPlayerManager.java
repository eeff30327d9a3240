// Stand-in for the yjPlay video library (chuangyuan.ycj.videolibrary, not served by any registry), written from the project's calls: the builder that sets up an ExoUserPlayer.
package chuangyuan.ycj.videolibrary.video;

import android.view.View;

import chuangyuan.ycj.videolibrary.listener.ItemVideo;
import chuangyuan.ycj.videolibrary.listener.OnBelowViewListener;
import chuangyuan.ycj.videolibrary.listener.OnCoverMapImageListener;
import chuangyuan.ycj.videolibrary.listener.UpdateProgressListener;
import chuangyuan.ycj.videolibrary.listener.VideoInfoListener;
import chuangyuan.ycj.videolibrary.offline.ExoDownLoadManger;
import chuangyuan.ycj.videolibrary.whole.WholeMediaSource;
import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerManager {

    private VideoPlayerManager() {
    }

    /** Collects the options; {@link #create()} builds the player and binds it to the view. */
    public static class Builder {
        final VideoPlayerView view;
        WholeMediaSource dataSource;
        long position;
        boolean showVideoSwitch;
        int switchIndex;
        String uri;
        List<? extends ItemVideo> switchItems;
        List<String> switchNames;
        View.OnClickListener playClickListener;
        final List<VideoInfoListener> videoInfoListeners = new ArrayList<>();
        final List<UpdateProgressListener> updateProgressListeners = new ArrayList<>();
        OnBelowViewListener belowViewListener;
        OnCoverMapImageListener coverMapImageListener;

        /**
         * @param type the kind of player screen; the callers all pass 1 (a detail-page player) and
         *             this stand-in has only that kind, so the value is not kept
         * @param view the view the video is shown in
         */
        public Builder(int type, VideoPlayerView view) {
            this.view = view;
            ExoDownLoadManger.getSingle().init(view.getContext());
        }

        /** Where the media sources come from; a default one over ExoPlayer's factories if not set. */
        public Builder setDataSource(WholeMediaSource dataSource) {
            this.dataSource = dataSource;
            return this;
        }

        /** Start position in ms for the first startPlayer(). */
        public Builder setPosition(long position) {
            this.position = position;
            return this;
        }

        public Builder setShowVideoSwitch(boolean showVideoSwitch) {
            this.showVideoSwitch = showVideoSwitch;
            return this;
        }

        /**
         * The definitions to switch between.
         *
         * @param switchIndex index in {@code items} of the definition to start with, used when
         *                    {@code uri} is null or not in the list
         * @param playIndex   the caller's position in a playlist; one video is played at a time
         *                    here, so it is not used
         * @param uri         the address to start with (its index in {@code items} wins)
         * @param items       one entry per definition
         * @param names       the definitions' names, same order (blank names show as 1, 2, 3 ...)
         */
        public Builder setPlaySwitchUri2(int switchIndex, int playIndex, String uri,
                                         List<? extends ItemVideo> items, List<String> names) {
            this.switchIndex = switchIndex;
            this.uri = uri;
            this.switchItems = items;
            this.switchNames = names;
            return this;
        }

        /**
         * Runs instead of starting playback when a play control is tapped; the listener calls
         * ExoUserPlayer.startPlayer() itself when playback may start.
         */
        public Builder setOnPlayClickListener(View.OnClickListener listener) {
            this.playClickListener = listener;
            return this;
        }

        public Builder addVideoInfoListener(VideoInfoListener listener) {
            if (listener != null) {
                videoInfoListeners.add(listener);
            }
            return this;
        }

        public Builder addUpdateProgressListener(UpdateProgressListener listener) {
            if (listener != null) {
                updateProgressListeners.add(listener);
            }
            return this;
        }

        /** Runs when the definition switch is tapped. */
        public Builder setOnBelowViewListener(OnBelowViewListener listener) {
            this.belowViewListener = listener;
            return this;
        }

        /** Receives the cover ImageView once, in create(). */
        public Builder setOnCoverMapImage(OnCoverMapImageListener listener) {
            this.coverMapImageListener = listener;
            return this;
        }

        public ExoUserPlayer create() {
            return new ExoUserPlayer(this);
        }
    }
}
