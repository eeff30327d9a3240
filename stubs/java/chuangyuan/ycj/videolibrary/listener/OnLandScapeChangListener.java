// Stand-in for the yjPlay video library (chuangyuan.ycj.videolibrary, not served by any registry), written from the project's calls: told when VideoPlayerView enters or leaves fullscreen/landscape.
package chuangyuan.ycj.videolibrary.listener;

public interface OnLandScapeChangListener {
    void landScapeChang(boolean isLand);
}
