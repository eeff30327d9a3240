/*
 * Stores one record of ids, titles, an image path and timestamps as a LitePal model. Extending
 * LitePalSupport gives it LitePal's save and delete calls, and its fields map to table columns by
 * name. Gson fills mId from the JSON key id, and the unique column rejects a second row with the
 * same mId.
 */
package com.dalsaro.app.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * LitePalSupport keeps its own row id (getBaseObjId) apart from mId, so the two are independent
 * values.
 */
public class WatchedEntity extends LitePalSupport implements Serializable {
    private int audioId;
    private String createTime;
    private int dirId;
    private String filePath;
    private String imgPath;
    private int isKpzg;
    @Column(unique = true)
    @SerializedName("id")
    private int mId;
    /**
     * Unlike the other entities, this field has no initialiser, but an int still starts at 0. It
     * carries no ignore flag, so LitePal stores it as a column like the others.
     */
    private int selected;
    private String titleName;
    private String titleNameCn;
    private int uid;
    /**
     * createTime and updateTime are plain Strings, stored and returned as text with no parsing
     * here.
     */
    private String updateTime;

    public int getAudioId() {
        return audioId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getDirId() {
        return dirId;
    }

    public String getImgPath() {
        return imgPath;
    }

    public int getIsKpzg() {
        return isKpzg;
    }

    public int getSelected() {
        return selected;
    }

    public String getTitleName() {
        return titleName;
    }

    public String getTitleNameCn() {
        return titleNameCn;
    }

    public int getUid() {
        return uid;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getmId() {
        return mId;
    }

    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDirId(int dirId) {
        this.dirId = dirId;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setIsKpzg(int isKpzg) {
        this.isKpzg = isKpzg;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public void setTitleNameCn(String titleNameCn) {
        this.titleNameCn = titleNameCn;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }
}
