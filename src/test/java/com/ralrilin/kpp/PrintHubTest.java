/*
 * Tests the print-hub client against a hub that PrintHubStandIn serves on loopback, covering
 * discovery, printer info, a full print job and out of paper. Listener events and command results
 * arrive on other threads, and each becomes a tagged string in the one queue `got`. Tests read
 * that queue in arrival order with bounded waits. Each test gets a fresh hub in its own temporary
 * folder. Teardown closes the session, clears PrintHubManager's place and stops the hub, so no
 * state carries into the next test.
 */
package com.ralrilin.kpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ralrilin.kodakmomentslib.bean.SimpleKPPCommandCallback;
import com.ralrilin.kodakmomentslib.manager.PrintHubManager;
import com.ralrilin.kodakmomentslib.thread.ConnectPrintHubAndGetInfoTask;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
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

import standin.printhub.PrintHubStandIn;

/** The print-hub client against the hub stand-in on loopback: discovery, a print job, out of paper. */
@RunWith(RobolectricTestRunner.class)
public class PrintHubTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private PrintHubStandIn hub;
    /**
     * Tags look like "found", "event:<id>", "created:<jobId>" or "job:<status>", and the text
     * after the colon is what the assertions compare.
     */
    private final BlockingQueue<String> got = new LinkedBlockingQueue<>();
    /**
     * A one-slot holder for the last job or status object. It is written before its tag is queued,
     * so once next() has returned the tag, the object is visible to the test thread.
     */
    private final Object[] last = new Object[1];

    private final IKPPEventsListener events = new IKPPEventsListener() {
        @Override public void onPrintHubFound() { got.add("found"); }
        @Override public void onPrintHubEvents(EPrintHubEventId id) { got.add("event:" + id); }
    };
    private final SimpleKPPCommandCallback results = new SimpleKPPCommandCallback() {
        @Override public void onPrintJobCreated(String jobId) { got.add("created:" + jobId); }
        @Override public void onUploadAssetDone(KPPAsset asset) { got.add("uploaded:" + asset.getAssetId()); }
        @Override public void onFinishUploadDone(int totalJobs) { got.add("finished:" + totalJobs); }
        @Override public void onGetJobInfoDone(PrintJobInfo info) { last[0] = info; got.add("job:" + info.getStatus()); }
        @Override public void onGetPrinterStatusDone(PrinterStatusInfo s) { last[0] = s; got.add("status:" + s.getPrinterStatus()); }
    };

    @Before public void startHub() throws Exception {
        // Set before the hub starts and before any client is created in the test.
        System.setProperty("kpp.discovery.address", "127.0.0.1");
        hub = new PrintHubStandIn(tmp.newFolder("hub"), 20, "1234").start();
    }

    @After public void stopHub() {
        KPPSession.closeSession();
        // The connect task stores its place in the PrintHubManager singleton (see the last
        // assertion of connectTaskFindsHubAndReadsPrinter), so it is cleared to keep one test's
        // client from reaching the next.
        PrintHubManager.getInstance().setKodakPrintPlace(null);
        hub.stop();
    }

    private String next() throws InterruptedException {
        String s = got.poll(10, TimeUnit.SECONDS);
        // A timeout yields "nothing" rather than null. An assertion then fails with a readable
        // mismatch, and nextResult's startsWith cannot throw.
        return s == null ? "nothing" : s;
    }

    /** Waits for one result, skipping the hub events in between. */
    private String nextResult() throws InterruptedException {
        String s;
        // "nothing" does not start with "event:", so a timeout ends the loop instead of waiting
        // forever.
        do { s = next(); } while (s.startsWith("event:"));
        return s;
    }

    private KodakPrintPlace connect() throws Exception {
        KodakPrintPlace kpp = new KodakPrintPlace(RuntimeEnvironment.getApplication(), events);
        // Discovery must be the first thing the listener reports.
        assertEquals("found", next());
        kpp.setCommandCallback(results);
        // the hub's API version (read after discovery) gates getPrinterStatus
        for (int i = 0; i < 100 && kpp.getPrintHubInformation().getApiVer() == null; i++) Thread.sleep(50);
        return kpp;
    }

    private String printOnePhoto(KodakPrintPlace kpp, byte[] photo) throws Exception {
        kpp.createJob("Ann", "555");
        // The job id is whatever follows the "created:" prefix.
        String jobId = nextResult().substring("created:".length());
        File f = tmp.newFile();
        Files.write(f.toPath(), photo);
        KPPAsset asset = new KPPAsset(f.getPath());
        asset.setPrintCopies(2);
        asset.setPrintSize(EPrintSizeType.size5x7);
        kpp.uploadAsset(jobId, asset);
        assertEquals("uploaded:" + asset.getAssetId(), nextResult());
        kpp.finishUpload(jobId);
        return jobId;
    }

    @Test public void connectTaskFindsHubAndReadsPrinter() throws Exception {
        PrinterInfo[] info = new PrinterInfo[1];
        new ConnectPrintHubAndGetInfoTask(RuntimeEnvironment.getApplication(), true, 15000,
                new ConnectPrintHubAndGetInfoTask.OnFinishedListner() {
                    @Override public void onPrintHubFound() { got.add("found"); }
                    @Override public void onGetInfo(PrinterInfo p) { info[0] = p; got.add("info"); }
                    @Override public void onTimeOut() { got.add("timeout"); }
                    @Override public void onFailed(String reason) { got.add("failed:" + reason); }
                }).start();
        // "found" must precede "info"; either a timeout or a failure tag would break this order.
        assertEquals("found", next());
        assertEquals("info", next());
        assertEquals(hub.printerModel, info[0].getModel());
        PrintSize[] sizes = info[0].getSupportedPrintSizes();
        assertEquals(3, sizes.length);
        // The task also registers its place with PrintHubManager, pointing at the hub's API root.
        assertEquals(hub.apiRoot(), PrintHubManager.getInstance().getKodakPrintPlace().getPrintHubInformation().apiRootURL);
    }

    @Test public void printJobIsUploadedAndPrinted() throws Exception {
        KodakPrintPlace kpp = connect();
        // The bytes begin with the JPEG start marker FF D8 and end with the end marker FF D9.
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        String jobId = printOnePhoto(kpp, photo);
        List<String> three = Arrays.asList(next(), next(), next());
        // The finish result and the two hub events come by separate paths in no fixed order.
        // Sorting makes the comparison order-free.
        Collections.sort(three);
        assertEquals(Arrays.asList("event:printJobDone", "event:printJobStart", "finished:1"), three);
        kpp.getPrintJobInfo(jobId);
        assertEquals("job:printed", next());
        KPPAsset printed = ((PrintJobInfo) last[0]).assets.get(0);
        // a 5x7 request goes to the hub as 6x8 paper
        assertEquals(EPrintSizeType.size6x8, printed.printSize);
        assertEquals(2, printed.getPrintCopies());
        // The upload must land unchanged as <storeDir>/<jobId>/<assetId>.jpg.
        assertArrayEquals(photo, Files.readAllBytes(new File(hub.storeDir, jobId + "/" + printed.assetId + ".jpg").toPath()));
        // Two copies were printed, and the test expects 18 sheets left.
        assertEquals(18, hub.paperRemain());
    }

    @Test public void outOfPaperIsReportedAndJobWaits() throws Exception {
        KodakPrintPlace kpp = connect();
        hub.setOutOfPaper(true);
        // The hub announces the change unprompted, before any status is requested.
        assertEquals("event:outOfPaper", next());
        kpp.getPrinterStatus();
        assertEquals("status:outOfPaper", nextResult());
        assertEquals(0, ((PrinterStatusInfo) last[0]).getPuCountRemain());
        String jobId = printOnePhoto(kpp, new byte[]{1, 2, 3});
        // Finishing the upload still succeeds with one job while paper is out; only the job's
        // status shows it is held.
        assertEquals("finished:1", nextResult());
        kpp.getPrintJobInfo(jobId);
        assertEquals("job:waiting", nextResult());
    }
}
