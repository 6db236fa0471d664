/*
 * Holds the gifting product returned after one is created, with a setter so the value can be
 * filled after construction.
 */
package com.ralrilin.kodakmomentssdk.data.api.response;

import com.ralrilin.kodakmomentssdk.data.api.model.gifting.GiftingProductApiModel;

public class GiftingProductCreateResponse {
    private GiftingProductApiModel giftingProduct;

    public GiftingProductApiModel getGiftingProduct() {
        return giftingProduct;
    }

    public void setGiftingProduct(GiftingProductApiModel giftingProduct) {
        this.giftingProduct = giftingProduct;
    }
}
