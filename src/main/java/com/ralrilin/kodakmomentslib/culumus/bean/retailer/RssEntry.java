package com.ralrilin.kodakmomentslib.culumus.bean.retailer;

import com.ralrilin.kodakmomentslib.culumus.bean.project.ProductDescription;
import com.ralrilin.kodakmomentslib.culumus.bean.shoppingcart.Pricing;

import java.io.Serializable;

/** One product of a catalog with its price range. */
public class RssEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    public ProductDescription proDescription;
    public Pricing.Price minUnitPrice;
    public Pricing.Price maxUnitPrice;

    /** The lowest unit price as the server formats it, "" when the entry has none. */
    public String getDisplayPrice() {
        if (minUnitPrice != null && minUnitPrice.priceStr != null) {
            return minUnitPrice.priceStr;
        }
        return maxUnitPrice != null && maxUnitPrice.priceStr != null ? maxUnitPrice.priceStr : "";
    }
}
