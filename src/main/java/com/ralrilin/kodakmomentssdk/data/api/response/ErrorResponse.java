package com.ralrilin.kodakmomentssdk.data.api.response;

/** The error part of a shopping cart answer. Its fields come in with their first reader. */
public class ErrorResponse {
}
