/*
 * Holds one track's data, built either from a JSON object or one field at a time, and passes it
 * between components as a Parcelable. The JSON constructor keeps the source object and copies
 * known keys into typed fields. Missing or null keys keep their defaults. writeToParcel and
 * CREATOR must write and read fields in the same order and with the same widths. The source JSON
 * object is not written, so an unparcelled copy has a null itemObj.
 */
package com.dorrobex.musicplayer.utils;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicInfo implements Parcelable{

    /**
     * Public, and also returned by getItemObj. It points to the caller's JSON object itself rather
     * than a copy, so later edits to that object show through here.
     */
    public  JSONObject itemObj = null;
    private int id;
    private String title;
    private String url;
    private String singer;
    private String other;
    private String background;
    private String album;
    private int fenxiang = 0;
    private int downmusic = 0;
    private int pinglun = 0;

    /**
     * Leaves every string null and every count and the id at 0. CREATOR builds on this before
     * filling fields.
     */
    public MusicInfo(){};
    public MusicInfo(JSONObject musicInfo){
        // A null source gives the same state as the no-argument constructor.
        if (musicInfo == null){return;}
        this.itemObj = musicInfo;
        try {
            // getInt throws when the key is missing or its value cannot be read as a number, so id
            // falls back to 0.
            id = musicInfo.getInt("id");
        } catch (JSONException e) {
            id = 0;
        }
        // isNull is true for a missing key and for a JSON null, so in both cases the field stays
        // null. Any other value, a number included, is stored in its string form.
        if(!musicInfo.isNull("name")){
            title = musicInfo.optString("name");
        }
        if(!musicInfo.isNull("filename")){
            url = musicInfo.optString("filename");
        }
        if(!musicInfo.isNull("singer")){
            singer = musicInfo.optString("singer");
        }
        if(!musicInfo.isNull("icon")){
            album = musicInfo.optString("icon");
        }
        if(!musicInfo.isNull("other")){
            other = musicInfo.optString("other");
        }
        if(!musicInfo.isNull("background")){
            background = musicInfo.optString("background");
        }
        // optInt also returns 0 for a value that cannot be read as a number, such as "abc". The
        // else branch covers missing and null keys.
        if(!musicInfo.isNull("fenxiangSum")){
            fenxiang = musicInfo.optInt("fenxiangSum",0);
        }else{
            fenxiang = 0;
        }
        if(!musicInfo.isNull("downmusicSum")){
            downmusic = musicInfo.optInt("downmusicSum",0);
        }else{
            downmusic = 0;
        }
        if(!musicInfo.isNull("pinglunSum")){
            pinglun = musicInfo.optInt("pinglunSum",0);
        }else{
            pinglun = 0;
        }
    }

    public int getFenxiang() {
        return fenxiang;
    }

    public void setFenxiang(int fenxiang) {
        this.fenxiang = fenxiang;
    }

    public int getDownmusic() {
        return downmusic;
    }

    public void setDownmusic(int downmusic) {
        this.downmusic = downmusic;
    }

    public int getPinglun() {
        return pinglun;
    }

    public void setPinglun(int pinglun) {
        this.pinglun = pinglun;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }
    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    /**
     * Alias of getSinger. Both read the same singer field.
     */
    public String getArtist() {
        return singer;
    }

    /**
     * Alias of setSinger. It writes the same singer field, and CREATOR relies on it for the singer
     * string.
     */
    public void setArtist(String artist) {
        this.singer = artist;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public JSONObject getItemObj() {
        return itemObj;
    }

    /**
     * The id and the three counts are written as longs and read back with an int cast. Order
     * matters and must match CREATOR: id, title, album, singer, url, other, background, then the
     * share, download and comment counts.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        //写出你需要的数据
        out.writeLong(id);//id
        out.writeString(title);//标题
        out.writeString(album);//专辑
        out.writeString(singer);//歌手名字
        out.writeString(url);//地址
        out.writeString(other);//备注
        out.writeString(background);//背景
        out.writeLong(fenxiang);//分享数量
        out.writeLong(downmusic);//下载数量
        out.writeLong(pinglun);//评论数量
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel writes. A new field has to go into the same
     * position on both sides, or every later value shifts.
     */
    public static final Parcelable.Creator<MusicInfo> CREATOR = new Parcelable.Creator<MusicInfo>() {
        //解析数据
        public MusicInfo createFromParcel(Parcel in) {
            MusicInfo mMusicInfo = new MusicInfo();
            //解析你所需要的数据
            mMusicInfo.setId((int) in.readLong());
            mMusicInfo.setTitle(in.readString());
            mMusicInfo.setAlbum(in.readString());
            // Fills singer, the fourth value written.
            mMusicInfo.setArtist(in.readString());
            mMusicInfo.setUrl(in.readString());
            mMusicInfo.setOther(in.readString());
            mMusicInfo.setBackground(in.readString());
            mMusicInfo.setFenxiang((int) in.readLong());
            mMusicInfo.setDownmusic((int) in.readLong());
            mMusicInfo.setPinglun((int) in.readLong());
            return mMusicInfo;
        }
        // Entries start null. It is used when the Parcelable machinery needs a typed array.
        public MusicInfo[] newArray(int size) {
            return new MusicInfo[size];
        }
    };
}
