package com.ralrilin.kodakmomentssdk.data.api.model.product;

/** How the text of a featured card is justified. Its fields come in with their first reader. */
public class TextJustificationApiModel {
}
