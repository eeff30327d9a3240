package com.dalsaro.app.audio;

/**
 * One entry of the player's playlist (MediaPlayerUtil.audioBoList). id is the radio or audio book
 * id the list was built from, audioId the chapter id, url the stream URL or local file path that
 * play() opens, imgUrl the cover shown in the player and the notification.
 */
public class AudioBo {

    private int id;
    private int audioId;
    private String title;
    private String url;
    private String imgUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAudioId() {
        return audioId;
    }

    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
