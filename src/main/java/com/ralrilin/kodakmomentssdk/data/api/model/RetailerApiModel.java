package com.ralrilin.kodakmomentssdk.data.api.model;

/** A retailer of the startup data. Its fields come in with their first reader. */
public class RetailerApiModel {
}
