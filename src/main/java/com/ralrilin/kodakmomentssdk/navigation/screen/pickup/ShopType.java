package com.ralrilin.kodakmomentssdk.navigation.screen.pickup;

/**
 * Which shops a shop finder lists: the shop locator has one query for pick-up shops that carry the
 * products (store-locator) and one for kiosks (store-locator-by-capability connect_wifi).
 */
public enum ShopType {
    PICKUP, KIOSK
}
