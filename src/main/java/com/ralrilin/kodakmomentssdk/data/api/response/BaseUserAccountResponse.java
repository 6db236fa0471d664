package com.ralrilin.kodakmomentssdk.data.api.response;

/** Base of the user-account answers. Its fields come in with their first reader. */
public class BaseUserAccountResponse {
}
