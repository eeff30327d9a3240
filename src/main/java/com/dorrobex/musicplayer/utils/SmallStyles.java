/*
 * Holds the look of the small player window: its layout, font, text sizes and colors, background,
 * corner radius, time and progress colors, and whether text is shown. Each value is a plain field
 * with a default, read and replaced through getter and setter pairs that store what they are given
 * without checks.
 */
package com.dorrobex.musicplayer.utils;

import android.widget.RelativeLayout;

public class SmallStyles {
    // 小窗口的长和宽，以及放置的位置。
    private RelativeLayout.LayoutParams params;
    // 字体格式
    private String ttf;

    // 歌曲名称字体的大小
    private int nameTextSize = 14;
    // 歌曲名称字体的颜色
    private String nameTextColor = "#FFFFFF";

    // 歌手名称字体的大小
    private int singerTextSize = 10;
    // 歌手名称字体的颜色
    private String singerTextColor = "#FFFFFF";

    // 背景颜色
    private String backgroundColor = "#8B8989";

    // 小窗口圆角弧度，0代表直角
    private int radius = 10;

    /**
     * Color strings use the same "#RRGGBB" form as the defaults, but nothing here checks that a
     * set value keeps that form.
     */
    private String durationColor = "#B4CDCD";

    private String processColor = "#FF4081";

    private boolean isShowText = true;

    /**
     * Stays null until setParams is called, since no default layout is built.
     */
    public RelativeLayout.LayoutParams getParams() {
        return params;
    }

    /**
     * Keeps the caller's object itself, so later edits to it also change what getParams returns.
     */
    public void setParams(RelativeLayout.LayoutParams params) {
        this.params = params;
    }

    /**
     * Null until set, as ttf has no default.
     */
    public String getTtf() {
        return ttf;
    }

    public void setTtf(String ttf) {
        this.ttf = ttf;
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
        this.backgroundColor = backgroundColor;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public String getDurationColor() {
        return durationColor;
    }

    public void setDurationColor(String durationColor) {
        this.durationColor = durationColor;
    }

    public String getProcessColor() {
        return processColor;
    }

    public void setProcessColor(String processColor) {
        this.processColor = processColor;
    }

    public boolean isShowText() {
        return isShowText;
    }

    /**
     * Text is shown unless this is set to false.
     */
    public void setShowText(boolean showText) {
        this.isShowText = showText;
    }
}
