package com.ralrilin.kodakmomentslib.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.view.View;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.util.ConnectionUtil;
import com.ralrilin.kodakmomentslib.widget.mobile.GeneralAlertDialogFragment;

/**
 * Base of the screens that need the network: while such a screen is in front it watches the
 * connection and tells the user when it is gone.
 */
public class BaseNetActivity extends BaseActivity {
    private static final String TAG_NO_NETWORK = "no_network";

    /** The screen's progress view, shown while it waits for the network. */
    protected View viewYang;

    private final BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            detectNetWork();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(mConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        unregisterReceiver(mConnectivityReceiver);
        super.onPause();
    }

    /** Called when the connection changes; by default it warns when the network is gone. */
    protected void detectNetWork() {
        if (!isNetworkAvaiable() && isShowDialogWhenNoNetwork()) {
            showNoNetworkDialog();
        }
    }

    /** Screens that handle a missing network themselves return false. */
    protected boolean isShowDialogWhenNoNetwork() {
        return true;
    }

    protected boolean isNetworkAvaiable() {
        return ConnectionUtil.isConnected(this);
    }

    /**
     * The kiosk and print-hub flows work on the device's own Wi-Fi, so there the message asks for
     * Wi-Fi; elsewhere it asks for the internet.
     */
    protected void showNoNetworkDialog() {
        if (isFinishing() || getSupportFragmentManager().findFragmentByTag(TAG_NO_NETWORK) != null) {
            return;
        }
        AppConstants.FlowType flow = KM2Application.getInstance().getFlowType();
        boolean wifiFlow = flow != null && (flow.isKioskWorkFlow() || flow.isPrintHubWorkFlow());
        new GeneralAlertDialogFragment(this)
                .setMessage(wifiFlow ? R.string.Task_No_WIFI : R.string.Task_No_Internet)
                .setPositiveButton(R.string.Common_OK, null)
                .show(getSupportFragmentManager(), TAG_NO_NETWORK);
    }

    public boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
