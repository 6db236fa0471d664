package com.ralrilin.kodakmomentssdk.data.api.model;

/** The region of interest (crop) of an image, sent to the image-editing service. Its fields come in with their first reader. */
public class ImageRoiApiModel {
}
