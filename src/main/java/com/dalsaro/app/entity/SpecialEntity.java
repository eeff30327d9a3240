package com.dalsaro.app.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * A VIP subject (a curated list). The list is cached locally through LitePal. type picks the
 * screen it opens: 1 audio, 2 video, 3 e-book. cover and poster are relative to the resource base
 * URL.
 */
public class SpecialEntity extends LitePalSupport implements Serializable {
    /**
     * Read from the JSON key "id".
     */
    @SerializedName("id")
    @Column(unique = true)
    private int mId;
    private int type;
    private String name;
    private String nameCn;
    private String cover;
    private String poster;
    private String introduction;
    private String introductionZh;

    public int getmId() {
        return mId;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getNameCn() {
        return nameCn;
    }

    public String getCover() {
        return cover;
    }

    public String getPoster() {
        return poster;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getIntroductionZh() {
        return introductionZh;
    }
}
