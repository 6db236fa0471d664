package com.ralrilin.kodakmomentssdk.data.api.model.cart;

/** The print placeholders that were created in the cart. Its fields come in with their first reader. */
public class PlaceholdersApiModel {
}
