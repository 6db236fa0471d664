package com.ralrilin.kodakmomentslib.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;

import com.google.zxing.client.android.wifi.WifiConfigManager;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.util.ConnectionUtil;

/**
 * The kiosk flow's state and its way onto a kiosk. A kiosk is a store device with its own Wi-Fi
 * network: the phone joins that network (named by the kiosk's QR code, or typed in), and the
 * kiosk then pulls the photos the phone serves (MKioskConnectionActivity).
 */
public class KioskManager {
    private static KioskManager sInstance;

    /** The kiosk flow was started from the start screen. */
    public boolean isStartFromBootScreen = false;
    /** The kiosk's picker shows all photos: no stored selection is offered. */
    public boolean isDisplayAll = false;
    /** The connection was started from the gallery's "next". */
    public boolean isEnterFromBootGallery = false;

    public static synchronized KioskManager getInstance() {
        if (sInstance == null) {
            sInstance = new KioskManager();
        }
        return sInstance;
    }

    /** Whether the phone has a camera facing away from the user, to scan the kiosk's code with. */
    public boolean hasBackCamera() {
        return KM2Application.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Joins the kiosk's Wi-Fi network (networkType as a QR code names it: WEP, WPA or nopass);
     * false, and nothing joined, when the network is not a kiosk's.
     */
    public boolean joinKioskWifi(Context context, String ssid, String password, String networkType) {
        if (!ConnectionUtil.isKioskSsid(ssid)) {
            return false;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiConfigManager.configure(wifiManager, ssid, password, networkType);
        return true;
    }
}
