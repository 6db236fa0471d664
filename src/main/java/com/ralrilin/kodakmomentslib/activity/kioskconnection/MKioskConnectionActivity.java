/*
 * Gathers the paths to send: the tagged set from the kiosk selection database, then the saved
 * order's full-resolution images, plus the order file path and the customer's name and e-mail. It
 * then starts KioskConnectService's Wi-Fi server with this activity as its listener. The service
 * reports through the KioskTransferListener callbacks, and each one posts its view changes with
 * runOnUiThread, so any thread may call them. Every ending state hides the progress and shows
 * Done, and leaving the screen stops the server.
 */
package com.ralrilin.kodakmomentslib.activity.kioskconnection;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.bean.LocalCustomerInfo;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.SortableHashMap;
import com.ralrilin.kodakmomentslib.db.KioskImageSelectionDatabase;
import com.ralrilin.kodakmomentslib.manager.SavedOrderManager;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;
import com.vallenor.kioskconnect.KioskConnectService;
import com.vallenor.kioskconnect.KioskParameters;
import com.vallenor.kioskconnect.KioskResponseResults;
import com.vallenor.kioskconnect.KioskTransferListener;

import java.io.File;
import java.util.ArrayList;

/**
 * The transfer to a kiosk, once the phone is on the kiosk's Wi-Fi: the phone serves the kiosk the
 * tagged photos (the kiosk flow's selection) and, when an order is saved, the saved order's images
 * and its order file, with the user's name and e-mail. Shows how the transfer goes and what the
 * kiosk answered.
 */
public class MKioskConnectionActivity extends BaseKioskConnectionActivity implements KioskTransferListener {
    private MActionBar vActionBar;
    private TextView vTxtStatus;
    private TextView vTxtResult;
    private ProgressBar vProgress;
    private Button vBtnDone;

    /**
     * Set in startTransfer, which onCreate always reaches, so it exists before onDestroy uses it.
     */
    private KioskConnectService mKioskConnectService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_kiosk_connection);
        vActionBar = (MActionBar) findViewById(R.id.actionbar_kiosk_connection);
        vTxtStatus = (TextView) findViewById(R.id.txt_kiosk_connection_status);
        vTxtResult = (TextView) findViewById(R.id.txt_kiosk_connection_result);
        vProgress = (ProgressBar) findViewById(R.id.progress_kiosk_connection);
        vBtnDone = (Button) findViewById(R.id.btn_kiosk_connection_done);
        // Back and Done share this listener; either one finishes, and onDestroy then stops the
        // server.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        vActionBar.setOnLeftButtonClickListener(close);
        vBtnDone.setOnClickListener(close);
        // Runs after the views are found, because startTransfer writes vTxtStatus.
        startTransfer();
    }

    private void startTransfer() {
        ArrayList<String> photos = new ArrayList<String>();
        // Tagged photos go first, in the map's index order from 0.
        SortableHashMap<Integer, PhotoInfo> tagged = new KioskImageSelectionDatabase(this).getTaggedSetMap();
        for (int i = 0; i < tagged.size(); i++) {
            photos.add(tagged.valueAt(i).getPhotoPath());
        }
        KioskParameters parameters = new KioskParameters();
        SavedOrderManager savedOrderManager = SavedOrderManager.getInstance();
        // Only a saved order adds its images and sets orderFilePath; otherwise orderFilePath keeps
        // KioskParameters' default. For example, 3 tagged photos and 2 saved images give a list of
        // 5 paths.
        if (savedOrderManager.isSavedOrderExist()) {
            for (File image : savedOrderManager.getFullResImagesInOrderFile()) {
                photos.add(image.getAbsolutePath());
            }
            parameters.orderFilePath = savedOrderManager.getSavedOrderXmlFilePath();
        }
        LocalCustomerInfo customer = new LocalCustomerInfo(this);
        parameters.firstName = customer.getCusFirstName();
        parameters.lastName = customer.getCusLastName();
        parameters.email = customer.getCusEmail();
        vTxtStatus.setText(R.string.KioskConnection_starting);
        mKioskConnectService = new KioskConnectService(this);
        // The activity serves as both context and listener.
        mKioskConnectService.startWiFiServer(this, photos, parameters);
    }

    /** Shows the state; a final one stops the progress and offers Done. */
    private void show(final int statusRes, final boolean ended) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                vTxtStatus.setText(statusRes);
                // Only the terminal callbacks pass true; kioskWifiServerStarted leaves the
                // progress running.
                if (ended) {
                    vProgress.setVisibility(View.GONE);
                    vBtnDone.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void kioskWifiServerStarted() {
        show(R.string.KioskConnection_waiting, false);
    }

    @Override
    public void kioskWifiServerTerminated() {
        show(R.string.KioskConnection_sent, true);
    }

    @Override
    public void kioskWifiServerTerminatedWithError() {
        show(R.string.KioskConnection_error, true);
    }

    @Override
    public void kioskWifiServerTerminatedWithLostConnection() {
        // Marks the inherited isLostConnection flag; the other endings leave it as it is.
        isLostConnection = true;
        show(R.string.KioskConnection_lost, true);
    }

    @Override
    public void kioskWifiServerTerminatedUnauthorized() {
        show(R.string.KioskConnection_unauthorized, true);
    }

    @Override
    public void onGetKioskResponseResults(final KioskResponseResults kioskResponseResults) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Fills the resource with the currency and revenue the kiosk reported.
                String text = getString(R.string.KioskConnection_total, kioskResponseResults.currency, kioskResponseResults.revenue);
                // Added only when the kiosk sent a list, joined with ", ": for example, ["A","B"]
                // gives "A, B".
                if (kioskResponseResults.unfulfillableList != null) {
                    text += "\n" + getString(R.string.KioskConnection_unfulfillable,
                            TextUtils.join(", ", kioskResponseResults.unfulfillableList));
                }
                vTxtResult.setText(text);
                vTxtResult.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the server on leaving, whether or not the transfer ended, after super.onDestroy.
        mKioskConnectService.emergencyStopWifiServer();
    }
}
