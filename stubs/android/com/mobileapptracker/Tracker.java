package com.mobileapptracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the install-attribution tracker's receiver, which no public registry serves: it
 * reads the install referrer and logs it instead of reporting it.
 */
public class Tracker extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("Tracker", "install referrer: " + intent.getStringExtra("referrer"));
    }
}
