package com.ralrilin.kodakmomentssdk.data.api.request;

/** Body of the verify-payment call. Its fields come in with their first reader. */
public class VerifyPaymentRequest {
}
