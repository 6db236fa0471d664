package com.ralrilin.kodakmomentssdk.data.api.request;

/** Body of the social-media sign-in call. Its fields come in with their first reader. */
public class SocialLoginRequest {
}
