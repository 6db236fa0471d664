package com.ralrilin.kodakmomentssdk.data.api.request;

/** Body of the password-reset mail call. Its fields come in with their first reader. */
public class SendPasswordRequest {
}
