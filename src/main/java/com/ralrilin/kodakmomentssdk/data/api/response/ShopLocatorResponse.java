/*
 * Holds the result of a store search: a list of shops and an error string.
 */
package com.ralrilin.kodakmomentssdk.data.api.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ralrilin.kodakmomentssdk.data.api.model.shop.ShopApiModel;

import java.util.List;

public class ShopLocatorResponse {
    /**
     * The capitalised JSON key Stores is mapped onto the field shops.
     */
    @JsonProperty("Stores")
    private List<ShopApiModel> shops;
    private String error;

    public String getError() {
        return error;
    }

    public List<ShopApiModel> getShops() {
        return shops;
    }
}
