/*
 * Wraps the storeAvailability object of a shop check reply, and its setter lets the value be
 * filled or replaced after creation.
 */
package com.ralrilin.kodakmomentssdk.data.api.response;

import com.ralrilin.kodakmomentssdk.data.api.model.ShopAvailabilityApiModel;

public class CheckShopResponse {
    private ShopAvailabilityApiModel storeAvailability;

    public ShopAvailabilityApiModel getStoreAvailability() {
        return storeAvailability;
    }

    public void setStoreAvailability(ShopAvailabilityApiModel storeAvailability) {
        this.storeAvailability = storeAvailability;
    }
}
