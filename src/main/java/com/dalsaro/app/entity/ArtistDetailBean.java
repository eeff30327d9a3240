package com.dalsaro.app.entity;

import com.dalsaro.app.base.BaseEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * An artist with the works shown on the artist page; also an artist row of the search results.
 * getType() returns TYPE_ARTIST_DIR (6). artistPhotos is relative to the resource base URL.
 * videoDirList holds single videos (each opens the video player by its own id).
 */
public class ArtistDetailBean extends BaseEntity implements Serializable {
    private String artistId;
    private String aname;
    private String anameCn;
    private String artistPhotos;
    private String categoryName;
    private String categoryNameCn;
    private String artistProfile;
    private String artistProfileCn;
    private String worksNum;
    private int fans;
    /**
     * Whether the current user follows this artist.
     */
    @SerializedName(value = "follow", alternate = {"isFollow"})
    private boolean follow;
    private List<AudioDirEntity> audioDirList;
    private List<EBookDirEntity> ebookDirList;
    private List<VideoEntity> videoDirList;

    @Override
    public int getType() {
        return TYPE_ARTIST_DIR;
    }

    public String getArtistId() {
        return artistId;
    }

    public String getAname() {
        return aname;
    }

    public String getAnameCn() {
        return anameCn;
    }

    public String getArtistPhotos() {
        return artistPhotos;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryNameCn() {
        return categoryNameCn;
    }

    public String getArtistProfile() {
        return artistProfile;
    }

    public String getArtistProfileCn() {
        return artistProfileCn;
    }

    public String getWorksNum() {
        return worksNum;
    }

    public int getFans() {
        return fans;
    }

    public boolean isFollow() {
        return follow;
    }

    public List<AudioDirEntity> getAudioDirList() {
        return audioDirList;
    }

    public List<EBookDirEntity> getEbookDirList() {
        return ebookDirList;
    }

    public List<VideoEntity> getVideoDirList() {
        return videoDirList;
    }
}
