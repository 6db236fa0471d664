/*
 * Holds the name and productDescriptionId that LineItemApiModel and LineItemRollUpApiModel
 * inherit.
 */
package com.ralrilin.kodakmomentssdk.data.api.model.cart;

/**
 * Abstract and package-private, so it cannot be instantiated and only classes in this package can
 * extend it.
 */
abstract class ProductNameAndIdApiModel {
    private String name;
    private String productDescriptionId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductDescriptionId() {
        return productDescriptionId;
    }

    public void setProductDescriptionId(String productDescriptionId) {
        this.productDescriptionId = productDescriptionId;
    }

}
