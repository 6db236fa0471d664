/*
 * Checks that the manifest registers exactly one receiver for the install-referrer action and that
 * it is an InstallReceiver. It then hands the receiver a referrer intent directly, and the test
 * passes as long as onReceive does not throw.
 */
package com.ralrilin.kodakmomentslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;

import com.ralrilin.kodakmomentslib.broadcast.InstallReceiver;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The install-referrer broadcast reaches the program's receiver, which hands it on. */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {
    @Test
    public void installReferrerReachesTheReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test");
        // Robolectric resolves receivers from the merged manifest, so this checks the declared
        // intent filter.
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(referrer);
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof InstallReceiver);
        // Called directly on the receiver rather than through sendBroadcast, with no assertion on
        // what it does next.
        receivers.get(0).onReceive(app, referrer);
    }
}
