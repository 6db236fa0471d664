package com.ralrilin.kodakmomentssdk.data.api.model.cart;

/** A product item added to a shopping cart. Its fields come in with their first reader. */
public class CartProductItemApiModel {
}
