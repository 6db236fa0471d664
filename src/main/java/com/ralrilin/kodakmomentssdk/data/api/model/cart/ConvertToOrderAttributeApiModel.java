package com.ralrilin.kodakmomentssdk.data.api.model.cart;

/** An invoice or client attribute sent when a cart becomes an order. Its fields come in with their first reader. */
public class ConvertToOrderAttributeApiModel {
}
