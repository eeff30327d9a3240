package com.dalsaro.app.cn.video;

import android.content.Context;

import chuangyuan.ycj.videolibrary.listener.DataSourceListener;
import chuangyuan.ycj.videolibrary.offline.ExoDownLoadManger;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.util.Util;

/**
 * Data-source factory handed to WholeMediaSource by the video players. Videos are read from the
 * shared download cache first (so a video downloaded through ExoDownLoadManger plays offline) and
 * otherwise from the network, files or content URIs. Streamed data is not written to that cache:
 * it holds downloads only and is never evicted.
 */
public class Data2Source implements DataSourceListener {
    private static final int TIMEOUT_MS = 15000;

    private final Context context;

    public Data2Source(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public DataSource.Factory getDataSourceFactory() {
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory()
                .setUserAgent(Util.getUserAgent(context, context.getPackageName()))
                .setConnectTimeoutMs(TIMEOUT_MS)
                .setReadTimeoutMs(TIMEOUT_MS)
                .setAllowCrossProtocolRedirects(true);
        DataSource.Factory upstream = new DefaultDataSourceFactory(context, httpFactory);
        return new CacheDataSource.Factory()
                .setCache(ExoDownLoadManger.getSingle().init(context).getCache())
                .setUpstreamDataSourceFactory(upstream)
                .setCacheWriteDataSinkFactory(null)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
    }
}
