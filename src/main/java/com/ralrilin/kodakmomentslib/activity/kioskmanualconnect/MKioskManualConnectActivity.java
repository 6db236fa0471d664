/*
 * Joins a kiosk's Wi-Fi from a typed network name and password, then opens
 * MKioskConnectionActivity and closes itself. When ConnectionUtil reports the phone is already on
 * a kiosk network, the typed values are ignored and the transfer opens at once.
 */
package com.ralrilin.kodakmomentslib.activity.kioskmanualconnect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.zxing.client.android.wifi.NetworkType;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.kioskconnection.MKioskConnectionActivity;
import com.ralrilin.kodakmomentslib.manager.KioskManager;
import com.ralrilin.kodakmomentslib.util.ConnectionUtil;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;

/**
 * Joins a kiosk without scanning its code (phones with no back camera): the user types the Wi-Fi
 * network name and password the kiosk shows. Already on a kiosk's network, the transfer starts
 * without them.
 */
public class MKioskManualConnectActivity extends BaseKioskManualConnectActivity {
    private MActionBar vActionBar;
    private EditText vEditSsid;
    private EditText vEditPassword;
    private Button vBtnConnect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_kiosk_manual_connect);
        vActionBar = (MActionBar) findViewById(R.id.actionbar_kiosk_manual_connect);
        vEditSsid = (EditText) findViewById(R.id.edit_kiosk_manual_ssid);
        vEditPassword = (EditText) findViewById(R.id.edit_kiosk_manual_password);
        vBtnConnect = (Button) findViewById(R.id.btn_kiosk_manual_connect);
        vActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        vBtnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connect();
            }
        });
    }

    private void connect() {
        // Already on a kiosk network, the join is skipped.
        if (!ConnectionUtil.isConnectedKioskWifi(this)) {
            String password = vEditPassword.getText().toString();
            // An empty password means an open network and anything else means WPA: "" gives
            // NO_PASSWORD and "abc" gives WPA. The name is trimmed; the password is not.
            String type = password.length() == 0 ? NetworkType.NO_PASSWORD.getNetworkTypeString() : NetworkType.WPA.getNetworkTypeString();
            if (!KioskManager.getInstance().joinKioskWifi(this, vEditSsid.getText().toString().trim(), password, type)) {
                // A refused join keeps the user here, with the error shown on the name field.
                vEditSsid.setError(getString(R.string.KioskManual_not_kiosk_network));
                return;
            }
        }
        // Finishing keeps Back from the transfer screen from returning here.
        startActivity(new Intent(this, MKioskConnectionActivity.class));
        finish();
    }
}
