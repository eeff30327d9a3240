/*
 * Mutable holder for thirteen values: eleven Strings, one Boolean and one Float, each with a
 * matching setter and getter. Setters store the given reference unchanged, with no validation, and
 * getters return it as stored. A field that was never set reads back as null, so callers must
 * check before use.
 */
package com.elvelio.checkupdatelibrary.constants;

public class UpGradeBean {
    private String appname;
    private String filename;
    private String filepath;
    private  String imageurl;
    /**
     * Boxed rather than primitive, so it can be null; using it directly in a boolean condition
     * then throws NullPointerException.
     */
    private Boolean isforceupdate;
    /**
     * Boxed Float, so it is null until set; unboxing it for arithmetic or formatting without a
     * null check throws.
     */
    private Float newappsize;
    private String newappupdatedesc;
    private  String newappurl;
    private String newappversionname;
    private String notificationfailurecontent;
    /**
     * Held as text, not an int, so any use as a numeric id needs parsing, which fails on null or
     * non-numeric input.
     */
    private String notificationiconresid;
    private String notificationsuccesscontent;
    private String notificationtitle;

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    /**
     * Accepts null, which leaves the flag undecided rather than false.
     */
    public void setIsforceupdate(Boolean isforceupdate) {
        this.isforceupdate = isforceupdate;
    }

    public void setNewappsize(Float newappsize) {
        this.newappsize = newappsize;
    }

    public void setNewappupdatedesc(String newappupdatedesc) {
        this.newappupdatedesc = newappupdatedesc;
    }

    public void setNewappurl(String newappurl) {
        this.newappurl = newappurl;
    }

    public void setNewappversionname(String newappversionname) {
        this.newappversionname = newappversionname;
    }

    public void setNotificationfailurecontent(String notificationfailurecontent) {
        this.notificationfailurecontent = notificationfailurecontent;
    }

    public void setNotificationiconresid(String notificationiconresid) {
        this.notificationiconresid = notificationiconresid;
    }

    public void setNotificationsuccesscontent(String notificationsuccesscontent) {
        this.notificationsuccesscontent = notificationsuccesscontent;
    }

    public void setNotificationtitle(String notificationtitle) {
        this.notificationtitle = notificationtitle;
    }

    public String getAppname() {
        return appname;
    }

    public String getFilename() {
        return filename;
    }

    public String getFilepath() {
        return filepath;
    }

    public String getImageurl() {
        return imageurl;
    }

    /**
     * Returns the boxed value as stored; a null result must be treated explicitly, for example
     * with Boolean.TRUE.equals(...), to avoid an unboxing exception.
     */
    public Boolean getIsforceupdate() {
        return isforceupdate;
    }

    /**
     * Returns null when no size was set.
     */
    public Float getNewappsize() {
        return newappsize;
    }

    public String getNewappupdatedesc() {
        return newappupdatedesc;
    }

    public String getNewappurl() {
        return newappurl;
    }

    public String getNewappversionname() {
        return newappversionname;
    }



    public String getNotificationfailurecontent() {
        return notificationfailurecontent;
    }

    public String getNotificationiconresid() {
        return notificationiconresid;
    }

    public String getNotificationsuccesscontent() {
        return notificationsuccesscontent;
    }

    public String getNotificationtitle() {
        return notificationtitle;
    }
}
