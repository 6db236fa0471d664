package com.ralrilin.kodakmomentssdk.data.api.model;

/** A shipping option of a catalog or of the shipping-options call. Its fields come in with their first reader. */
public class ShippingOptionApiModel {
}
