package com.ralrilin.kodakmomentssdk.data.api.model;

/** A name/value attribute of a product or country. Its fields come in with their first reader. */
public class AttributeApiModel {
}
