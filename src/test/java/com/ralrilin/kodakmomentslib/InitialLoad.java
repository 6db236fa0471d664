/*
 * Runs the app's start-data task group for one country against the WebStandInRule server and
 * blocks until it reports success, failing the test otherwise. Tests call it before opening
 * screens that need the shop's data.
 */
package com.ralrilin.kodakmomentslib;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.interfaces.IInitialTaskListener;
import com.ralrilin.kodakmomentslib.thread.InitialDataTaskGroup;

import org.robolectric.Shadows;

/** Test helper: the start's data load for a country, against the web stand-in. */
public final class InitialLoad {
    /**
     * Holds only a static method and is never instantiated.
     */
    private InitialLoad() {
    }

    public static void of(WebStandInRule web, String country) throws Exception {
        web.useCountry(country);
        // A one-element array lets the anonymous listener set the flag that the method reads
        // afterwards.
        final boolean[] done = new boolean[1];
        new InitialDataTaskGroup(KM2Application.getInstance(), new IInitialTaskListener() {
            public void onInitialDataSucceed() { done[0] = true; }
            // Failure, an invalid country, an outdated EULA and print hub Wi-Fi are all ignored,
            // so each ends in the assertion below.
            public void onInitialDataFailed(WebAPIException ex) { }
            public void onCountryCodeInvalided() { }
            public void onEulaOutdate() { }
            public void OnDectectPrintHubWifi() { }
        }).execute();
        // Runs the main looper and sleeps 20 ms up to 300 times, about six seconds of sleeping,
        // stopping as soon as the success callback runs.
        for (int i = 0; i < 300 && !done[0]; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("initial data loaded", done[0]);
    }
}
