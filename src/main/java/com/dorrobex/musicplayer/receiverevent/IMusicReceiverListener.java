/*
 * Callbacks for playback commands: previous, next, play/pause toggle, and a track-info resync.
 */
package com.dorrobex.musicplayer.receiverevent;

public interface IMusicReceiverListener {
    void playerPre();
    void playerNext();
    void playOrPause();
    void syncMusicInfo();
}
