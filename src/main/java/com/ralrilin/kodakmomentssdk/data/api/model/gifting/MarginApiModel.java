package com.ralrilin.kodakmomentssdk.data.api.model.gifting;

/** The margins of a gifting page. Its fields come in with their first reader. */
public class MarginApiModel {
}
