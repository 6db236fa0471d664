package com.google.zxing.client.android;

import android.app.Activity;

/**
 * Stand-in for the barcode-scanning screen of zxing's Android client (no registry serves it), which
 * BaseKioskScanConnectActivity extends to scan a kiosk's QR code. No member of it is called yet;
 * the scanning members come with the kiosk scan screen that calls them.
 */
public class CaptureActivity extends Activity {
}
