package com.ralrilin.kodakmomentssdk.data.api.model.facebookgraph;

/** An album of the Facebook graph album list. Its fields come in with their first reader. */
public class FacebookAlbumApiModel {
}
