/*
 * Callbacks that receive player state updates: duration, current position, track info, playing
 * flag and mode.
 */
package com.dorrobex.musicplayer.updateevent;

import com.dorrobex.musicplayer.utils.MusicInfo;

public interface IMusicUpdateListener {
    void setDuration(int duration);
    void setCurrentTime(int currentTime);
    void setMusicInfo(MusicInfo musicInfo);
    void setIsPlaying(boolean isPlaying);
    void updateMode(int mode);
}
