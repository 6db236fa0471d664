/*
 * Pairs a product description id with a quantity and nothing else, both read and written through
 * plain accessors.
 */
package com.ralrilin.kodakmomentssdk.data.api.model.cart;

public class PrintPlaceholderItemApiModel {
    private String productDescriptionId;
    /**
     * A primitive int, so it reads 0 when never set.
     */
    private int quantity;

    public String getProductDescriptionId() {
        return productDescriptionId;
    }

    public void setProductDescriptionId(String productDescriptionId) {
        this.productDescriptionId = productDescriptionId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

}
