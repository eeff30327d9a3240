package com.dalsaro.app.entity;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

/**
 * The signed-in user, as returned by login and the user endpoints. One row is kept locally
 * through LitePal; it extends LitePalSupport directly (like WatchedEntity) because it has no
 * BaseEntity type code. uid has at least three digits: the UI drops the first three when there
 * is no nickname.
 */
public class UserDetailEntity extends LitePalSupport implements Serializable {
    private int uid;
    private String token;
    private String nickname;
    /**
     * Relative to the resource base URL.
     */
    private String headPortrait;
    /**
     * 1 = VIP.
     */
    private int isVip;
    private String vipDueTime;
    private int grade;
    private String profile;
    /**
     * 1 = man, 2 = woman.
     */
    private int sex;
    private String birthday;
    /**
     * Saved as "province-city-area".
     */
    private String city;
    private int audioNum;
    private int videoNum;
    private int ebookNum;

    public int getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public String getVipDueTime() {
        return vipDueTime;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getAudioNum() {
        return audioNum;
    }

    public void setAudioNum(int audioNum) {
        this.audioNum = audioNum;
    }

    public int getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }

    public int getEbookNum() {
        return ebookNum;
    }

    public void setEbookNum(int ebookNum) {
        this.ebookNum = ebookNum;
    }
}
