package com.ralrilin.kodakmomentslib.activity.kioskscanconnect;

import com.google.zxing.client.android.CaptureActivity;

/**
 This is a base class for activities that will scan the QR Code that identifies a Picture Kiosk
 and connect to that kiosk.
 */
public abstract class BaseKioskScanConnectActivity extends CaptureActivity
{
}
