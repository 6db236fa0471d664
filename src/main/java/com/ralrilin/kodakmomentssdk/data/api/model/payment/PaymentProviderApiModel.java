package com.ralrilin.kodakmomentssdk.data.api.model.payment;

/** A payment provider of the payment-providers call. Its fields come in with their first reader. */
public class PaymentProviderApiModel {
}
