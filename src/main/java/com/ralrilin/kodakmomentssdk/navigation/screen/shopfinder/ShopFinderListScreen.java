/*
 * Declares the list view of the shop finder as a Parceler-annotated screen, with factories that
 * build it through AutoParcel_ShopFinderListScreen using seven arguments. The factories differ
 * only in which of these they fill: product ids, shop type, search query, focused shop id and
 * three booleans.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.shopfinder;

import com.ralrilin.kodakmomentssdk.navigation.screen.pickup.ShopType;

import java.util.Collections;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public abstract class ShopFinderListScreen extends ShopFinderScreen {
    /**
     * Passes an empty list rather than null for product ids, so the parcel wrapper writes a count
     * of 0 for screens made here.
     */
    public static ShopFinderListScreen create(ShopType shopType) {
        return new AutoParcel_ShopFinderListScreen(Collections.<String>emptyList(), shopType, null, null,
                                                   false, false, false);
    }

    public static ShopFinderListScreen create(List<String> productIds, ShopType shopType) {
        return new AutoParcel_ShopFinderListScreen(productIds, shopType, null, null, false, false, false);
    }

    public static ShopFinderListScreen createWithShopNotAvailableToast(List<String> productIds, ShopType shopType) {
        // Differs from the two-argument create only in passing true as the last constructor
        // argument.
        return new AutoParcel_ShopFinderListScreen(productIds, shopType, null, null, false, false, true);
    }

    public static ShopFinderListScreen createWithViewSwitch(List<String> productIds, ShopType shopType,
                                                            String searchQuery, String focusedShopId,
                                                            boolean noResultsSearchHappenedLast) {
        // This is the only factory that passes true as the fifth argument and a caller-chosen
        // value as the sixth.
        return new AutoParcel_ShopFinderListScreen(productIds, shopType, searchQuery, focusedShopId,
                                                   true, noResultsSearchHappenedLast, false);
    }

    public abstract boolean isNoResultsSearchHappenedLast();

    public abstract boolean showShopNotAvailableToast();
}
