/*
 * Holds one audio collection record: titles and introductions in two language fields, image and
 * radio paths, play, like, collect and share counts, the isLike, isBuy and isCollect flags, and
 * the people and audio items attached to it. Values come in through setters or from JSON by way of
 * Gson, where the key id fills mId, and no method computes or checks anything. Its type method
 * reports TYPE_AUDIO_DIR, so code holding a BaseEntity can tell it from an AudioEntity, which
 * reports TYPE_AUDIO.
 */
package com.dalsaro.app.entity;

import com.google.gson.annotations.SerializedName;
import com.dalsaro.app.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

import org.litepal.annotation.Column;

public class AudioDirEntity extends BaseEntity implements Serializable {
    /**
     * The artist list, the single audio and audioList hold references to other entities; each
     * setter stores the given object itself, so later changes to that list show up here.
     */
    private List<ArtistEntity> artistList;
    private int boutique;
    private AudioEntity audio;
    private List<AudioEntity> audioList;
    private String imagePath;
    private String introduce;
    private String introduceCn;
    /**
     * Gson reads and writes this field under the JSON key id, and the LitePal annotation declares
     * its column unique, so two records with the same id cannot both be stored.
     */
    @SerializedName("id")
    @Column(unique = true)
    private int mId;
    private String shortTitle;
    private String title;
    private String titleCn;
    private String radioPath;
    private int playNum;
    private int playNumDir;
    private int flag;

    /**
     * totalTime is a long while the counts are ints; none of them is checked, so zero or negative
     * values pass through exactly as given.
     */
    private int onlineNum;
    private long totalTime;

    private int collectNum;
    private int likeNum;
    private int share;

    private int collSum;//合辑内专辑数量
    private int dirSum;//合辑内音频数量
    /**
     * The flags are plain ints with no constants or checks here, so any value set or parsed is
     * kept as is.
     */
    private int isLike;
    private int isBuy;
    private int isCollect;

    /**
     * Starts at 0 on every new object, including one Gson builds when the JSON has no selected
     * key, and changes only through setSelected.
     */
    private int selected=0;

    public List<ArtistEntity> getArtistList() {
        return artistList;
    }

    public AudioEntity getAudio() {
        return audio;
    }

    public List<AudioEntity> getAudioList() {
        return audioList;
    }

    public int getBoutique() {
        return boutique;
    }

    public int getCollSum() {
        return collSum;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public int getDirSum() {
        return dirSum;
    }

    public int getFlag() {
        return flag;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getIntroduce() {
        return introduce;
    }


    public String getIntroduceCn() {
        return introduceCn;
    }

    public int getIsCollect() {
        return isCollect;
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

    public int getPlayNumDir() {
        return playNumDir;
    }

    public String getRadioPath() {
        return radioPath;
    }

    public int getSelected() {
        return selected;
    }

    public int getShare() {
        return share;
    }


    public String getShortTitle() {
        return shortTitle;
    }

    public String getTitle() {
        return title;
    }
    public String getTitleCn() {
        return titleCn;
    }

    public long getTotalTime() {
        return totalTime;
    }

    /**
     * A fixed answer for this class that does not depend on any field, so no setter can change it.
     */
    @Override
    public int getType() {
        return TYPE_AUDIO_DIR;
    }

    public int getmId() {
        return mId;
    }

    public void setArtistList(List<ArtistEntity> artistList) {
        this.artistList = artistList;
    }

    public void setAudio(AudioEntity audio) {
        this.audio = audio;
    }

    public void setAudioList(List<AudioEntity> audioList) {
        this.audioList = audioList;
    }

    public void setBoutique(int boutique) {
        this.boutique = boutique;
    }

    public void setCollSum(int collSum) {
        this.collSum = collSum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public void setDirSum(int dirSum) {
        this.dirSum = dirSum;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setIntroduceCn(String introduceCn) {
        this.introduceCn = introduceCn;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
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

    public void setPlayNumDir(int playNumDir) {
        this.playNumDir = playNumDir;
    }

    public void setRadioPath(String radioPath) {
        this.radioPath = radioPath;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public void setShare(int share) {
        this.share = share;
    }


    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public void setTitleCn(String titleCn) {
        this.titleCn = titleCn;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }
}
