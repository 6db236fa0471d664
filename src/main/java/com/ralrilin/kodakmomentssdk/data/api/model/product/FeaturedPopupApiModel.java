package com.ralrilin.kodakmomentssdk.data.api.model.product;

/** A popup of a featured card. Its fields come in with their first reader. */
public class FeaturedPopupApiModel {
}
