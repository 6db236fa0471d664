package com.ralrilin.kodakmomentslib.culumus.bean.shoppingcart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The server's cart: its items, where it is delivered, and what it costs. */
public class Cart implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String retailerId;
    public String storeId;
    public String shippingLevel;
    public List<CartItem> cartItems = new ArrayList<CartItem>();
    public List<String> discountCodes = new ArrayList<String>();
    public Pricing pricing;
}
