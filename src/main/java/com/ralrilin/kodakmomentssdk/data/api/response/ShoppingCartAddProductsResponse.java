/*
 * Holds the cart items returned after products are added, with a setter so the list can be filled
 * after creation.
 */
package com.ralrilin.kodakmomentssdk.data.api.response;

import com.ralrilin.kodakmomentssdk.data.api.model.cart.CartItemApiModel;

import java.util.List;

public class ShoppingCartAddProductsResponse {
    private List<CartItemApiModel> cartItems;

    public List<CartItemApiModel> getCartItems() {
        return cartItems;
    }

    public void setCartItems(List<CartItemApiModel> cartItems) {
        this.cartItems = cartItems;
    }
}
