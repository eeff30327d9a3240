/*
 * Holds one directory-style video record. Gson maps its fields by name, puts the JSON key id into
 * mId, and fills the video field with a whole VideoEntity from a nested JSON object. getType
 * always returns TYPE_VIDEO_DIR, and each other accessor reads or writes one field unchanged. Java
 * serialization carries the nested VideoEntity and the artistList along with the record, and
 * selected starts at 0 on each new instance.
 */
package com.dalsaro.app.entity;

import com.google.gson.annotations.SerializedName;
import com.dalsaro.app.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

import org.litepal.annotation.Column;

public class VideoDirEntity extends BaseEntity implements Serializable {
    private List<ArtistEntity> artistList;
    private String author;
    private int boutique;
    /**
     * collectNum and isCollect are boxed Integers here, unlike the int fields of the same names in
     * VideoEntity. They read null when absent, and unboxing them then throws NullPointerException.
     */
    private Integer collectNum;
    private String descMo;
    private String descZh;
    private Integer isCollect;
    private int isKpzg;
    private int likeNum;
    /**
     * The JSON key id binds here. If LitePal stores this class, the unique column keeps stored
     * rows from sharing one mId.
     */
    @SerializedName("id")
    @Column(unique = true)
    private int mId;
    private String origin;
    private int playNum;
    private int share;
    private String shortName;
    private int sort;
    /**
     * A boxed Long with no unit stated in this class; it is null when the JSON omits it.
     */
    private Long totalTime;
    /**
     * A single nested VideoEntity, not a list; it is null when the JSON has no such object.
     */
    private VideoEntity video;
    private String videoCover;
    private String videoName;
    private String videoNameCn;

    public List<ArtistEntity> getArtistList() {
        return artistList;
    }

    public String getAuthor() {
        return author;
    }

    public int getBoutique() {
        return boutique;
    }

    public Integer getCollectNum() {
        return collectNum;
    }

    public String getDescMo() {
        return descMo;
    }

    public String getDescZh() {
        return descZh;
    }

    public Integer getIsCollect() {
        return isCollect;
    }

    public int getIsKpzg() {
        return isKpzg;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public String getOrigin() {
        return origin;
    }

    public int getPlayNum() {
        return playNum;
    }

    public int getSelected() {
        return selected;
    }

    public int getShare() {
        return share;
    }

    public String getShortName() {
        return shortName;
    }

    public int getSort() {
        return sort;
    }

    public Long getTotalTime() {
        return totalTime;
    }

    /**
     * A constant for this class; VideoEntity returns TYPE_VIDEO instead, and that difference is
     * how the two kinds are told apart.
     */
    @Override
    public int getType() {
        return TYPE_VIDEO_DIR;
    }

    public VideoEntity getVideo() {
        return video;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoNameCn() {
        return videoNameCn;
    }

    public int getmId() {
        return mId;
    }

    public void setArtistList(List<ArtistEntity> artistList) {
        this.artistList = artistList;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBoutique(int boutique) {
        this.boutique = boutique;
    }

    public void setCollectNum(Integer collectNum) {
        this.collectNum = collectNum;
    }

    public void setDescMo(String descMo) {
        this.descMo = descMo;
    }

    public void setDescZh(String descZh) {
        this.descZh = descZh;
    }

    public void setIsCollect(Integer isCollect) {
        this.isCollect = isCollect;
    }

    public void setIsKpzg(int isKpzg) {
        this.isKpzg = isKpzg;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTotalTime(Long totalTime) {
        this.totalTime = totalTime;
    }

    public void setVideo(VideoEntity video) {
        this.video = video;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVideoNameCn(String videoNameCn) {
        this.videoNameCn = videoNameCn;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    /**
     * Initialised to 0 at construction even though it is declared last. Gson binds a selected key
     * here if the JSON has one.
     */
    private int selected = 0;

}
