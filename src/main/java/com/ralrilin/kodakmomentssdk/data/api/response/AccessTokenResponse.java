package com.ralrilin.kodakmomentssdk.data.api.response;

/** The access token of the startup data. Its fields come in with their first reader. */
public class AccessTokenResponse {
}
