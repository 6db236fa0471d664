/*
 * Read-only photo record with an id, a source, a nested album id object and a list of image
 * variants. With private fields and no setters, values can only be filled reflectively, as
 * field-level deserialization does.
 */
package com.ralrilin.kodakmomentssdk.data.api.model.facebookgraph;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class FacebookPhotoApiModel {
    private String id;
    private String source;
    private FacebookAlbumIdApiModel album;
    private List<FacebookPhotoImageApiModel> images;

    /**
     * Maps the JSON key created_time; as a primitive long it reads 0 when absent.
     */
    @JsonProperty("created_time")
    private long createdTime;

    public String getId() {
        return id;
    }

    public String getSource() {
        return source;
    }

    public FacebookAlbumIdApiModel getAlbum() {
        return album;
    }

    public List<FacebookPhotoImageApiModel> getImages() {
        return images;
    }

    public long getCreatedTime() {
        return createdTime;
    }
}
