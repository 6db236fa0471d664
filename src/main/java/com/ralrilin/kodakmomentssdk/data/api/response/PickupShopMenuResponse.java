package com.ralrilin.kodakmomentssdk.data.api.response;

/** Answer of the pick-up shop menu call of the shop feed. Its fields come in with their first reader. */
public class PickupShopMenuResponse {
}
