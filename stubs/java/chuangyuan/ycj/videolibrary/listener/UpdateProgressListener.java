// Stand-in for the yjPlay video library (chuangyuan.ycj.videolibrary, not served by any registry), written from the project's calls: the lambda given to VideoPlayerManager.Builder.addUpdateProgressListener.
package chuangyuan.ycj.videolibrary.listener;

public interface UpdateProgressListener {
    /** Called about once a second while the video plays; all values in ms (duration 0 while unknown). */
    void updateProgress(long position, long bufferedPosition, long duration);
}
