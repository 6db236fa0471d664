/*
 * Immutable list-view key of the shop finder. Each of the seven constructor arguments is stored as
 * given and returned unchanged by its getter. The first five answer the ShopFinderScreen contract
 * shared with the map view; the last two are list-only flags.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.shopfinder;

import com.ralrilin.kodakmomentssdk.navigation.screen.pickup.ShopType;

import java.util.List;

/** Generated-style implementation of the screen key. */
final class AutoParcel_ShopFinderListScreen extends ShopFinderListScreen {
    /**
     * The caller's own list is kept, not a copy, so any later change the caller makes to it shows
     * through getProductIds.
     */
    private final List<String> productIds;
    private final ShopType shopType;
    private final String searchQuery;
    private final String focusedShopId;
    private final boolean fromViewSwitch;
    private final boolean noResultsSearchHappenedLast;
    private final boolean shopNotAvailableToast;

    /**
     * The three booleans sit side by side, so swapping fromViewSwitch, noResultsSearchHappenedLast
     * or shopNotAvailableToast at a call site still compiles; keep the order exact.
     */
    AutoParcel_ShopFinderListScreen(List<String> productIds, ShopType shopType, String searchQuery, String focusedShopId, boolean fromViewSwitch, boolean noResultsSearchHappenedLast, boolean shopNotAvailableToast) {
        this.productIds = productIds;
        this.shopType = shopType;
        this.searchQuery = searchQuery;
        this.focusedShopId = focusedShopId;
        this.fromViewSwitch = fromViewSwitch;
        this.noResultsSearchHappenedLast = noResultsSearchHappenedLast;
        this.shopNotAvailableToast = shopNotAvailableToast;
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
    public boolean isNoResultsSearchHappenedLast() {
        return noResultsSearchHappenedLast;
    }

    @Override
    public boolean showShopNotAvailableToast() {
        return shopNotAvailableToast;
    }
}
