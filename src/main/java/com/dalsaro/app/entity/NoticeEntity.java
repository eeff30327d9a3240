/*
 * Pairs a count with a list of MessageEntity items and a selected value that starts at 0; nothing
 * here ties count to the list's size, and msg stays null until set.
 */
package com.dalsaro.app.entity;

import java.io.Serializable;
import java.util.List;

public class NoticeEntity implements Serializable {
    private int count;
    private List<MessageEntity> msg;
    private int selected = 0;

    public int getCount() {
        return count;
    }

    public List<MessageEntity> getMsg() {
        return msg;
    }

    public int getSelected() {
        return selected;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMsg(List<MessageEntity> msg) {
        this.msg = msg;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
