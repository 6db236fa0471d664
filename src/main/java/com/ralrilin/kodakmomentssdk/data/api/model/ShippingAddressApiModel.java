package com.ralrilin.kodakmomentssdk.data.api.model;

/** A shipping address of the cart and of address verification. Its fields come in with their first reader. */
public class ShippingAddressApiModel {
}
