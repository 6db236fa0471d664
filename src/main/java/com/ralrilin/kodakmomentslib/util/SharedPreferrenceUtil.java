/*
 * Reads and writes the default preferences through the application context, so a call from any
 * screen reaches the same store. The setters use apply(), which changes the in-memory values at
 * once and writes the file in the background, so a read right after a save sees the new value.
 * Fixed keys get paired save and read helpers built on the generic string methods, and they
 * inherit the empty-string default.
 */
package com.ralrilin.kodakmomentslib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static access to the app's default SharedPreferences (the file BackDoorActivity clears as
 * "&lt;package&gt;_preferences"). A missing string reads as "", a missing flag as false.
 */
public class SharedPreferrenceUtil {
    /**
     * Values are stored under these exact names, so renaming one leaves anything saved under the
     * old name unread.
     */
    public static final String KEY_AUTHORIZATION_TOKEN = "authorization_token";
    public static final String KEY_PREFERRED_RETAILER_ID = "preferred_retailer_id";
    public static final String KEY_PREFERRED_RETAILER_NAME = "preferred_retailer_name";
    public static final String KEY_CURRENT_COUNTRY_CODE = "current_country_code";
    public static final String KEY_SELECTED_COUNTRY_CODE = "selected_country_code";

    private static SharedPreferences prefs(Context context) {
        // Using the application context means no activity is held, whichever context the caller
        // passes.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // Chaining edit() and apply() saves one key per call. Several setters in a row make
        // several separate edits.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        // A flag never saved reads as false.
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // A key never saved reads as "", never null. Callers test for emptiness, not null.
        return prefs(context).getString(key, "");
    }

    public static void setLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        // A number never saved reads as 0.
        return prefs(context).getLong(key, 0L);
    }

    public static void removeKey(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public static void saveAuthorizationToken(Context context, String token) {
        // Saving null removes the key, as SharedPreferences does for a null string, and the token
        // then reads as "".
        setString(context, KEY_AUTHORIZATION_TOKEN, token);
    }

    public static String authorizationToken(Context context) {
        return getString(context, KEY_AUTHORIZATION_TOKEN);
    }

    public static void savePreferredRetailerID(Context context, String id) {
        setString(context, KEY_PREFERRED_RETAILER_ID, id);
    }

    public static String preferredRetailerID(Context context) {
        return getString(context, KEY_PREFERRED_RETAILER_ID);
    }

    public static void savePreferredRetailerName(Context context, String name) {
        setString(context, KEY_PREFERRED_RETAILER_NAME, name);
    }

    public static String preferredRetailerName(Context context) {
        return getString(context, KEY_PREFERRED_RETAILER_NAME);
    }

    /** The country found from the SIM or the location at start. */
    public static void saveCurrentCountryCode(Context context, String countryCode) {
        setString(context, KEY_CURRENT_COUNTRY_CODE, countryCode);
    }

    public static String currentCountryCode(Context context) {
        return getString(context, KEY_CURRENT_COUNTRY_CODE);
    }

    /** The country the user chose; it wins over the detected one. */
    public static void saveSelectedCountryCode(Context context, String countryCode) {
        setString(context, KEY_SELECTED_COUNTRY_CODE, countryCode);
    }

    public static String selectedCountryCode(Context context) {
        return getString(context, KEY_SELECTED_COUNTRY_CODE);
    }

    /** Height in pixels of the system status bar, 0 where the platform has none. */
    public static int statusBarHeight(Context context) {
        // Only passes the call on to DimensionUtil; nothing is read from the preferences.
        return DimensionUtil.getStatusBarHeight(context);
    }
}
