package com.localytics.android;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Localytics analytics SDK, which no public registry serves: it keeps the
 * session state and writes each tagged event and screen to the log instead of sending it.
 */
public class Localytics {
    private static final String TAG = "Localytics";
    private static boolean loggingEnabled;
    private static boolean integrated;
    private static boolean sessionOpen;
    private static PushNotificationOptions pushOptions;

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    public static void integrate(Context context) {
        integrated = true;
    }

    public static void registerPush(String senderId) {
        log("push registration for sender " + senderId);
    }

    public static void setPushNotificationOptions(PushNotificationOptions options) {
        pushOptions = options;
    }

    static PushNotificationOptions getPushNotificationOptions() {
        return pushOptions;
    }

    public static void openSession() {
        sessionOpen = integrated;
    }

    public static void closeSession() {
        sessionOpen = false;
    }

    /**
     * Nothing leaves the device here, unlike the Localytics SDK, whose upload sends the stored
     * sessions and events to its servers; tagged events and screens only reach the log, and only
     * with logging enabled.
     */
    public static void upload() {
        log("upload (nothing is sent)");
    }

    /**
     * In-app messages are never shown here, while the SDK displays them in the activity given.
     */
    public static void setInAppMessageDisplayActivity(FragmentActivity activity) {
    }

    public static void clearInAppMessageDisplayActivity() {
    }

    public static void dismissCurrentInAppMessage() {
    }

    public static void handleTestMode(Intent intent) {
    }

    public static void tagEvent(String event) {
        tagEvent(event, null);
    }

    public static void tagEvent(String event, Map<String, String> attributes) {
        log("event " + event + (attributes == null ? "" : " " + attributes) + (sessionOpen ? "" : " (no session)"));
    }

    public static void tagScreen(String screen) {
        log("screen " + screen);
    }

    private static void log(String message) {
        if (loggingEnabled) {
            Log.i(TAG, message);
        }
    }
}
