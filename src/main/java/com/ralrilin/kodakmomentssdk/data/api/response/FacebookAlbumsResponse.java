/*
 * Reads the data array of a Facebook albums reply into a list of album models.
 */
package com.ralrilin.kodakmomentssdk.data.api.response;

import com.ralrilin.kodakmomentssdk.data.api.model.facebookgraph.FacebookAlbumApiModel;

import java.util.List;

public class FacebookAlbumsResponse {
    private List<FacebookAlbumApiModel> data;

    public List<FacebookAlbumApiModel> getData() {
        return data;
    }
}
