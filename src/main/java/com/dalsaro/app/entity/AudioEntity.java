/*
 * Holds one audio item: file, lyric and image paths, several text and number fields, titles in two
 * language fields, a sort position, counts, flags and the people linked to it. Gson fills it from
 * JSON, mapping the key id to mId, and each getter and setter passes its value straight through.
 * Its type method reports TYPE_AUDIO, which lets code holding a BaseEntity tell it from an
 * AudioDirEntity.
 */
package com.dalsaro.app.entity;

import com.google.gson.annotations.SerializedName;
import com.dalsaro.app.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

import org.litepal.annotation.Column;

public class AudioEntity extends BaseEntity implements Serializable{
    /**
     * Static, so it is shared by all instances and neither Gson nor Java serialization writes it.
     */
    public static final  int LIKE_ED = 1;
    private List<ArtistEntity> artistList;
    private String audioPath;
    private String audioTime;
    private int dirId;
    private String image;
    private String lrcPath;
    /**
     * Gson reads and writes this field under the JSON key id; the LitePal annotation declares its
     * column unique.
     */
    @SerializedName("id")
    @Column(unique = true)
    private int mId;
    private String title;
    private String titleCn;
    private int sort;
    private String heardTime;
    private int share;

    private int isLike;
    /**
     * likeNum and result are boxed and stay null when never set, so unboxing either into an int
     * throws a NullPointerException unless null is checked first.
     */
    private Integer likeNum;
    /**
     * Starts at -1 rather than null: Gson builds objects through the no-arg constructor, so it
     * stays -1 when the JSON has no downloadState key, while setDownloadState(null) does replace
     * it with null.
     */
    private Integer downloadState = -1;
    private int playNum;

    private Integer result;


    private int isDel;

    public List<ArtistEntity> getArtistList() {
        return artistList;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public String getAudioTime() {
        return audioTime;
    }

    public int getDirId() {
        return dirId;
    }

    public Integer getDownloadState() {
        return downloadState;
    }

    public String getHeardTime() {
        return heardTime;
    }

    public String getImage() {
        return image;
    }

    public int getIsDel() {
        return isDel;
    }

    public int getIsLike() {
        return isLike;
    }

    public Integer getLikeNum() {
        return likeNum;
    }

    public String getLrcPath() {
        return lrcPath;
    }

    public int getPlayNum() {
        return playNum;
    }

    public Integer getResult() {
        return result;
    }

    public int getShare() {
        return share;
    }

    public int getSort() {
        return sort;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleCn() {
        return titleCn;
    }

    @Override
    public int getType() {
        return TYPE_AUDIO;
    }

    public int getmId() {
        return mId;
    }

    public void setArtistList(List<ArtistEntity> artistList) {
        this.artistList = artistList;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public void setAudioTime(String audioTime) {
        this.audioTime = audioTime;
    }

    public void setDirId(int dirId) {
        this.dirId = dirId;
    }

    public void setDownloadState(Integer downloadState) {
        this.downloadState = downloadState;
    }

    public void setHeardTime(String heardTime) {
        this.heardTime = heardTime;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public void setLikeNum(Integer likeNum) {
        this.likeNum = likeNum;
    }

    public void setLrcPath(String lrcPath) {
        this.lrcPath = lrcPath;
    }

    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public void setTitleCn(String titleCn) {
        this.titleCn = titleCn;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }


}
