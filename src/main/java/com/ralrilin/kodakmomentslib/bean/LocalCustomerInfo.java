/*
 * Keeps every field in one string map. The map is loaded from the local_customer_info pref as a
 * JSON object when the object is built, and save writes it back whole; resetShipInfo and
 * clearCusInfo also call save after removing their group of keys. Setters change only memory until
 * save runs. The static verify methods check single values, and verifyShippingAddress and
 * verifyCustomerInfo combine them over the kept values.
 */
package com.ralrilin.kodakmomentslib.bean;

import android.content.Context;

import com.ralrilin.kodakmomentslib.culumus.bean.retailer.CountryInfo;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The customer's contact details and shipping address, kept on the phone (pref
 * local_customer_info, one JSON object) until the next order.
 */
public class LocalCustomerInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String KEY_LOCAL_CUSTOMER_INFO = "local_customer_info";
    /**
     * Each reset or clear removes only the keys listed here, so a new field's key must be added to
     * its group to be forgotten with it.
     */
    private static final String[] SHIP_KEYS = {"shipFirstName", "shipLastName", "shipAddress1", "shipAddress2", "shipCity", "shipState", "shipZip"};
    private static final String[] CUS_KEYS = {"cusFirstName", "cusLastName", "cusPhone", "cusEmail"};

    /** What an e-mail address and a phone number must look like. */
    public static final String EMAIL_PATTERN = "[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}";
    /**
     * The whole trimmed value must match: an optional plus, then 7 to 20 digits, spaces, hyphens
     * or parentheses. "+1 (555) 123-4567" passes with 16 characters after the plus; "12345" fails
     * as too short.
     */
    public static final String PHONE_PATTERN = "\\+?[0-9()\\- ]{7,20}";

    private final HashMap<String, String> values = new HashMap<String, String>();

    public LocalCustomerInfo(Context context) {
        try {
            // If the kept text is not a JSON object, the JSONException is caught and the map stays
            // empty; any keys read before a failure remain.
            JSONObject saved = new JSONObject(SharedPreferrenceUtil.getString(context, KEY_LOCAL_CUSTOMER_INFO));
            Iterator<String> keys = saved.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                values.put(key, saved.getString(key));
            }
        } catch (JSONException e) {
            // nothing kept yet
        }
    }

    private String get(String key) {
        String value = values.get(key);
        // Absent keys read as "", so the getters never return null.
        return value == null ? "" : value;
    }

    private void set(String key, String value) {
        // Null is stored as "", the same value get returns for an absent key.
        values.put(key, value == null ? "" : value);
    }

    public void save(Context context) {
        // The whole map is written, so every key set so far in either group is kept, not only the
        // one just changed.
        SharedPreferrenceUtil.setString(context, KEY_LOCAL_CUSTOMER_INFO, new JSONObject(values).toString());
    }

    /** Forgets the shipping address (and keeps it forgotten). */
    public void resetShipInfo(Context context) {
        for (String key : SHIP_KEYS) {
            values.remove(key);
        }
        save(context);
    }

    /** Forgets the contact details (and keeps them forgotten). */
    public void clearCusInfo(Context context) {
        for (String key : CUS_KEYS) {
            values.remove(key);
        }
        save(context);
    }

    public String getCusFirstName() { return get("cusFirstName"); }
    public void setCusFirstName(String v) { set("cusFirstName", v); }
    public String getCusLastName() { return get("cusLastName"); }
    public void setCusLastName(String v) { set("cusLastName", v); }
    public String getCusPhone() { return get("cusPhone"); }
    public void setCusPhone(String v) { set("cusPhone", v); }
    public String getCusEmail() { return get("cusEmail"); }
    public void setCusEmail(String v) { set("cusEmail", v); }
    public String getShipFirstName() { return get("shipFirstName"); }
    public void setShipFirstName(String v) { set("shipFirstName", v); }
    public String getShipLastName() { return get("shipLastName"); }
    public void setShipLastName(String v) { set("shipLastName", v); }
    public String getShipAddress1() { return get("shipAddress1"); }
    public void setShipAddress1(String v) { set("shipAddress1", v); }
    public String getShipAddress2() { return get("shipAddress2"); }
    public void setShipAddress2(String v) { set("shipAddress2", v); }
    public String getShipCity() { return get("shipCity"); }
    public void setShipCity(String v) { set("shipCity", v); }
    public String getShipState() { return get("shipState"); }
    public void setShipState(String v) { set("shipState", v); }
    public String getShipZip() { return get("shipZip"); }
    public void setShipZip(String v) { set("shipZip", v); }

    private static boolean filled(String value) {
        // A value of only whitespace counts as empty, so "  " fails.
        return value != null && value.trim().length() > 0;
    }

    public static boolean verifyCusFirstName(String v) { return filled(v); }
    public static boolean verifyCusLastName(String v) { return filled(v); }
    public static boolean verifyCusEmail(String v) { return v != null && v.trim().matches(EMAIL_PATTERN); }
    public static boolean verifyCusPhone(String v) { return v != null && v.trim().matches(PHONE_PATTERN); }
    public static boolean verifyShipFirstName(String v) { return filled(v); }
    public static boolean verifyShipLastName(String v) { return filled(v); }
    public static boolean verifyShipAddress1(String v) { return filled(v); }
    public static boolean verifyShipCity(String v) { return filled(v); }
    public static boolean verifyShipState(String v) { return filled(v); }

    /** A postal code is given and matches the country's expression (when it has one). */
    public static boolean verifyShipZip(String zip, String auditExpression) {
        // A null or empty expression means there is no format rule. Otherwise the trimmed code
        // must match the whole expression, so " 12345 " passes "[0-9]{5}".
        return filled(zip) && (auditExpression == null || auditExpression.length() == 0 || zip.trim().matches(auditExpression));
    }

    /**
     * 1 when the kept shipping address has every part the country's addresses use (or nothing is
     * shipped home), else 0. In CN the address has no first name.
     */
    public int verifyShippingAddress(CountryInfo countryInfo, boolean isShipToHome) {
        // An order that is not shipped home needs no address, so the result is 1 whatever is kept.
        if (!isShipToHome) {
            return 1;
        }
        // A null country gives 0 when shipping home. City, state and zip are checked only when the
        // country's addresses contain them. For CN the first name is skipped, so a last name and
        // first address line with no first name pass there.
        boolean valid = countryInfo != null
                && ("CN".equalsIgnoreCase(countryInfo.countryCode) || verifyShipFirstName(getShipFirstName()))
                && verifyShipLastName(getShipLastName()) && verifyShipAddress1(getShipAddress1())
                && (!countryInfo.containsCity() || verifyShipCity(getShipCity()))
                && (!countryInfo.containsState() || verifyShipState(getShipState()))
                && (!countryInfo.containsZip() || verifyShipZip(getShipZip(), countryInfo.postalCodeAuditExpression));
        return valid ? 1 : 0;
    }

    /** The contact details an order needs are all given and well formed. */
    public boolean verifyCustomerInfo() {
        // Any missing name, or a malformed e-mail or phone, fails the whole check. For example
        // "a@b" fails because it lacks a dot and an ending of at least two letters.
        return verifyCusFirstName(getCusFirstName()) && verifyCusLastName(getCusLastName())
                && verifyCusEmail(getCusEmail()) && verifyCusPhone(getCusPhone());
    }
}
