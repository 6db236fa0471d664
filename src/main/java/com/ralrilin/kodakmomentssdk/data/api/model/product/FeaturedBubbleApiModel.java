package com.ralrilin.kodakmomentssdk.data.api.model.product;

/** The bubble shown on a featured card. Its fields come in with their first reader. */
public class FeaturedBubbleApiModel {
}
