package com.ralrilin.kodakmomentslib.culumus.bean.project;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A product as the catalog describes it. Page sizes are in inches; the rest of its properties are
 * name/value attributes.
 */
public class ProductDescription implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String shortName;
    public String type;
    public String lgGlyphURL;
    public int pageWidth;
    public int pageHeight;
    public Map<String, String> attributes = new HashMap<String, String>();

    private String attribute(String name) {
        String value = attributes == null ? null : attributes.get(name);
        return value == null ? "" : value.trim();
    }

    /** Shortest long side in pixels an image needs for this product; -1 when not given. */
    public int getMinImageSizeLongDim() {
        try {
            return Integer.parseInt(attribute("MinImageSizeLongDim"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The ways it can be delivered, comma separated ("ship-to-home,in-store"). */
    public String getDeliveryOptions() {
        return attribute("DeliveryOptions");
    }

    /** The delivery of a product sold one way only; the first of getDeliveryOptions(). */
    public String getDelivery() {
        String options = getDeliveryOptions();
        int comma = options.indexOf(',');
        return comma < 0 ? options : options.substring(0, comma).trim();
    }

    /** How many are added or removed at a time (cards sold in packs); 1 when not given. */
    public int getQuantityIncrement() {
        try {
            return Math.max(1, Integer.parseInt(attribute("QuantityIncrement")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** Ids of the retailers that make this product; empty when any retailer does. */
    public List<String> getEnableRetailers() {
        List<String> ids = new ArrayList<String>();
        for (String id : attribute("Retailers").split(",")) {
            if (id.trim().length() > 0) {
                ids.add(id.trim());
            }
        }
        return ids;
    }
}
