/*
 * Immutable map-view key of the shop finder. Its six constructor arguments are stored as given:
 * five serve the ShopFinderScreen getters shared with the list view, plus the map-only isLocateMe
 * flag.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.shopfinder;

import com.ralrilin.kodakmomentssdk.navigation.screen.pickup.ShopType;

import java.util.List;

/** Generated-style implementation of the screen key. */
final class AutoParcel_ShopFinderMapScreen extends ShopFinderMapScreen {
    /**
     * Held as the very list passed in, so later changes by the caller are visible here.
     */
    private final List<String> productIds;
    private final ShopType shopType;
    private final String searchQuery;
    private final String focusedShopId;
    private final boolean fromViewSwitch;
    private final boolean locateMe;

    /**
     * The two trailing booleans, fromViewSwitch then locateMe, share a type, so the compiler does
     * not catch a swapped order at call sites.
     */
    AutoParcel_ShopFinderMapScreen(List<String> productIds, ShopType shopType, String searchQuery, String focusedShopId, boolean fromViewSwitch, boolean locateMe) {
        this.productIds = productIds;
        this.shopType = shopType;
        this.searchQuery = searchQuery;
        this.focusedShopId = focusedShopId;
        this.fromViewSwitch = fromViewSwitch;
        this.locateMe = locateMe;
    }

    @Override
    public List<String> getProductIds() {
        return productIds;
    }

    @Override
    public ShopType getShopType() {
        return shopType;
    }

    @Override
    public String getSearchQuery() {
        return searchQuery;
    }

    @Override
    public String getFocusedShopId() {
        return focusedShopId;
    }

    @Override
    public boolean isFromViewSwitch() {
        return fromViewSwitch;
    }

    @Override
    public boolean isLocateMe() {
        return locateMe;
    }
}
