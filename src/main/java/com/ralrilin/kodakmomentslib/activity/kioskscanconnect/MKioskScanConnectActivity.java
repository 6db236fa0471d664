package com.ralrilin.kodakmomentslib.activity.kioskscanconnect;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.WifiParsedResult;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.kioskconnection.MKioskConnectionActivity;
import com.ralrilin.kodakmomentslib.manager.KioskManager;

/**
 * Scans the QR code a kiosk shows: the code names the kiosk's Wi-Fi network. The phone joins that
 * network and goes on to the transfer (MKioskConnectionActivity). Any other code is refused with a
 * message, and scanning goes on once it is read.
 */
public class MKioskScanConnectActivity extends BaseKioskScanConnectActivity {

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        ParsedResult code = ResultParser.parseResult(rawResult);
        if (code instanceof WifiParsedResult) {
            WifiParsedResult wifi = (WifiParsedResult) code;
            if (KioskManager.getInstance().joinKioskWifi(this, wifi.getSsid(), wifi.getPassword(), wifi.getNetworkEncryption())) {
                startActivity(new Intent(this, MKioskConnectionActivity.class));
                finish();
                return;
            }
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.gallery_kiosk)
                .setMessage(R.string.KioskScan_not_kiosk_code)
                .setCancelable(false)
                .setPositiveButton(R.string.Common_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restartPreviewAfterDelay(0L);
                    }
                }).show();
    }
}
