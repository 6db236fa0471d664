package com.localytics.android;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.e_2;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.OneoffTask;

/**
 * This class contains the shared methods for finding Google Play Services libraries and important methods
 * for processing background tasks.
 */
class PlayServicesUtils {

    /**
     * Each flag is computed once when the class loads and never changes while the process runs.
     */
    private static final boolean
            GCM_IN_CLASSPATH,
            FCM_IN_CLASSPATH,
            LOCATION_IN_CLASSPATH,
            ADVERTISING_IN_CLASSPATH;

    static {
        // Checks whether the GCM library, used for background tasks, is in the classpath.
        boolean gcm = false;
        // Catching Throwable also treats linkage errors as absent, not just
        // ClassNotFoundException.
        try {
            Class.forName("com.google.android.gms.gcm.GcmNetworkManager");
            gcm = true;
        } catch (Throwable e) {
            // NO OP
        }

        GCM_IN_CLASSPATH = gcm;

        // Checks whether the Firebase Cloud Messaging dependency is available in the application.
        boolean fcm = false;
        try {
            Class.forName("com.google.firebase.iid.FirebaseInstanceId");
            fcm = true;
        } catch (Throwable e) {
            // NO OP
        }

        FCM_IN_CLASSPATH = fcm;

        boolean locationApi = false;
        try {
            Class.forName("com.google.android.gms.location.i");
            locationApi = true;
        } catch (Throwable e) {
            // NO OP
        }

        LOCATION_IN_CLASSPATH = locationApi;

        // This check starts true and clears on failure, the reverse of the others, with the same
        // result.
        boolean advertising = true;
        try {
            Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
        } catch (Throwable e) {
            advertising = false;
        }

        ADVERTISING_IN_CLASSPATH = advertising;
    }

    // This method is a quick-reference to determining if Location API is available or not.
    static boolean isLocationAvailable() {
        return LOCATION_IN_CLASSPATH;
    }

    // This method is a quick-reference to determining if Google Play GCM API is available or not.
    static boolean isGCMAvailable() {
        return GCM_IN_CLASSPATH;
    }

    // This method is a quick-reference to determining if Firebase Cloud Messaging API is available or not.
    static boolean isFCMAvailable() {
        return FCM_IN_CLASSPATH;
    }

    // This method is a quick-reference to determining if Google Play Advertising API is available or not.
    static boolean isAdvertisingAvailable() {
        return ADVERTISING_IN_CLASSPATH;
    }

    /**
     * This method utilizes GCM to run background tasks. If GCM can be used, the service is in the
     * manifest and the background service is enabled, it schedules a one-off task on the given service.
     * @param context Application Context.
     * @param cls GCMTaskService associated with the task, used for processing and running the task.
     * @param tag Task tag name.
     * @param network Sets the network required for the execution of this task.
     * @param extras Task extras. All information required to run the task requested.
     * @param logger Logger
     */
    static void scheduleBackgroundTask(final Context context, final Class<? extends GcmTaskService>
            cls, final String tag, int network, Bundle extras, Logger logger) {
        // The GCM check runs first, so the manifest check and its logging are skipped when GCM
        // cannot be used.
        boolean appIsSetup = canUseGCMNetworkManager(context);
        boolean backgroundServiceEnabled = LocalyticsConfiguration.getInstance()
                .isPlacesBackgroundServiceEnabled();

        // All three conditions must hold; the manifest lookup is reached only when GCM is usable.
        if (appIsSetup && isServiceInManifest(context, cls, logger) && backgroundServiceEnabled) {
            // Create the task to send to the service, with a 30 second execution window.
            final OneoffTask task = new OneoffTask.Builder()
                    .setService(cls)
                    .setExecutionWindow(0L, 30L)
                    .setTag(tag)
                    .setUpdateCurrent(true)
                    .setRequiredNetwork(network)
                    .setRequiresCharging(false)
                    .setExtras(extras)
                    .build();
            GcmNetworkManager.getInstance(context).schedule(task);
        } else {
            String message;
            // When GCM is usable, the failure is reported as the disabled setting first and as the
            // manifest only when the setting is on.
            if (appIsSetup) {
                message = backgroundServiceEnabled ?
                        "Service not found in manifest" :
                        "BackgroundService not enabled in localytics.xml";
            } else {
                message = "GCM not imported or unavailable on this device.";
            }
            logger.log(Logger.LogLevel.ERROR, String.format("Unable to schedule task %s. Task failed due to %s", tag, message));
        }
    }

    /**
     * This method utilizes GCM to cancel a scheduled task, identified by its tag.
     * @param context Application Context.
     * @param tag Tag name of the task that you want cancelled.
     * @param cls GCMTaskService associated with the task that was scheduled.
     * @param logger Logger.
     */
    static void cancelBackgroundTask(final Context context, final String tag, final Class<? extends GcmTaskService> cls, Logger logger) {
        // Uses the same gate as scheduling, so nothing is cancelled while the background service
        // setting is off, and nothing is logged.
        boolean backgroundServiceEnabled = LocalyticsConfiguration.getInstance()
                .isPlacesBackgroundServiceEnabled();
        boolean appIsSetup = canUseGCMNetworkManager(context);

        if (appIsSetup && isServiceInManifest(context, cls, logger) && backgroundServiceEnabled) {
            GcmNetworkManager.getInstance(context).cancelTask(tag, cls);
        }
    }

    /**
     * Helper method to check whether or not GCM can be used via Google Play Services.
     * @param context Application Context.
     * @return True if GCM can be used at run-time, false if otherwise.
     */
    private static boolean canUseGCMNetworkManager(Context context) {
        return GCM_IN_CLASSPATH && isPlayServicesAvailableOnDevice(context);
    }

    /**
     * Helper method that checks to see if Google Play Services is available on the device.
     * @param context Application Context.
     * @return True if the availability check reports success (0), false otherwise.
     */
    private static boolean isPlayServicesAvailableOnDevice(Context context) {
        int googleApi = e_2.a().a(context);
        return googleApi == 0;
    }

    /**
     * Helper method to see if the service, or a subclass of it, exists in the Android Manifest.
     * @param context Application Context.
     * @param clazz The GCMTaskService class.
     * @param logger Logger.
     * @return True if the service is declared in the manifest, false otherwise.
     */
    private static boolean isServiceInManifest(final Context context, final Class clazz, Logger logger) {
        final String canonicalName = clazz.getCanonicalName();
        // Either an exact declaration or a declared subclass of the service counts as present.
        return ManifestUtil.isServiceInManifest(context, canonicalName, logger)
                || ManifestUtil.isServiceSubclassedInManifest(context, canonicalName, logger);
    }
}
