/*
 * Starts the phone's KioskConnectService on a free loopback port and lets a KioskStandIn pull from
 * it. The listener's events are queued as strings in heard and read back in order by next. setUp
 * writes two photos, one of them empty, plus an order file, and fills KioskParameters with
 * customer details. One test checks a full transfer. The other checks that a pull from another
 * address is refused as unauthorized and that a kiosk dropping after one photo is reported as
 * lost.
 */
package com.ralrilin.kodakmomentslib.kiosk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vallenor.kioskconnect.KioskConnectService;
import com.vallenor.kioskconnect.KioskParameters;
import com.vallenor.kioskconnect.KioskResponseResults;
import com.vallenor.kioskconnect.KioskTransferListener;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.kiosk.KioskStandIn;

/** The phone's kiosk server (started as the program does) with the kiosk stand-in pulling from it on loopback. */
@RunWith(RobolectricTestRunner.class)
public class KioskTransferTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * A blocking queue, because callbacks may come from other threads while the test waits in
     * next.
     */
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();
    private final KioskTransferListener listener = new KioskTransferListener() {
        @Override public void kioskWifiServerStarted() { heard.add("started"); }
        @Override public void kioskWifiServerTerminated() { heard.add("terminated"); }
        @Override public void kioskWifiServerTerminatedWithError() { heard.add("error"); }
        @Override public void kioskWifiServerTerminatedWithLostConnection() { heard.add("lost"); }
        @Override public void kioskWifiServerTerminatedUnauthorized() { heard.add("unauthorized"); }
        @Override public void onGetKioskResponseResults(KioskResponseResults r) {
            // Folds the results into one string so currency, revenue and the unfulfillable list
            // are compared at once; the list prints in brackets, as in [b.jpg].
            heard.add("results " + r.currency + " " + r.revenue + " " + r.unfulfillableList);
        }
    };
    private KioskConnectService service;
    private KioskStandIn kiosk;
    private final ArrayList<String> photos = new ArrayList<>();
    private final KioskParameters params = new KioskParameters();

    @Before public void setUp() throws Exception {
        // Port 0 picks a free port, which is released when the block closes and then given to the
        // service through the property.
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("kioskconnect.port", String.valueOf(free.getLocalPort()));
        }
        System.setProperty("kioskconnect.kiosk.address", "127.0.0.1");
        service = new KioskConnectService(RuntimeEnvironment.getApplication());
        kiosk = new KioskStandIn(tmp.newFolder("kiosk"));
        File phone = tmp.newFolder("phone");
        for (String name : new String[] {"a.jpg", "b.jpg"}) {
            File f = new File(phone, name);
            // a.jpg gets three bytes and b.jpg none; the empty b.jpg is the one reported as
            // unfulfillable in kioskPullsPhotosAndOrder.
            Files.write(f.toPath(), name.equals("a.jpg") ? new byte[] {1, 2, 3} : new byte[0]);
            photos.add(f.getPath());
        }
        File order = new File(phone, "order.xml");
        Files.write(order.toPath(), "<order/>".getBytes("UTF-8"));
        params.orderFilePath = order.getPath();
        params.firstName = "Ann";
        params.lastName = "Lee";
        params.email = "ann@example.com";
    }

    @After public void tearDown() {
        // Stops the server even when an assertion failed mid-transfer.
        service.emergencyStopWifiServer();
    }

    private String next() throws InterruptedException {
        // Waits up to ten seconds and returns "nothing" on timeout, so a missing event fails as a
        // mismatch rather than a null.
        String s = heard.poll(10, TimeUnit.SECONDS);
        return s == null ? "nothing" : s;
    }

    @Test public void kioskPullsPhotosAndOrder() throws Exception {
        service.startWiFiServer(listener, photos, params);
        assertEquals("started", next());
        // pull returns true for a finished transfer; the events then come as results followed by
        // terminated.
        assertTrue(kiosk.pull());
        assertEquals("results USD 0.29 [b.jpg]", next());
        assertEquals("terminated", next());
        // Only a.jpg arrives, and its bytes must match exactly.
        assertEquals(Arrays.asList("a.jpg"), kiosk.photos);
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(kiosk.folder, "a.jpg").toPath()));
        assertEquals("<order/>", new String(Files.readAllBytes(new File(kiosk.folder, kiosk.order).toPath()), "UTF-8"));
        assertEquals("Ann Lee <ann@example.com>", kiosk.user);
    }

    @Test public void otherPeerRefusedAndDroppedKioskLost() throws Exception {
        service.startWiFiServer(listener, photos, params);
        assertEquals("started", next());
        kiosk.from = InetAddress.getByName("127.0.0.2");
        assertFalse(kiosk.pull());
        assertEquals("unauthorized", next());
        assertTrue(kiosk.photos.isEmpty());

        // Restarted with the overload that takes no KioskParameters.
        service.startWiFiServer(listener, photos);
        assertEquals("started", next());
        kiosk.from = InetAddress.getLoopbackAddress();
        // The kiosk drops after one photo, and the service reports this as a lost connection; the
        // pull's result is not checked.
        kiosk.dropAfterPhotos = 1;
        kiosk.pull();
        assertEquals("lost", next());
    }
}
