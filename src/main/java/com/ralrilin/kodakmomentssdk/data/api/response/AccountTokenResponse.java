package com.ralrilin.kodakmomentssdk.data.api.response;

/** Answer of the sign-in calls; the local-account answer extends it. Its fields come in with their first reader. */
public class AccountTokenResponse {
}
