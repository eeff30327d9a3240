// Stand-in for the yjPlay video library (chuangyuan.ycj.videolibrary, not served by any registry), written from the project's calls: switches the definition being played (CustomPopupWindow, the PlayerControllerDialogs).
package chuangyuan.ycj.videolibrary.listener;

public interface ExoPlayerListener {
    /** Plays the definition at this index of the list given to setPlaySwitchUri2, keeping the position. */
    void switchUri(int position);
}
