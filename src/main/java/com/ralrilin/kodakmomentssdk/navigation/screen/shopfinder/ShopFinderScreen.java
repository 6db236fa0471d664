package com.ralrilin.kodakmomentssdk.navigation.screen.shopfinder;

import com.ralrilin.kodakmomentssdk.navigation.Screen;
import com.ralrilin.kodakmomentssdk.navigation.screen.pickup.ShopType;

import java.util.List;

/** Shop finder keys (list and map) and what they share when switching between the two. */
public abstract class ShopFinderScreen extends Screen {
    public abstract List<String> getProductIds();

    public abstract ShopType getShopType();

    public abstract String getSearchQuery();

    public abstract String getFocusedShopId();

    /** True when this screen was opened by switching from the other shop finder view. */
    public abstract boolean isFromViewSwitch();
}
