package com.google.zxing.client.android.wifi;

/**
 * Stand-in for the Wi-Fi security types of zxing's Android client (no registry serves it), as the
 * Wi-Fi part of a QR code names them ("WEP", "WPA", "nopass").
 */
public enum NetworkType {
    WEP("WEP"), WPA("WPA"), NO_PASSWORD("nopass");

    private final String mNetworkTypeString;

    NetworkType(String networkTypeString) {
        mNetworkTypeString = networkTypeString;
    }

    public String getNetworkTypeString() {
        return mNetworkTypeString;
    }

    /** The type a QR code names; none or "nopass" is an open network, "WPA2" counts as WPA. */
    static NetworkType forIntentValue(String networkTypeString) {
        if (networkTypeString == null || networkTypeString.length() == 0 || "nopass".equalsIgnoreCase(networkTypeString)) {
            return NO_PASSWORD;
        }
        if ("WEP".equalsIgnoreCase(networkTypeString)) {
            return WEP;
        }
        if (networkTypeString.toUpperCase().startsWith("WPA")) {
            return WPA;
        }
        throw new IllegalArgumentException("unknown Wi-Fi type " + networkTypeString);
    }
}
