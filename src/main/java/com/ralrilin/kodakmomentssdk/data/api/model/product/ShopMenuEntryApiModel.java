package com.ralrilin.kodakmomentssdk.data.api.model.product;

/** An entry of a shop menu or gifting carousel; featured cards extend it. Its fields come in with their first reader. */
public class ShopMenuEntryApiModel {
}
