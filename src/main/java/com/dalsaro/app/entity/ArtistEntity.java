/*
 * Holds one person record that LitePal can save as a table row and Java serialization can carry
 * whole. Values go in and out only through the setters and getters, and no method derives or
 * checks anything. A row saved and loaded again keeps every field except collectNum, which is kept
 * out of the table and comes back as 0.
 */
package com.dalsaro.app.entity;

import java.io.Serializable;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * 故事人
 */
public class ArtistEntity extends LitePalSupport implements Serializable {

    /**
     * LitePal gives this column a unique constraint, so the database rejects a second row with an
     * artistId already stored instead of adding a duplicate.
     */
    @Column(unique = true)
    private String artistId;//id
    private String artistName;//名字
    private String artistNameCn;//中文
    private String catName;//分类
    private String catNameCn;
    private String headPath;//头像
    /**
     * Like and works counts are kept as text while shareNum is an int, so code that adds or
     * compares them must parse them first; they stay null until set.
     */
    private String likeNum;//点赞数
    private int shareNum;//分享数
    private String worksNum;//作品数量

    /**
     * Not a table column: a value set here lives only on this object and in its Java-serialized
     * form.
     */
    @Column(ignore = true)
    private int collectNum;
    public String getArtistId() {
        return artistId;
    }


    public String getArtistName() {
        return artistName;
    }


    public String getArtistNameCn() {
        return artistNameCn;
    }


    public String getCatName() {
        return catName;
    }


    public String getCatNameCn() {
        return catNameCn;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public String getHeadPath() {
        return headPath;
    }


    public String getLikeNum() {
        return likeNum;
    }


    public int getShareNum() {
        return shareNum;
    }


    public String getWorksNum() {
        return worksNum;
    }


    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }


    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }


    public void setArtistNameCn(String artistNameCn) {
        this.artistNameCn = artistNameCn;
    }


    public void setCatName(String catName) {
        this.catName = catName;
    }


    public void setCatNameCn(String catNameCn) {
        this.catNameCn = catNameCn;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }
    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }


    public void setWorksNum(String worksNum) {
        this.worksNum = worksNum;
    }

}
