/*
 * Groups a cart's money figures: per-line and rolled-up line items, subtotal, shipping and
 * handling with its discount, savings and grand total, plus the currency and two tax flags. Each
 * PriceApiModel value is held as given, and nothing here sums line items or checks that the totals
 * agree. Any relation between subTotal, shippingAndHandling, totalSavings and grandTotal therefore
 * comes from whoever fills the object.
 */
package com.ralrilin.kodakmomentssdk.data.api.model.cart;

import com.ralrilin.kodakmomentssdk.data.api.model.PriceApiModel;

import java.util.List;

public class CartPricingApiModel {
    /**
     * Currency and currencySymbol are separate strings, and nothing checks that they match each
     * other.
     */
    private String currency;
    private String currencySymbol;
    private List<LineItemApiModel> lineItems;
    private PriceApiModel subTotal;
    private PriceApiModel shippingAndHandling;
    private String shippingLevel;
    private PriceApiModel totalSavings;
    private PriceApiModel grandTotal;
    /**
     * Both tax flags are primitive booleans, so an unset flag reads as false rather than null; the
     * isX getters keep the bean property names taxWillBeCalculatedByRetailer and
     * taxesAreEstimated.
     */
    private boolean taxWillBeCalculatedByRetailer;
    private boolean taxesAreEstimated;
    /**
     * Roll-ups sit beside lineItems rather than replacing them; each LineItemRollUpApiModel
     * carries its own integer list, lineItemIndices, which this class never compares with
     * lineItems.
     */
    private List<LineItemRollUpApiModel> lineItemRollUps;
    /**
     * Null when never set, so callers must check it before reading its name or total.
     */
    private ShippingAndHandlingDiscountApiModel shippingAndHandlingDiscount;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this pricing object.
     */
    public List<LineItemApiModel> getLineItems() {
        return lineItems;
    }

    public void setLineItems(List<LineItemApiModel> lineItems) {
        this.lineItems = lineItems;
    }

    public PriceApiModel getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(PriceApiModel subTotal) {
        this.subTotal = subTotal;
    }

    public PriceApiModel getShippingAndHandling() {
        return shippingAndHandling;
    }

    public void setShippingAndHandling(PriceApiModel shippingAndHandling) {
        this.shippingAndHandling = shippingAndHandling;
    }

    public String getShippingLevel() {
        return shippingLevel;
    }

    public void setShippingLevel(String shippingLevel) {
        this.shippingLevel = shippingLevel;
    }

    public PriceApiModel getTotalSavings() {
        return totalSavings;
    }

    public void setTotalSavings(PriceApiModel totalSavings) {
        this.totalSavings = totalSavings;
    }

    public PriceApiModel getGrandTotal() {
        return grandTotal;
    }

    public void setGrandTotal(PriceApiModel grandTotal) {
        this.grandTotal = grandTotal;
    }

    public boolean isTaxWillBeCalculatedByRetailer() {
        return taxWillBeCalculatedByRetailer;
    }

    public void setTaxWillBeCalculatedByRetailer(boolean taxWillBeCalculatedByRetailer) {
        this.taxWillBeCalculatedByRetailer = taxWillBeCalculatedByRetailer;
    }

    public boolean isTaxesAreEstimated() {
        return taxesAreEstimated;
    }

    public void setTaxesAreEstimated(boolean taxesAreEstimated) {
        this.taxesAreEstimated = taxesAreEstimated;
    }

    public List<LineItemRollUpApiModel> getLineItemRollUps() {
        return lineItemRollUps;
    }

    public void setLineItemRollUps(List<LineItemRollUpApiModel> lineItemRollUps) {
        this.lineItemRollUps = lineItemRollUps;
    }

    public ShippingAndHandlingDiscountApiModel getShippingAndHandlingDiscount() {
        return shippingAndHandlingDiscount;
    }

    public void setShippingAndHandlingDiscount(ShippingAndHandlingDiscountApiModel shippingAndHandlingDiscount) {
        this.shippingAndHandlingDiscount = shippingAndHandlingDiscount;
    }

}
