/*
 * Wraps a list of albums in a Serializable holder. The list starts empty, not null, and setAlbums
 * replaces it with the list it is given.
 */
package com.ralrilin.kodakmomentslib.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The albums of one photo source, passed between screens. */
public class AlbumHolder implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<AlbumInfo> albums = new ArrayList<AlbumInfo>();

    public List<AlbumInfo> getAlbums() {
        return albums;
    }

    public void setAlbums(List<AlbumInfo> albums) {
        this.albums = albums;
    }
}
