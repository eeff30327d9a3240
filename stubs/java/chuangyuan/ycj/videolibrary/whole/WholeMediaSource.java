// Stand-in for the yjPlay video library (chuangyuan.ycj.videolibrary, not served by any registry), written from the project's calls: turns a video address into an ExoPlayer MediaSource read through the caller's data-source factory.
package chuangyuan.ycj.videolibrary.whole;

import android.content.Context;
import android.net.Uri;

import chuangyuan.ycj.videolibrary.listener.DataSourceListener;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

/**
 * Plain files and http(s) progressive streams (mp4, webm, mkv, mp3 ...). No DASH, HLS or
 * SmoothStreaming module is on the class path, so such addresses are tried as progressive streams
 * and fail with a player error.
 */
public class WholeMediaSource {
    private Context context;
    private DataSourceListener listener;
    private DataSource.Factory dataSourceFactory;
    private boolean destroyed;

    public WholeMediaSource(Context context, DataSourceListener listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
    }

    /** A new media source for this address. */
    public MediaSource initMediaSource(Uri uri) {
        return new ProgressiveMediaSource.Factory(getDataSourceFactory()).createMediaSource(MediaItem.fromUri(uri));
    }

    /** The listener's factory, asked for once; ExoPlayer's default factory when it gives none. */
    public DataSource.Factory getDataSourceFactory() {
        if (destroyed) {
            throw new IllegalStateException("WholeMediaSource was destroyed");
        }
        if (dataSourceFactory == null) {
            if (listener != null) {
                dataSourceFactory = listener.getDataSourceFactory();
            }
            if (dataSourceFactory == null) {
                dataSourceFactory = new DefaultDataSourceFactory(context,
                        Util.getUserAgent(context, context.getPackageName()));
            }
        }
        return dataSourceFactory;
    }

    /** Drops the listener and factory; this object cannot make sources afterwards. */
    public void destroy() {
        destroyed = true;
        listener = null;
        dataSourceFactory = null;
    }
}
