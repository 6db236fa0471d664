package com.google.zxing.client.android.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * Stand-in for the Wi-Fi joining helper of zxing's Android client (no registry serves it): joins
 * the phone to a network named by SSID, password and type (as a QR code gives them), replacing a
 * stored configuration of the same name. Joining needs a real network; on this machine the
 * platform's Wi-Fi service only records it.
 */
public final class WifiConfigManager {
    private WifiConfigManager() {
    }

    public static void configure(WifiManager wifiManager, String ssid, String password, String networkTypeString) {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        NetworkType type = NetworkType.forIntentValue(networkTypeString);
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quoted(ssid);
        config.allowedKeyManagement.clear();
        if (type == NetworkType.WPA) {
            config.preSharedKey = quoted(password);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            if (type == NetworkType.WEP) {
                config.wepKeys[0] = quoted(password);
                config.wepTxKeyIndex = 0;
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            }
        }
        java.util.List<WifiConfiguration> stored = wifiManager.getConfiguredNetworks();
        if (stored != null) {
            for (WifiConfiguration c : stored) {
                if (config.SSID.equals(c.SSID)) {
                    wifiManager.removeNetwork(c.networkId);
                }
            }
        }
        int networkId = wifiManager.addNetwork(config);
        if (networkId >= 0) {
            wifiManager.enableNetwork(networkId, true);
            wifiManager.saveConfiguration();
        }
    }

    private static String quoted(String s) {
        return s == null ? null : s.startsWith("\"") && s.endsWith("\"") && s.length() > 1 ? s : "\"" + s + "\"";
    }
}
