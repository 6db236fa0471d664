package com.ralrilin.kodakmomentssdk.data.api.response;

/** Answer of the Instagram token call. Its fields come in with their first reader. */
public class InstagramTokenResponse {
}
