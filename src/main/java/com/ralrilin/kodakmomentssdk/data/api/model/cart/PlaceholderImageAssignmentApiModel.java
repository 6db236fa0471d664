package com.ralrilin.kodakmomentssdk.data.api.model.cart;

/** Assigns an image to a print placeholder of the cart. Its fields come in with their first reader. */
public class PlaceholderImageAssignmentApiModel {
}
