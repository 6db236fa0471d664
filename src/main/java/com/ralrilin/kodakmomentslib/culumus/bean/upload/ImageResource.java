package com.ralrilin.kodakmomentslib.culumus.bean.upload;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** An image stored on the server: its id, where its renditions are fetched, and its copies. */
public class ImageResource implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String baseURI;
    public String fetchPreviewURL;
    public String fetchThumbnailPreviewURL;
    public List<String> copyIds = new ArrayList<String>();
}
