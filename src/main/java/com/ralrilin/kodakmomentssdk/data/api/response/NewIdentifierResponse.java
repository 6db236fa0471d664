package com.ralrilin.kodakmomentssdk.data.api.response;

/** Answer of the user-account calls that hand out a new identifier. Its fields come in with their first reader. */
public class NewIdentifierResponse {
}
