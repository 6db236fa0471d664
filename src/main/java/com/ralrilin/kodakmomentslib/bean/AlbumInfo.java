package com.ralrilin.kodakmomentslib.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A photo album (of the phone or an online service) and the photos read from it. */
public class AlbumInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mAlbumId;
    private String mAlbumName;
    private String coverUri;
    private int photoNum;
    private boolean virtualAlbum;
    private List<PhotoInfo> mPhotosInAlbum = new ArrayList<PhotoInfo>();

    public String getmAlbumId() { return mAlbumId; }
    public void setmAlbumId(String albumId) { mAlbumId = albumId; }
    public String getmAlbumName() { return mAlbumName; }
    public void setmAlbumName(String albumName) { mAlbumName = albumName; }
    public String getCoverUri() { return coverUri; }
    public void setCoverUri(String coverUri) { this.coverUri = coverUri; }
    public int getPhotoNum() { return photoNum; }
    public void setPhotoNum(int photoNum) { this.photoNum = photoNum; }
    /** A collection the app makes (such as all photos) rather than a real album. */
    public boolean isVirtualAlbum() { return virtualAlbum; }
    public void setVirtualAlbum(boolean virtualAlbum) { this.virtualAlbum = virtualAlbum; }
    public List<PhotoInfo> getmPhotosInAlbum() { return mPhotosInAlbum; }
    public void setmPhotosInAlbum(List<PhotoInfo> photos) { mPhotosInAlbum = photos; }

    /** The same album: same id. */
    public boolean equals(AlbumInfo other) {
        return other != null && (mAlbumId == null ? other.mAlbumId == null : mAlbumId.equals(other.mAlbumId));
    }
}
