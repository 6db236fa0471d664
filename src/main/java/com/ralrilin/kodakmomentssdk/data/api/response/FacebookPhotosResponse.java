/*
 * Reads the data array of a Facebook photos reply into a list of photo models.
 */
package com.ralrilin.kodakmomentssdk.data.api.response;

import com.ralrilin.kodakmomentssdk.data.api.model.facebookgraph.FacebookPhotoApiModel;

import java.util.List;

public class FacebookPhotosResponse {
    private List<FacebookPhotoApiModel> data;

    public List<FacebookPhotoApiModel> getData() {
        return data;
    }
}
