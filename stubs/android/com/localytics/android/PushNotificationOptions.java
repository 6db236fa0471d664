package com.localytics.android;

import android.content.Intent;

/**
 * Stand-in for the Localytics push options: the screen a tap on the next push notification opens.
 */
public class PushNotificationOptions {
    private final Intent launchIntent;

    private PushNotificationOptions(Intent launchIntent) {
        this.launchIntent = launchIntent;
    }

    Intent getLaunchIntent() {
        return launchIntent;
    }

    public static class Builder {
        private Intent launchIntent;

        public Builder setLaunchIntent(Intent intent) {
            launchIntent = intent;
            return this;
        }

        public PushNotificationOptions build() {
            return new PushNotificationOptions(launchIntent);
        }
    }
}
