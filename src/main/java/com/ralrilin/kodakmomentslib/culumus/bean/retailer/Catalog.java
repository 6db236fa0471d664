package com.ralrilin.kodakmomentslib.culumus.bean.retailer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A retailer's (or the suggested retail) product list for the country, with its prices. */
public class Catalog implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<RssEntry> rssEntries = new ArrayList<RssEntry>();
    public List<ShippingOption> shippingOptions = new ArrayList<ShippingOption>();
    public boolean pricesIncludeTax;

    /** The entry of the product description id, or null. */
    public RssEntry getProductEntry(String productDescriptionId) {
        for (RssEntry entry : rssEntries) {
            if (entry.proDescription != null && entry.proDescription.id != null
                    && entry.proDescription.id.equalsIgnoreCase(productDescriptionId)) {
                return entry;
            }
        }
        return null;
    }

    /** The entries of one product type ("print", "Collages", ...), in catalog order; never null. */
    public List<RssEntry> getProducts(String type) {
        List<RssEntry> products = new ArrayList<RssEntry>();
        for (RssEntry entry : rssEntries) {
            if (entry.proDescription != null && entry.proDescription.type != null
                    && entry.proDescription.type.trim().equalsIgnoreCase(type)) {
                products.add(entry);
            }
        }
        return products;
    }
}
