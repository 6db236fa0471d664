/*
 * Holds a cart together with an ErrorResponse, so callers can inspect the error field alongside
 * the cart; both have setters.
 */
package com.ralrilin.kodakmomentssdk.data.api.response;

import com.ralrilin.kodakmomentssdk.data.api.model.cart.CartApiModel;

public class ShoppingCartResponse {
    private CartApiModel cart;
    private ErrorResponse error;

    public CartApiModel getCart() {
        return cart;
    }

    public void setCart(CartApiModel cart) {
        this.cart = cart;
    }

    public ErrorResponse getError() {
        return error;
    }

    public void setError(ErrorResponse error) {
        this.error = error;
    }
}
