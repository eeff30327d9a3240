// Stand-in for the yjPlay video library (chuangyuan.ycj.videolibrary, not served by any registry), written from the project's calls: the shared ExoPlayer download cache and DownloadManager (DemoDownloadService, Data2Source).
package chuangyuan.ycj.videolibrary.offline;

import android.content.Context;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

/**
 * One per process. It needs the application context before use: {@link #init(Context)} is called by
 * VideoPlayerManager.Builder and by the project's Data2Source, so any player screen sets it up.
 * Downloads are kept in a cache folder that is never evicted; players read it through Data2Source,
 * so a downloaded video plays without the network.
 */
public class ExoDownLoadManger {
    private static final String CACHE_FOLDER = "exo_downloads";
    private static final ExoDownLoadManger SINGLE = new ExoDownLoadManger();

    private Context context;
    private ExoDatabaseProvider databaseProvider;
    private SimpleCache cache;
    private DownloadManager downloadManager;

    private ExoDownLoadManger() {
    }

    public static ExoDownLoadManger getSingle() {
        return SINGLE;
    }

    /**
     * Remembers the application context. A different application (a new one in tests) drops the
     * cache and manager built for the previous one.
     */
    public synchronized ExoDownLoadManger init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (this.context != app) {
            releaseAll();
            this.context = app;
        }
        return this;
    }

    /** The download cache, created on first use. */
    public synchronized Cache getCache() {
        if (cache == null) {
            Context ctx = requireContext();
            File dir = new File(ctx.getFilesDir(), CACHE_FOLDER);
            cache = new SimpleCache(dir, new NoOpCacheEvictor(), getDatabaseProvider());
        }
        return cache;
    }

    /** The download manager over the cache, created on first use (on a thread with a Looper). */
    public synchronized DownloadManager getDownloadManager() {
        if (downloadManager == null) {
            Context ctx = requireContext();
            DefaultHttpDataSource.Factory upstream = new DefaultHttpDataSource.Factory()
                    .setUserAgent(Util.getUserAgent(ctx, ctx.getPackageName()))
                    .setAllowCrossProtocolRedirects(true);
            downloadManager = new DownloadManager(ctx, getDatabaseProvider(), getCache(), upstream, Runnable::run);
        }
        return downloadManager;
    }

    private ExoDatabaseProvider getDatabaseProvider() {
        if (databaseProvider == null) {
            databaseProvider = new ExoDatabaseProvider(requireContext());
        }
        return databaseProvider;
    }

    private Context requireContext() {
        if (context == null) {
            throw new IllegalStateException("ExoDownLoadManger used before init(Context): open a player first");
        }
        return context;
    }

    private void releaseAll() {
        if (downloadManager != null) {
            downloadManager.release();
            downloadManager = null;
        }
        if (cache != null) {
            cache.release();
            cache = null;
        }
        if (databaseProvider != null) {
            databaseProvider.close();
            databaseProvider = null;
        }
    }
}
