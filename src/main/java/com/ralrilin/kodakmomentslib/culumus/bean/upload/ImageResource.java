package com.ralrilin.kodakmomentslib.culumus.bean.upload;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** An image stored on the server: its id, where its renditions are fetched, and its copies. */
public class ImageResource implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String baseURI;
    public List<String> copyIds = new ArrayList<String>();

    /** The image with its edits. */
    public String fetchPreviewURL() {
        return baseURI + id + "/preview";
    }

    /** The image with its edits, its long side at most longLength pixels. */
    public String fetchThumbnailPreviewURL(int longLength) {
        return fetchPreviewURL() + "?maxWidth=" + longLength + "&maxHeight=" + longLength;
    }
}
