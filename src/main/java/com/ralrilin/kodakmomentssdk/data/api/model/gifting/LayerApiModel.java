package com.ralrilin.kodakmomentssdk.data.api.model.gifting;

/** A layer of a gifting page. Its fields come in with their first reader. */
public class LayerApiModel {
}
