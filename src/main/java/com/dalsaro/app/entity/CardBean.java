package com.dalsaro.app.entity;

import java.io.Serializable;

/**
 * One row of the sex picker: the id sent to the server (1 man, 2 woman) and the text shown.
 */
public class CardBean implements Serializable {
    private int id;
    private String name;

    public CardBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    /**
     * The text the picker shows for this row.
     */
    @Override
    public String toString() {
        return name;
    }
}
