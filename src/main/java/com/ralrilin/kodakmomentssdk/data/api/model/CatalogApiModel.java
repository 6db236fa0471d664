/*
 * Holds a catalog response, made of product entries and shipping options. Each list stays null
 * until set, and the no-arg constructor and setters allow data binding.
 */
package com.ralrilin.kodakmomentssdk.data.api.model;

import java.util.List;

public class CatalogApiModel {

	private List<ProductApiModel> entries;
	private List<ShippingOptionApiModel> shippingOptions;

	public CatalogApiModel() {
    }

    public List<ProductApiModel> getEntries() {
        return entries;
    }

    public void setEntries(List<ProductApiModel> entries) {
        this.entries = entries;
    }

    public List<ShippingOptionApiModel> getShippingOptions() {
        return shippingOptions;
    }

    public void setShippingOptions(List<ShippingOptionApiModel> shippingOptions) {
        this.shippingOptions = shippingOptions;
    }
}
