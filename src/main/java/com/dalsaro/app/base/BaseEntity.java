/*
 * Declares the abstract, serializable LitePal base for entities, whose subclasses report a content
 * kind through getType, plus shared integer codes for selection state and content types.
 */
package com.dalsaro.app.base;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public abstract class BaseEntity extends LitePalSupport implements Serializable {
    public static final int NONE_SELECTED = 0;
    public static final int SELECTED = 1;

    public abstract int getType();

    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_AUDIO_DIR = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_VIDEO_DIR = 4;
    public static final int TYPE_RADIO_DIR = 5;
    public static final int TYPE_ARTIST_DIR = 6;
    public static final int TYPE_EBOOK_DIR = 7;
    public static final int TYPE_KEPU_DIR = 8;
}
