// Stand-in for the yjPlay video library (chuangyuan.ycj.videolibrary, not served by any registry), written from the project's calls: gives WholeMediaSource the ExoPlayer data-source factory to read videos with (Data2Source implements it).
package chuangyuan.ycj.videolibrary.listener;

import com.google.android.exoplayer2.upstream.DataSource;

public interface DataSourceListener {
    DataSource.Factory getDataSourceFactory();
}
