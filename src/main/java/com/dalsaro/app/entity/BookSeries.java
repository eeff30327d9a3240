/*
 * Groups audio collections and EBookDirEntity objects under one series with an id, two name fields
 * and a book count. It is a plain serializable holder with no ORM mapping; each setter stores the
 * list it is given, not a copy, so changes the caller makes to that list later show up here.
 */
package com.dalsaro.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class BookSeries  implements Serializable{
    private ArrayList<AudioDirEntity> audioDirList;
    /**
     * Set on its own, apart from the two lists: nothing keeps it equal to their sizes, and it
     * stays null until set.
     */
    private Integer bookNum;
    private ArrayList<EBookDirEntity> ebookDirList;
    private int id;
    private String sbookName;
    private String sbookNameCn;

    public ArrayList<AudioDirEntity> getAudioDirList() {
        return audioDirList;
    }

    public Integer getBookNum() {
        return bookNum;
    }

    public ArrayList<EBookDirEntity> getEbookDirList() {
        return ebookDirList;
    }

    public int getId() {
        return id;
    }

    public String getSbookName() {
        return sbookName;
    }

    public String getSbookNameCn() {
        return sbookNameCn;
    }

    public void setAudioDirList(ArrayList<AudioDirEntity> audioDirList) {
        this.audioDirList = audioDirList;
    }

    public void setBookNum(Integer bookNum) {
        this.bookNum = bookNum;
    }

    public void setEbookDirList(ArrayList<EBookDirEntity> ebookDirList) {
        this.ebookDirList = ebookDirList;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSbookName(String sbookName) {
        this.sbookName = sbookName;
    }

    public void setSbookNameCn(String sbookNameCn) {
        this.sbookNameCn = sbookNameCn;
    }
}
