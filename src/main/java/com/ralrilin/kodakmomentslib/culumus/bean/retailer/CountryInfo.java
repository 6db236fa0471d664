package com.ralrilin.kodakmomentslib.culumus.bean.retailer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What the shop offers in one country and how its addresses are written; the switches are
 * name/value attributes sent with the country ("true" turns a feature on).
 */
public class CountryInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String countryCode;
    public String countryName;
    public String addressStyle;
    public String postalCodeAuditExpression;
    public String localizedPostalCodeAuditErrorMessage;
    public Map<String, String> countryAttributes = new HashMap<String, String>();

    private boolean attribute(String name) {
        return countryAttributes != null && "true".equalsIgnoreCase(countryAttributes.get(name));
    }

    public boolean hasKiosks() {
        return attribute("HasKiosks");
    }

    public boolean hasPrintHubs() {
        return attribute("HasPrintHubs");
    }

    /** Whether products can be sent to the customer's home (not only picked up). */
    public boolean hasN2R() {
        return attribute("HasN2R");
    }

    public boolean showsMSRPPricing() {
        return attribute("ShowsMSRPPricing");
    }

    /** Whether the social (Moments) features are offered in this country. */
    public boolean showEngagementFeatures() {
        return attribute("ShowEngagementFeatures");
    }
}
