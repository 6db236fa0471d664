/*
 * Declares the map view of the shop finder as a Parceler-annotated screen whose factories all
 * build it through AutoParcel_ShopFinderMapScreen with six arguments.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.shopfinder;

import com.ralrilin.kodakmomentssdk.navigation.screen.pickup.ShopType;

import java.util.Collections;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public abstract class ShopFinderMapScreen extends ShopFinderScreen {
    /**
     * This factory and the next one supply an empty product id list rather than null, so the
     * parcel wrapper writes a count of 0 for them.
     */
    public static ShopFinderMapScreen create(ShopType shopType) {
        return new AutoParcel_ShopFinderMapScreen(Collections.<String>emptyList(), shopType, null, null,
                                                  false, false);
    }

    public static ShopFinderMapScreen create(ShopType shopType, String searchQuery) {
        return new AutoParcel_ShopFinderMapScreen(Collections.<String>emptyList(), shopType, searchQuery, null,
                                                  false, false);
    }

    public static ShopFinderMapScreen create(List<String> productIds, ShopType shopType) {
        return new AutoParcel_ShopFinderMapScreen(productIds, shopType, null, null, false, false);
    }

    public static ShopFinderMapScreen createWithViewSwitch(List<String> productIds, ShopType shopType,
                                                           String searchQuery, String focusedShopId, boolean locateMe) {
        // This is the only factory passing true as the fifth argument, and the parcel wrapper
        // rebuilds every map screen through it.
        return new AutoParcel_ShopFinderMapScreen(productIds, shopType, searchQuery, focusedShopId, true, locateMe);
    }

    public abstract boolean isLocateMe();
}
