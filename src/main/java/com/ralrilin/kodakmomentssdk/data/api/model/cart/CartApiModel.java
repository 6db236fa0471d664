/*
 * Holds a cart as plain mutable properties, adding to the inherited ResourceApiModel fields the
 * retailer, customer, item list, pricing breakdown, discounts and order-conversion details. Every
 * accessor reads or replaces one field directly, with no validation, defaults or copying, so
 * callers handle nulls and shared list references themselves.
 */
package com.ralrilin.kodakmomentssdk.data.api.model.cart;

import com.ralrilin.kodakmomentssdk.data.api.model.DiscountApiModel;
import com.ralrilin.kodakmomentssdk.data.api.model.ResourceApiModel;
import com.ralrilin.kodakmomentssdk.data.api.model.ShippingAddressApiModel;

import java.util.List;

public class CartApiModel extends ResourceApiModel {
    private String retailerId;
    private CustomerApiModel customer;
    /**
     * The getter returns and the setter stores this exact list reference, so adding to a list
     * obtained from getCartItems also changes this cart's contents.
     */
    private List<CartItemApiModel> cartItems;
    private CartPricingApiModel pricing;
    private List<DiscountApiModel> discounts;
    /**
     * A Boolean wrapper rather than boolean, so an unset value stays null and is distinct from
     * false; unboxing the getter's result into a boolean throws NullPointerException when it is
     * null.
     */
    private Boolean isConvertedToOrder;
    private ShippingAddressApiModel correctedAddress;
    private String orderNumber;

    public String getRetailerId() {
        return retailerId;
    }

    public void setRetailerId(String retailerId) {
        this.retailerId = retailerId;
    }

    public CustomerApiModel getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerApiModel customer) {
        this.customer = customer;
    }

    public List<CartItemApiModel> getCartItems() {
        return cartItems;
    }

    public void setCartItems(List<CartItemApiModel> cartItems) {
        this.cartItems = cartItems;
    }

    public CartPricingApiModel getPricing() {
        return pricing;
    }

    public void setPricing(CartPricingApiModel pricing) {
        this.pricing = pricing;
    }

    public List<DiscountApiModel> getDiscounts() {
        return discounts;
    }

    public void setDiscounts(List<DiscountApiModel> discounts) {
        this.discounts = discounts;
    }

    /**
     * Named without the is prefix, so bean-property naming sees this as convertedToOrder rather
     * than isConvertedToOrder.
     */
    public Boolean getConvertedToOrder() {
        return isConvertedToOrder;
    }

    public void setConvertedToOrder(Boolean isConvertedToOrder) {
        this.isConvertedToOrder = isConvertedToOrder;
    }

    public ShippingAddressApiModel getCorrectedAddress() {
        return correctedAddress;
    }

    public void setCorrectedAddress(ShippingAddressApiModel correctedAddress) {
        this.correctedAddress = correctedAddress;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

}
