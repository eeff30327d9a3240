/*
 * Mutable appearance settings for a notification's song view. It holds a background color, an
 * album bitmap, ticker text, and a color and size for the song name and the singer, each in a
 * small and a big variant. Values are stored exactly as given. Sizes are boxed Double, so a setter
 * can store null, and that null is what the getter then returns. The getters and setters only read
 * and write their own field, so they can be called in any order.
 */
package com.dorrobex.musicplayer.utils;

import android.graphics.Bitmap;

public class NotifyViewConfig {

    /**
     * Colors are #RRGGBB hex strings. All four text colors share one default.
     */
    private String backgroundColor = "#FF3E96";
    /**
     * The bitmap and the ticker both stay null until their setters are called.
     */
    private Bitmap songAlbumBitMap;
    private String ticker;

    private String songNameSmallColor = "#FFE4C4";
    /**
     * Size defaults are 12 small and 16 big for the name, and 8 small and 10 big for the singer.
     * No unit is attached here.
     */
    private Double songNameSmallSize = 12.0;

    private String songNameBigColor = "#FFE4C4";
    private Double songNameBigSize = 16.0;

    private String songSingerSmallColor = "#FFE4C4";
    private Double songSingerSmallSize = 8.0;

    private String songSingerBigColor = "#FFE4C4";
    private Double songSingerBigSize = 10.0;


    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getSongNameSmallColor() {
        return songNameSmallColor;
    }

    public void setSongNameSmallColor(String songNameSmallColor) {
        this.songNameSmallColor = songNameSmallColor;
    }

    /**
     * Returns the boxed field itself, which is null if a setter stored null.
     */
    public Double getSongNameBigSize() {
        return songNameBigSize;
    }

    public Double getSongNameSmallSize() {
        return songNameSmallSize;
    }

    /**
     * Stored exactly as given. No range check is made, and null is accepted.
     */
    public void setSongNameSmallSize(Double songNameSmallSize) {
        this.songNameSmallSize = songNameSmallSize;
    }

    public void setSongNameBigSize(Double songNameBigSize) {
        this.songNameBigSize = songNameBigSize;
    }

    public String getSongNameBigColor() {
        return songNameBigColor;
    }

    public void setSongNameBigColor(String songNameBigColor) {
        this.songNameBigColor = songNameBigColor;
    }

    public String getSongSingerSmallColor() {
        return songSingerSmallColor;
    }

    public void setSongSingerSmallColor(String songSingerSmallColor) {
        this.songSingerSmallColor = songSingerSmallColor;
    }

    public Double getSongSingerSmallSize() {
        return songSingerSmallSize;
    }

    public void setSongSingerSmallSize(Double songSingerSmallSize) {
        this.songSingerSmallSize = songSingerSmallSize;
    }

    public String getSongSingerBigColor() {
        return songSingerBigColor;
    }

    public void setSongSingerBigColor(String songSingerBigColor) {
        this.songSingerBigColor = songSingerBigColor;
    }

    public Double getSongSingerBigSize() {
        return songSingerBigSize;
    }

    public void setSongSingerBigSize(Double songSingerBigSize) {
        this.songSingerBigSize = songSingerBigSize;
    }

    /**
     * Returns the stored Bitmap reference as given, not a copy.
     */
    public Bitmap getSongAlbumBitMap() {
        return songAlbumBitMap;
    }

    public void setSongAlbumBitMap(Bitmap songAlbumBitMap) {
        this.songAlbumBitMap = songAlbumBitMap;
    }

    public String getTicker() {
        return ticker;
    }

    /**
     * Stored as given. Null is allowed, and it is also the default.
     */
    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

}
