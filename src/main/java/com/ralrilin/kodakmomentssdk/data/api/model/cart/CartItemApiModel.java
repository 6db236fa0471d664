package com.ralrilin.kodakmomentssdk.data.api.model.cart;

/** An item of a shopping cart. Its fields come in with their first reader. */
public class CartItemApiModel {
}
