/*
 * Mutable display options for a full-size player view. It holds six visibility flags, a ttf
 * string, size and color for the name and singer text, a background color and optional layout
 * params. Each setter stores its value exactly as given, with no checks, and the getters return
 * the stored values unchanged.
 */
package com.dorrobex.musicplayer.utils;

import android.widget.RelativeLayout;

public class MaxStyles {
    /**
     * All six visibility flags start true, so a caller only has to switch off the parts it wants
     * hidden.
     */
    private boolean isShowMode = true;
    private boolean isShowDownload = true;
    private boolean isShowFenxiang = true;
    private boolean isShowPinglun = true;
    private boolean isShowDanmu = true;
    private boolean isShowSetting = true;
    /**
     * Null until setTtf is called.
     */
    private String ttf;
    /**
     * Plain ints with no unit attached here. The name size defaults to twice the singer size.
     */
    private int nameTextSize = 20;
    /**
     * Colors are #RRGGBB hex strings. By default the text is white on a grey background.
     */
    private String  nameTextColor = "#FFFFFF";
    private int singerTextSize = 10;
    private String  singerTextColor = "#FFFFFF";
    private String backgroundColor = "#8B8989";
    /**
     * Null unless set. The getter returns the stored object itself, so changes made to it through
     * either reference show in both.
     */
    private RelativeLayout.LayoutParams params;

    public RelativeLayout.LayoutParams getParams() {
        return params;
    }

    public void setParams(RelativeLayout.LayoutParams params) {
        this.params = params;
    }

    public String getTtf() {
        return ttf;
    }

    public void setTtf(String ttf) {
        this.ttf = ttf;
    }

    public boolean isShowDownload() {
        return isShowDownload;
    }

    /**
     * Setter names drop the "is" prefix that the getters keep: setShowDownload pairs with
     * isShowDownload.
     */
    public void setShowDownload(boolean isShowDownload) {
        this.isShowDownload = isShowDownload;
    }

    public boolean isShowFenxiang() {
        return isShowFenxiang;
    }

    public void setShowFenxiang(boolean isShowFenxiang) {
        this.isShowFenxiang = isShowFenxiang;
    }

    public boolean isShowPinglun() {
        return isShowPinglun;
    }

    public void setShowPinglun(boolean isShowPinglun) {
        this.isShowPinglun = isShowPinglun;
    }

    public int getNameTextSize() {
        return nameTextSize;
    }

    public void setNameTextSize(int nameTextSize) {
        this.nameTextSize = nameTextSize;
    }

    public String getNameTextColor() {
        return nameTextColor;
    }

    public void setNameTextColor(String nameTextColor) {
        this.nameTextColor = nameTextColor;
    }

    public int getSingerTextSize() {
        return singerTextSize;
    }

    public void setSingerTextSize(int singerTextSize) {
        this.singerTextSize = singerTextSize;
    }

    public String getSingerTextColor() {
        return singerTextColor;
    }

    public void setSingerTextColor(String singerTextColor) {
        this.singerTextColor = singerTextColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        // Stored exactly as passed, so a null or malformed color is kept unchanged.
        this.backgroundColor = backgroundColor;
    }

    public boolean isShowDanmu() {
        return isShowDanmu;
    }

    public void setShowDanmu(boolean isShowDanmu) {
        this.isShowDanmu = isShowDanmu;
    }

    public boolean isShowMode() {
        return isShowMode;
    }

    public void setShowMode(boolean isShowMode) {
        this.isShowMode = isShowMode;
    }

    public boolean isShowSetting() {
        return isShowSetting;
    }

    public void setShowSetting(boolean isShowSetting) {
        this.isShowSetting = isShowSetting;
    }
}
