package com.ralrilin.kodakmomentslib.culumus.bean.retailer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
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
    /** The states (or other regions) addresses name: code to name, in the shop's order. */
    public Map<String, String> countrySubregions = new LinkedHashMap<String, String>();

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

    /** Whether the country's addresses have the part (addressStyle names it, e.g. "City,State,Zip"). */
    private boolean addressHas(String part) {
        return addressStyle != null && addressStyle.contains(part);
    }

    public boolean containsCity() {
        return addressHas("City");
    }

    public boolean containsState() {
        return addressHas("State");
    }

    public boolean containsZip() {
        return addressHas("Zip");
    }

    /**
     * The city, state and postal code line in the country's order, the parts it does not use left
     * out; an empty part is shown by its hint when useHints is set, else skipped.
     */
    public String formatAddress(String city, String hintCity, String state, String hintState, String zip, String hintZip, boolean useHints) {
        StringBuilder line = new StringBuilder();
        String style = addressStyle == null ? "" : addressStyle;
        for (String part : style.split("[^A-Za-z]+")) {
            String value, hint;
            if ("City".equals(part)) {
                value = city;
                hint = hintCity;
            } else if ("State".equals(part)) {
                value = state;
                hint = hintState;
            } else if ("Zip".equals(part)) {
                value = zip;
                hint = hintZip;
            } else {
                continue;
            }
            String shown = value != null && value.length() > 0 ? value : useHints ? hint : "";
            if (shown.length() > 0) {
                line.append(line.length() == 0 ? "" : ", ").append(shown);
            }
        }
        return line.toString();
    }
}
