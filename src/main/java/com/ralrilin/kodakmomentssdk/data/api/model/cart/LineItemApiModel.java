/*
 * Describes one priced line: it inherits name and productDescriptionId, then adds quantity, unit
 * price, subtotal and total with a parallel set of red-line prices, the integer cartItemIndices,
 * and a nested list of included components. Every value is stored exactly as set, and no price is
 * computed here. For quantity 3 and unit price 2.00, a subTotal of 6.00 is present only if whoever
 * fills the object sets it.
 */
package com.ralrilin.kodakmomentssdk.data.api.model.cart;

import com.ralrilin.kodakmomentssdk.data.api.model.PriceApiModel;

import java.util.List;

public class LineItemApiModel extends ProductNameAndIdApiModel {
    /**
     * A primitive int, so an unset quantity reads as 0 and cannot be told apart from an explicit
     * zero.
     */
    private int quantity;
    private PriceApiModel unitPrice;
    private PriceApiModel subTotal;
    private PriceApiModel total;
    /**
     * Boxed Integer values, so entries may be null; nothing here checks them against
     * CartApiModel's cartItems list or its bounds.
     */
    private List<Integer> cartItemIndices;
    /**
     * The red-line prices mirror unitPrice, subTotal and total as separate references, so setting
     * one group never updates the other.
     */
    private PriceApiModel redLineUnitPrice;
    private PriceApiModel redLineSubTotal;
    private PriceApiModel redLineTotal;
    /**
     * Null until set; each LineItemIncludedApiModel entry carries its own quantity and prices,
     * independent of this line's.
     */
    private List<LineItemIncludedApiModel> included;

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public PriceApiModel getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(PriceApiModel unitPrice) {
        this.unitPrice = unitPrice;
    }

    public PriceApiModel getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(PriceApiModel subTotal) {
        this.subTotal = subTotal;
    }

    public PriceApiModel getTotal() {
        return total;
    }

    public void setTotal(PriceApiModel total) {
        this.total = total;
    }

    public List<Integer> getCartItemIndices() {
        return cartItemIndices;
    }

    public void setCartItemIndices(List<Integer> cartItemIndices) {
        this.cartItemIndices = cartItemIndices;
    }

    public PriceApiModel getRedLineUnitPrice() {
        return redLineUnitPrice;
    }

    public void setRedLineUnitPrice(PriceApiModel redLineUnitPrice) {
        this.redLineUnitPrice = redLineUnitPrice;
    }

    public PriceApiModel getRedLineSubTotal() {
        return redLineSubTotal;
    }

    public void setRedLineSubTotal(PriceApiModel redLineSubTotal) {
        this.redLineSubTotal = redLineSubTotal;
    }

    public PriceApiModel getRedLineTotal() {
        return redLineTotal;
    }

    public void setRedLineTotal(PriceApiModel redLineTotal) {
        this.redLineTotal = redLineTotal;
    }

    public List<LineItemIncludedApiModel> getIncluded() {
        return included;
    }

    public void setIncluded(List<LineItemIncludedApiModel> included) {
        this.included = included;
    }

    /**
     * Declares its own name and productDescriptionId instead of extending
     * ProductNameAndIdApiModel, so it cannot be passed where that type is expected; as a static
     * nested class it can be created without a LineItemApiModel instance.
     */
    public static class LineItemIncludedApiModel {
        private String name;
        private String productDescriptionId;
        /**
         * Defaults to 0 when unset, as the outer quantity does.
         */
        private int quantity;
        private PriceApiModel unitPrice;
        private PriceApiModel total;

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

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public PriceApiModel getUnitPrice() {
            return unitPrice;
        }

        public void setUnitPrice(PriceApiModel unitPrice) {
            this.unitPrice = unitPrice;
        }

        public PriceApiModel getTotal() {
            return total;
        }

        public void setTotal(PriceApiModel total) {
            this.total = total;
        }

    }

}
