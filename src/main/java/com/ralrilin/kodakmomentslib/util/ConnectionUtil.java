/*
 * Answers network questions through the system ConnectivityManager and WifiManager: whether any
 * network is up, whether the current Wi-Fi is a print hub's or a kiosk's by SSID prefix, and which
 * scanned networks look like print hubs, optionally only open ones. A missing service or
 * connection info gives false or an empty list instead of an error.
 */
package com.ralrilin.kodakmomentslib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the device's network connections.
 */
public class ConnectionUtil {
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A print hub's own Wi-Fi network is named with this prefix (any case). */
    static final String PRINT_HUB_SSID_PREFIX = "printhub";

    public static boolean isConnectedPrintHubWifi(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        return info != null && isPrintHubSsid(info.getSSID());
    }

    /** A kiosk's own Wi-Fi network is named with this prefix (any case). */
    static final String KIOSK_SSID_PREFIX = "kiosk";

    public static boolean isConnectedKioskWifi(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        return info != null && isKioskSsid(info.getSSID());
    }

    /** Whether the network name (quoted or not) is a kiosk's. */
    public static boolean isKioskSsid(String ssid) {
        // Quotes are removed and case lowered, so a quoted Kiosk-7 becomes kiosk-7 and matches; a
        // null SSID never does.
        return ssid != null && ssid.replace("\"", "").toLowerCase().startsWith(KIOSK_SSID_PREFIX);
    }

    public static boolean isNearPrintHubWifi(Context context) {
        // Encrypted networks count here too, since openOnly is false.
        return !getNearPrintHubWifis(context, false).isEmpty();
    }

    public static List<ScanResult> getNearPrintHubWifisWithoutEncryption(Context context) {
        return getNearPrintHubWifis(context, true);
    }

    private static List<ScanResult> getNearPrintHubWifis(Context context, boolean openOnly) {
        List<ScanResult> found = new ArrayList<>();
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Only the latest scan's results are read; nothing here starts a scan, and a null list
        // gives an empty result.
        List<ScanResult> results = wm == null ? null : wm.getScanResults();
        if (results == null) {
            return found;
        }
        for (ScanResult r : results) {
            // A result without a capabilities string counts as open.
            String caps = r.capabilities == null ? "" : r.capabilities;
            // A capabilities string like [WPA2-PSK-CCMP][ESS] contains PSK and counts as
            // encrypted; one with only [ESS] does not.
            boolean encrypted = caps.contains("WEP") || caps.contains("PSK") || caps.contains("EAP") || caps.contains("SAE");
            if (isPrintHubSsid(r.SSID) && !(openOnly && encrypted)) {
                found.add(r);
            }
        }
        return found;
    }

    // WifiInfo quotes a UTF-8 SSID: "\"PrintHub-12\"".
    private static boolean isPrintHubSsid(String ssid) {
        return ssid != null && ssid.replace("\"", "").toLowerCase().startsWith(PRINT_HUB_SSID_PREFIX);
    }
}
