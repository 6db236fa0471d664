/*
 * Holds the newOrder part of an order reply: an order id, four price amounts, a currency and a tax
 * flag. Every field of the nested NewOrder has a getter and a setter, so the object can be filled
 * by a deserializer or built by hand.
 */
package com.ralrilin.kodakmomentssdk.data.api.response;

import com.ralrilin.kodakmomentssdk.data.api.model.PriceApiModel;

public class OrderResponse {
    private NewOrder newOrder;

    public NewOrder getNewOrder() {
        return newOrder;
    }

    public void setNewOrder(NewOrder newOrder) {
        this.newOrder = newOrder;
    }

    /**
     * Static and final, so it needs no outer instance and cannot be subclassed; its accessors are
     * final as well.
     */
    public static final class NewOrder {
        private String orderId;
        /**
         * The four amounts are separate PriceApiModel objects, and nothing here checks that
         * subtotal, shipping and tax add up to the grand total.
         */
        private PriceApiModel subTotal;
        private PriceApiModel shippingAndHandling;
        private PriceApiModel tax;
        private PriceApiModel grandTotal;
        /**
         * A primitive boolean, so an absent key reads as false rather than null.
         */
        private boolean taxWillBeCalculatedByRetailer;
        /**
         * The currency is plain text kept apart from the price objects.
         */
        private String currency;

        public final String getOrderId() {
            return orderId;
        }

        public final void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public final PriceApiModel getSubTotal() {
            return subTotal;
        }

        public final void setSubTotal(PriceApiModel subTotal) {
            this.subTotal = subTotal;
        }

        public final PriceApiModel getShippingAndHandling() {
            return shippingAndHandling;
        }

        public final void setShippingAndHandling(PriceApiModel shippingAndHandling) {
            this.shippingAndHandling = shippingAndHandling;
        }

        public final PriceApiModel getTax() {
            return tax;
        }

        public final void setTax(PriceApiModel tax) {
            this.tax = tax;
        }

        public final PriceApiModel getGrandTotal() {
            return grandTotal;
        }

        public final void setGrandTotal(PriceApiModel grandTotal) {
            this.grandTotal = grandTotal;
        }

        public final boolean isTaxWillBeCalculatedByRetailer() {
            return taxWillBeCalculatedByRetailer;
        }

        public final void setTaxWillBeCalculatedByRetailer(boolean taxWillBeCalculatedByRetailer) {
            this.taxWillBeCalculatedByRetailer = taxWillBeCalculatedByRetailer;
        }

        public final String getCurrency() {
            return currency;
        }

        public final void setCurrency(String currency) {
            this.currency = currency;
        }
    }
}
