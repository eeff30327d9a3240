/*
 * Holds one video item. Gson binds fields by name and puts the key id into mId, and getType
 * returns TYPE_VIDEO to set it apart from the directory type. The accessors pass values through
 * unchanged. downloadState is the only field with a non-default initial value, -1, which each
 * instance made by the implicit constructor keeps until it is set.
 */
package com.dalsaro.app.entity;

import com.google.gson.annotations.SerializedName;
import com.dalsaro.app.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

import org.litepal.annotation.Column;

public class VideoEntity extends BaseEntity implements Serializable {
    private List<ArtistEntity> artistList;
    private int collectNum;
    /**
     * A plain int, so it reads 0 when the JSON omits it; 0 cannot be told apart from a missing
     * value.
     */
    private int dirId;
    /**
     * Gson runs the implicit constructor, so JSON without this key leaves the -1 in place. As an
     * Integer it can still be set to null, so check for null or compare with equals rather than
     * unboxing blindly.
     */
    private Integer downloadState = -1;
    private String heardTime;
    private int isBuy;
    private int isCollect;
    private int isKpzg;
    private int isLike;
    private int likeNum;
    @SerializedName("id")
    @Column(unique = true)
    private int mId;
    private int playNum;
    private String title;
    private String titleCn;
    /**
     * Three separate path Strings; nothing here picks one or falls back between them, so each may
     * be null on its own.
     */
    private String video1080Path;
    private String video540Path;
    private String video720Path;
    private String videoCover;
    /**
     * A boxed Integer: it is null when absent, and unboxing a null throws NullPointerException.
     */
    private Integer videoTime;

    public List<ArtistEntity> getArtistList() {
        return artistList;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public int getDirId() {
        return dirId;
    }

    /**
     * Returns the boxed value, which stays -1 until setDownloadState stores something else.
     */
    public Integer getDownloadState() {
        return downloadState;
    }

    public String getHeardTime() {
        return heardTime;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public int getIsKpzg() {
        return isKpzg;
    }

    public int getIsLike() {
        return isLike;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public int getPlayNum() {
        return playNum;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleCn() {
        return titleCn;
    }

    @Override
    public int getType() {
        return TYPE_VIDEO;
    }

    public String getVideo1080Path() {
        return video1080Path;
    }

    public String getVideo540Path() {
        return video540Path;
    }

    public String getVideo720Path() {
        return video720Path;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public Integer getVideoTime() {
        return videoTime;
    }

    public int getmId() {
        return mId;
    }

    public void setArtistList(List<ArtistEntity> artistList) {
        this.artistList = artistList;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public void setDirId(int dirId) {
        this.dirId = dirId;
    }

    /**
     * Accepts null, which replaces the -1 default.
     */
    public void setDownloadState(Integer downloadState) {
        this.downloadState = downloadState;
    }

    public void setHeardTime(String heardTime) {
        this.heardTime = heardTime;
    }

    public void setIsBuy(int isBuy) {
        this.isBuy = isBuy;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public void setIsKpzg(int isKpzg) {
        this.isKpzg = isKpzg;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleCn(String titleCn) {
        this.titleCn = titleCn;
    }

    public void setVideo1080Path(String video1080Path) {
        this.video1080Path = video1080Path;
    }

    public void setVideo540Path(String video540Path) {
        this.video540Path = video540Path;
    }

    public void setVideo720Path(String video720Path) {
        this.video720Path = video720Path;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public void setVideoTime(Integer videoTime) {
        this.videoTime = videoTime;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }
}
