package com.ralrilin.kodakmomentssdk.data.api.model.product;

/** Where the text of a featured card stands. Its fields come in with their first reader. */
public class TextPositionApiModel {
}
