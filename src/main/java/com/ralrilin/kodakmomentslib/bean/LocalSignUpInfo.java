/*
 * Mirrors three prefs in fields. The constructor reads them, the setters change only the fields,
 * and save writes all three back. isSigned looks only at the e-mail field.
 */
package com.ralrilin.kodakmomentslib.bean;

import android.content.Context;

import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;

/**
 * Who signed up for the e-mail offers on this phone (prefs sign_up_*). Signed up while an
 * address is kept; clearing the fields and saving signs out.
 */
public class LocalSignUpInfo {
    private static final String KEY_FIRST_NAME = "sign_up_first_name";
    private static final String KEY_LAST_NAME = "sign_up_last_name";
    private static final String KEY_EMAIL = "sign_up_email";

    private String cusFirstName;
    private String cusLastName;
    private String cusEmail;

    public LocalSignUpInfo(Context context) {
        cusFirstName = SharedPreferrenceUtil.getString(context, KEY_FIRST_NAME);
        cusLastName = SharedPreferrenceUtil.getString(context, KEY_LAST_NAME);
        cusEmail = SharedPreferrenceUtil.getString(context, KEY_EMAIL);
    }

    public void save(Context context) {
        // All three are written together, so saving after one setter also rewrites the other two
        // with their loaded values.
        SharedPreferrenceUtil.setString(context, KEY_FIRST_NAME, cusFirstName);
        SharedPreferrenceUtil.setString(context, KEY_LAST_NAME, cusLastName);
        SharedPreferrenceUtil.setString(context, KEY_EMAIL, cusEmail);
    }

    public boolean isSigned() {
        // Only the e-mail decides: names kept without an e-mail still count as not signed up.
        return cusEmail != null && cusEmail.length() > 0;
    }

    public String getCusFirstName() { return cusFirstName; }
    /**
     * Null becomes "", so a later save never writes null and isSigned stays false for a cleared
     * e-mail.
     */
    public void setCusFirstName(String v) { cusFirstName = v == null ? "" : v; }
    public String getCusLastName() { return cusLastName; }
    public void setCusLastName(String v) { cusLastName = v == null ? "" : v; }
    public String getCusEmail() { return cusEmail; }
    public void setCusEmail(String v) { cusEmail = v == null ? "" : v; }
}
