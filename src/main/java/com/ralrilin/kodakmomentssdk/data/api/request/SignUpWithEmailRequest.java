package com.ralrilin.kodakmomentssdk.data.api.request;

/** Body of the create-local-account call. Its fields come in with their first reader. */
public class SignUpWithEmailRequest {
}
