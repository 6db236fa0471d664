package com.ralrilin.kodakmomentslib.bean;

import android.content.Context;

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
    private static final String[] SHIP_KEYS = {"shipFirstName", "shipLastName", "shipAddress1", "shipAddress2", "shipCity", "shipState", "shipZip"};
    private static final String[] CUS_KEYS = {"cusFirstName", "cusLastName", "cusPhone", "cusEmail"};

    private final HashMap<String, String> values = new HashMap<String, String>();

    public LocalCustomerInfo(Context context) {
        try {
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
        return value == null ? "" : value;
    }

    private void set(String key, String value) {
        values.put(key, value == null ? "" : value);
    }

    public void save(Context context) {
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

    /** An e-mail address in the form the sign-up screens accept (name@domain.tld). */
    public static boolean verifyCusEmail(String email) {
        return email != null && email.trim().matches("^[_a-zA-Z0-9-]+(\\.[_a-zA-Z0-9-]+)*@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*(\\.[a-zA-Z]{2,4})$");
    }
}
