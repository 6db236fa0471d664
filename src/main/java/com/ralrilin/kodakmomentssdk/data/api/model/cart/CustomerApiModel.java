package com.ralrilin.kodakmomentssdk.data.api.model.cart;

/** The customer of a shopping cart. Its fields come in with their first reader. */
public class CustomerApiModel {
}
