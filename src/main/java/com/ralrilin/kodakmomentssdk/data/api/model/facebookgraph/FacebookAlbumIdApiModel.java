/*
 * Holds only the album id that a photo record points to.
 */
package com.ralrilin.kodakmomentssdk.data.api.model.facebookgraph;

public class FacebookAlbumIdApiModel {
    private String id;

    public String getId() {
        return id;
    }
}
