package com.ralrilin.kodakmomentssdk.data.api.model.cart;

/** A product item whose quantity changes in a shopping cart. Its fields come in with their first reader. */
public class ChangeQuantityProductItemApiModel {
}
