package com.ralrilin.kodakmomentssdk.data.api.response;

/** Answer of the upload and webcopy calls. Its fields come in with their first reader. */
public class UploadResponse {
}
