package com.ralrilin.kodakmomentssdk.data.api.model.product;

/** The type of a featured card action. Its fields come in with their first reader. */
public class FeaturedActionTypeApiModel {
}
