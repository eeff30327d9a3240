package com.dalsaro.app.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A notice for the user. msgContent is the address of a web page; createTime is
 * "yyyy-MM-dd HH:mm:ss". selected is client-only (0 or 1) and never comes from the server.
 */
public class MessageEntity implements Serializable {
    private int id;
    private String msgTitle;
    private String msgContent;
    private String createTime;
    @SerializedName(value = "isRead", alternate = {"read"})
    private boolean isRead;
    private int selected;

    public int getId() {
        return id;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isRead() {
        return isRead;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
