/*
 * Holds one image entry that LitePal can save as a table row, with image addresses, names, a flag
 * and a dirId kept as text. Gson maps the JSON key id onto mId, and that column is declared
 * unique, so storing a second entry with the same id fails rather than adding a duplicate. Nothing
 * here parses dirId or checks flag.
 */
package com.dalsaro.app.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class CarouselImage extends LitePalSupport implements Serializable {
    private String dirId;
    private int flag;
    private String imgAddressNew;
    /**
     * imgName and imgNameCn are separate fields; neither falls back to the other when null.
     */
    private String imgName;
    private String imgNameCn;
    private String imgUrl;

    @SerializedName("id")
    @Column(unique = true)
    private int mId;

    public String getDirId() {
        return dirId;
    }

    public int getFlag() {
        return flag;
    }

    public String getImgAddressNew() {
        return imgAddressNew;
    }

    public String getImgName() {
        return imgName;
    }

    public String getImgNameCn() {
        return imgNameCn;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getmId() {
        return mId;
    }

    public void setDirId(String dirId) {
        this.dirId = dirId;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setImgAddressNew(String imgAddressNew) {
        this.imgAddressNew = imgAddressNew;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public void setImgNameCn(String imgNameCn) {
        this.imgNameCn = imgNameCn;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }
}
