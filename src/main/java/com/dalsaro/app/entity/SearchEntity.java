/*
 * Groups search results into five independent lists, one per result kind; Gson fills each from the
 * JSON key matching its field name and leaves it null when that key is missing.
 */
package com.dalsaro.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Does not extend BaseEntity and has no getType, so callers reach each result kind through its own
 * getter. Check each list for null before iterating it.
 */
public class SearchEntity implements Serializable {


    private List<ArtistDetailBean> artist;
    private List<AudioEntity> audio;
    private List<AudioDirEntity> audioDir;
    private List<VideoEntity> video;
    private List<VideoDirEntity> videoDir;

    public List<ArtistDetailBean> getArtist() {
        return artist;
    }

    public List<AudioEntity> getAudio() {
        return audio;
    }

    public List<AudioDirEntity> getAudioDir() {
        return audioDir;
    }

    public List<VideoEntity> getVideo() {
        return video;
    }

    public List<VideoDirEntity> getVideoDir() {
        return videoDir;
    }

    public void setArtist(List<ArtistDetailBean> artist) {
        this.artist = artist;
    }

    public void setAudio(List<AudioEntity> audio) {
        this.audio = audio;
    }

    public void setAudioDir(List<AudioDirEntity> audioDir) {
        this.audioDir = audioDir;
    }

    public void setVideo(List<VideoEntity> video) {
        this.video = video;
    }

    public void setVideoDir(List<VideoDirEntity> videoDir) {
        this.videoDir = videoDir;
    }
}
