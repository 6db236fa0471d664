package com.ralrilin.kodakmomentssdk.data.api.model;

/** A price as the web services send it. Its fields come in with their first reader. */
public class PriceApiModel {
}
