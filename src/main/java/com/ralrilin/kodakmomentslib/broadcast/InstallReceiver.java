/*
 * Forwards each received broadcast to install-referral handlers: to a Tracker only when the host
 * package matches one app name, then always to a Localytics ReferralReceiver.
 */
package com.ralrilin.kodakmomentslib.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.localytics.android.ReferralReceiver;
import com.mobileapptracker.Tracker;

public class InstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Other host packages skip the Tracker but still reach the Localytics receiver below.
        if (context.getPackageName().equals("com.ralrilin.kodakmomentsapp")) {
            Tracker mat = new Tracker();
            mat.onReceive(context, intent);
        }

        ReferralReceiver recevicer = new ReferralReceiver();
        recevicer.onReceive(context, intent);
    }

}
