package com.ralrilin.kodakmomentssdk.data.api.request;

/** Body of the access-token refresh call. Its fields come in with their first reader. */
public class RefreshTokenRequest {
}
