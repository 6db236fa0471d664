package com.ralrilin.kodakmomentssdk.data.api.model.facebookgraph;

/** One image size of a Facebook graph photo. Its fields come in with their first reader. */
public class FacebookPhotoImageApiModel {
}
