package com.ralrilin.kodakmomentslib.bean.items;

import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;

import java.io.Serializable;

/** Something the user put in the cart: a product (its catalog entry), how many, and its picture. */
public interface ShoppingCartItem extends Serializable {
    RssEntry getEntry();

    int getCount();

    void setCount(int count);

    /** The server content the cart line is made of (an uploaded image, a project). */
    String getContentId();

    /** Whether the picture is on the server (thumbContentId) rather than a file (thumbUri). */
    boolean isServerImage();

    String thumbContentId();

    /** The picture's base URI on the server, or its file path on the phone. */
    String thumbUri();
}
