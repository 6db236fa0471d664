package com.ralrilin.kodakmomentslib.culumus.bean.shoppingcart;

import java.io.Serializable;

/** One product in the server's cart: a product description, how many, and what it is made of. */
public class CartItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String productDescriptionId;
    public int quantity;
    public String contentId;
}
