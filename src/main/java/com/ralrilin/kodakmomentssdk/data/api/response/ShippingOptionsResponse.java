/*
 * Holds the list of shipping options from a reply, with a setter so the list can be filled or
 * replaced after creation.
 */
package com.ralrilin.kodakmomentssdk.data.api.response;

import com.ralrilin.kodakmomentssdk.data.api.model.ShippingOptionApiModel;

import java.util.List;

public class ShippingOptionsResponse {
    private List<ShippingOptionApiModel> shippingOptions;

    public List<ShippingOptionApiModel> getShippingOptions() {
        return shippingOptions;
    }

    public void setShippingOptions(List<ShippingOptionApiModel> shippingOptions) {
        this.shippingOptions = shippingOptions;
    }
}
