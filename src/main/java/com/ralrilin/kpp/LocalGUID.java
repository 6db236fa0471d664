/*
 * Produces a device identifier as an uppercase MD5 hex string, trying sources in order: the Wi-Fi
 * MAC address, then the Android ID, then a random UUID. KodakPrintPlace calls
 * generateOpenUDIDInContext on each construction and passes the result to the session's
 * setLocalGUID. The MAC and Android ID paths give the same ID on repeated calls while those device
 * values stay the same, but the random path gives a new one every time.
 */
package com.ralrilin.kpp;

import android.util.Log;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

@SuppressLint("DefaultLocale")
final class LocalGUID {
    private static final String TAG = LocalGUID.class.getSimpleName();

    /**
     * Each source is tried only when the one before it yields nothing; generateWifiId returns null
     * on any failure, so control drops to the Android ID.
     */
    String generateOpenUDIDInContext(Context mContext) {
        String ret = null;

        // 1.) generate from wireless MAC address
        ret = generateWifiId(mContext);
        if (ret != null) {
            Log.d(TAG, "created from WiFiMac:" + ret);
            return ret;
        }

        // 2.) generate from Android ID
        String _androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (_androidId != null) {
            // Lowercasing before the checks makes the comparison below ignore case.
            _androidId = _androidId.toLowerCase();
        }
        // A 16-character ID passes this check; a null or short ID goes straight to a random value.
        if (null != _androidId && _androidId.length() > 14) {
            // Build the hash from the Android ID if it is valid
            // Android 2.2 devices may share this same Android ID
            if (_androidId.equals("9774d56d682e549c")) {
                // This shared value is not hashed, since its hash would give several devices the
                // same ID.
                ret = generateRandomNumber();
                Log.d(TAG, "created from Random Number(AndroidV2.2 issue):" + ret);
            } else {
                Log.d(TAG, "AndroidId:" + _androidId);
                ret = Md5(_androidId);
                Log.d(TAG, "created from AndroidId:" + ret);
            }
        } else {
            // 3.) generate from Randome Number
            ret = generateRandomNumber();
            Log.d(TAG, "created from Random Number:" + ret);
        }
        return ret;
    }

    /**
     * Returns the MD5 of the MAC string, or null when the MAC is null or any exception is thrown,
     * such as a NullPointerException from a null WifiManager.
     */
    private String generateWifiId(Context mContext) {
        String ret = null;
        try {
            WifiManager wifiMan = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            final String macAddr = wifiInf.getMacAddress();

            if (macAddr != null) {
                Log.d(TAG, "WiFiMac:" + macAddr);
                ret = Md5(macAddr);
            } else {
                Log.w(TAG, "cannot fetch the wireless MAC address!");
            }
        } catch (Exception ex) {
            Log.e(TAG, "error found while create guid from MAC address!", ex);
        }
        return ret;
    }

    private String generateRandomNumber() {
        // A fresh UUID on every call, so an ID from this path changes between sessions.
        return Md5(UUID.randomUUID().toString());
    }

    /**
     * @param p_md5str data to hash
     * @return md5 hash data
     */
    private String Md5(String p_md5str) {
        // Null or empty input, or no MD5 provider, leaves this empty string as the result.
        String pp_md5Ret = "";
        if (p_md5str != null && p_md5str.length() > 0) {
            MessageDigest m = null;
            try {
                m = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                Log.e(TAG, "No MD5 algorithm provied!", e);
                e.printStackTrace();
            }
            if (m != null) {
                m.update(p_md5str.getBytes(), 0, p_md5str.length());
                byte[] p_md5Data = m.digest();
                StringBuilder mOutput = new StringBuilder();
                int m_i;
                for (int i = 0; i < p_md5Data.length; i++) {
                    m_i = ((int) p_md5Data[i]) & 0xFF;
                    // Pads one-digit bytes so each byte gives two characters: 0x0A becomes "0a"
                    // rather than "a", and the 16-byte digest always gives 32 characters.
                    if (m_i <= 0xF) {
                        mOutput.append('0');
                    }
                    mOutput.append(Integer.toHexString(m_i));
                }
                // Uppercasing turns "0a" into "0A".
                pp_md5Ret = mOutput.toString().toUpperCase();
            }
        }
        return pp_md5Ret;
    }
}
