/*
 * Holds a named shipping and handling discount as a name string and one PriceApiModel total, both
 * stored exactly as set.
 */
package com.ralrilin.kodakmomentssdk.data.api.model.cart;

import com.ralrilin.kodakmomentssdk.data.api.model.PriceApiModel;

public class ShippingAndHandlingDiscountApiModel {
    private String name;
    private PriceApiModel total;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PriceApiModel getTotal() {
        return total;
    }

    public void setTotal(PriceApiModel total) {
        this.total = total;
    }

}
