// Stand-in for the AOSP camera application's UsageStatistics (com.android.camera.util): the
// camera's usage analytics. Here the events are only logged.
package com.android.camera.util;

import android.content.Context;
import android.util.Log;

public class UsageStatistics {
    private static final String TAG = "CAM_Usage";
    private static String sPendingCause;

    public static void initialize(Context context) {
        Log.d(TAG, "usage statistics for " + context.getPackageName());
    }

    public static void onEvent(String category, String action, String label) {
        Log.d(TAG, category + " " + action + " " + label + (sPendingCause != null ? " after " + sPendingCause : ""));
        sPendingCause = null;
    }

    public static void setPendingTransitionCause(String cause) {
        sPendingCause = cause;
    }
}
