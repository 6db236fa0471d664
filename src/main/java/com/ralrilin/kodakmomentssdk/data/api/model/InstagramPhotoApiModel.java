package com.ralrilin.kodakmomentssdk.data.api.model;

/** One photo of the Instagram recent-media list. Its fields come in with their first reader. */
public class InstagramPhotoApiModel {
}
