package com.ralrilin.kodakmomentssdk.data.api.request;

/** Body of the e-mail sign-in call. Its fields come in with their first reader. */
public class LoginWithEmailRequest {
}
