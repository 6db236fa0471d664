package com.ralrilin.kodakmomentssdk.data.api.model;

/** Whether a shop can take the asked products (check-store). Its fields come in with their first reader. */
public class ShopAvailabilityApiModel {
}
