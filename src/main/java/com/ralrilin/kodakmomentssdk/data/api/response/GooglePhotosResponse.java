package com.ralrilin.kodakmomentssdk.data.api.response;

/** Answer of the Google Photos mediaItems:search call. Its fields come in with their first reader. */
public class GooglePhotosResponse {
}
