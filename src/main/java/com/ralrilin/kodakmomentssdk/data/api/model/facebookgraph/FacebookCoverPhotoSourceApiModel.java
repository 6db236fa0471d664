/*
 * Holds a single source string with a getter and no setter.
 */
package com.ralrilin.kodakmomentssdk.data.api.model.facebookgraph;

public class FacebookCoverPhotoSourceApiModel {
    private String source;

    public String getSource() {
        return source;
    }
}
