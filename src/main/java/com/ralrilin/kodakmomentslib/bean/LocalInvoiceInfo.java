/*
 * Loads general and business invoice fields at construction by reading one string under a single
 * preference key and parsing it as a JSON object. save() writes them back by serializing every
 * field into such an object and committing it. Fields keep their empty-string defaults when
 * nothing has been stored. parseStrData and convertToStringWithJson use the same key constants, so
 * a save followed by a load restores the same values.
 */
package com.ralrilin.kodakmomentslib.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Locally stored invoice info, kept as JSON in the default shared preferences.
 */

public class LocalInvoiceInfo implements Serializable {
    /**
     * The single preference key that holds the whole JSON text; the constants below are keys
     * inside that JSON, not separate preferences.
     */
    private static final String LOCAL_INVOICE_INFO = "local_invoice_info";

    private static final String GENERAL_INVOICE_TITLE = "general_invoice_title";
    private static final String GENERAL_INVOICE_COMPANY_NAME = "general_invoice_company_name";
    private static final String GENERAL_INVOICE_PRODUCT_TYPE = "general_invoice_product_type";
    private static final String GENERAL_INVOICE_SHOW_DETAILS = "general_invoice_show_details";
    private static final String BUSINESS_INVOICE_COMPANY_NAME = "business_invoice_company_name";
    private static final String BUSINESS_INVOICE_ID = "business_invoice_id";
    private static final String BUSINESS_INVOICE_ADDRESS_LINE_1 = "business_invoice_address_line_1";
    private static final String BUSINESS_INVOICE_ADDRESS_LINE_2 = "business_invoice_address_line_2";
    private static final String BUSINESS_INVOICE_PHONE = "business_invoice_phone";
    private static final String BUSINESS_INVOICE_BRANCH = "business_invoice_branch";
    private static final String BUSINESS_INVOICE_ACCOUNT_NUMBER = "business_invoice_account_number";


    /**
     * The empty-string defaults remain only when nothing was stored or parsing failed; a
     * successful parse overwrites every field.
     */
    public String general_title = "";
    public String general_companyName = "";
    public String general_productType = "";
    public boolean isShowDetails;

    public String business_companyName = "";
    public String business_id = "";
    public String business_addressLine1 = "";
    public String business_addressLine2 = "";
    public String business_phone = "";
    public String business_branch = "";
    public String business_accountNumber = "";

    public LocalInvoiceInfo(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String strData = sp.getString(LOCAL_INVOICE_INFO,"");
        parseStrData(strData);
    }

    /**
     * commit() writes synchronously on the calling thread, unlike apply(), so this call blocks
     * until the preferences are persisted.
     */
    public void save(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString(LOCAL_INVOICE_INFO, convertToStringWithJson().toString()).commit();
    }

    /**
     * Empty input leaves every field untouched, and malformed JSON fails in the constructor before
     * any field is assigned, so the fields also stay as they were. Once parsing succeeds, keys
     * missing from the JSON reset their fields, e.g. {"business_invoice_id":"42"} sets business_id
     * to "42", every other string to "" and isShowDetails to false.
     */
    public void parseStrData(String strData) {
        if (!strData.equals("")) {
            JSONObject jsData = null;
            try {
                jsData = new JSONObject(strData);
                general_title = jsData.optString(GENERAL_INVOICE_TITLE);
                general_companyName = jsData.optString(GENERAL_INVOICE_COMPANY_NAME);
                general_productType = jsData.optString(GENERAL_INVOICE_PRODUCT_TYPE);
                // optBoolean yields false when the key is absent.
                isShowDetails = jsData.optBoolean(GENERAL_INVOICE_SHOW_DETAILS);
                business_companyName = jsData.optString(BUSINESS_INVOICE_COMPANY_NAME);
                business_id = jsData.optString(BUSINESS_INVOICE_ID);
                business_addressLine1 = jsData.optString(BUSINESS_INVOICE_ADDRESS_LINE_1);
                business_addressLine2 = jsData.optString(BUSINESS_INVOICE_ADDRESS_LINE_2);
                business_phone = jsData.optString(BUSINESS_INVOICE_PHONE);
                business_branch = jsData.optString(BUSINESS_INVOICE_BRANCH);
                business_accountNumber = jsData.optString(BUSINESS_INVOICE_ACCOUNT_NUMBER);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes all eleven fields under the keys parseStrData reads and returns the object itself;
     * save() then calls toString() on it. A field set to null drops its key from the object, and
     * on reload that field comes back as "".
     */
    public JSONObject convertToStringWithJson() {
        JSONObject jsCusInfo = new JSONObject();
        try {
            jsCusInfo.put(GENERAL_INVOICE_TITLE, general_title);
            jsCusInfo.put(GENERAL_INVOICE_COMPANY_NAME, general_companyName);
            jsCusInfo.put(GENERAL_INVOICE_PRODUCT_TYPE, general_productType);
            jsCusInfo.put(GENERAL_INVOICE_SHOW_DETAILS, isShowDetails);
            jsCusInfo.put(BUSINESS_INVOICE_COMPANY_NAME, business_companyName);
            jsCusInfo.put(BUSINESS_INVOICE_ID, business_id);
            jsCusInfo.put(BUSINESS_INVOICE_ADDRESS_LINE_1, business_addressLine1);
            jsCusInfo.put(BUSINESS_INVOICE_ADDRESS_LINE_2, business_addressLine2);
            jsCusInfo.put(BUSINESS_INVOICE_PHONE, business_phone);
            jsCusInfo.put(BUSINESS_INVOICE_BRANCH, business_branch);
            jsCusInfo.put(BUSINESS_INVOICE_ACCOUNT_NUMBER, business_accountNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsCusInfo;
    }
}
