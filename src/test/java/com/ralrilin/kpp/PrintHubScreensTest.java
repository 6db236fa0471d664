package com.ralrilin.kpp;

import static org.junit.Assert.assertEquals;

import android.graphics.BitmapFactory;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.AppDriver;
import com.ralrilin.kodakmomentslib.InitialLoad;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.LaunchApp;
import com.ralrilin.kodakmomentslib.WebStandInRule;
import com.ralrilin.kodakmomentslib.manager.GalleryManager;
import com.ralrilin.kodakmomentslib.manager.PrintHubManager;
import com.ralrilin.kodakmomentslib.util.PrintHubUploadUtil;

import java.io.File;
import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.media.MediaStoreStandIn;
import standin.printhub.PrintHubStandIn;

/** Print at a print hub through the screens: size, picker, order sent; and a hub out of paper. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintHubScreensTest {
    @Rule public WebStandInRule web = new WebStandInRule();
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private PrintHubStandIn hub;

    @Before public void setUp() throws Exception {
        System.setProperty("kpp.discovery.address", "127.0.0.1");
        hub = new PrintHubStandIn(tmp.newFolder("hub"), 20, "1234").start();
        // Flow type, selected photos and print size live in singletons that survive a test, so
        // they are cleared here.
        KM2Application.getInstance().setFlowType(null);
        GalleryManager.getInstance().clearSelectedPhotos();
        PrintHubManager.getInstance().setPrintSize(null);
        // the upload keeps the first context it is given: a new one per test's application
        Field instance = PrintHubUploadUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the private static instance to null makes the next use build a new upload object
        // with this test's context.
        instance.set(null, null);
        MediaStoreStandIn.install();
        // Adds two test-resource photos, which the picker lists as photo 0 and photo 1.
        for (String name : new String[]{"beach", "garden"}) {
            MediaStoreStandIn.addPhoto(RuntimeEnvironment.getApplication(), new File(getClass().getResource("/standin/media/" + name + ".jpg").toURI()));
        }
    }

    @After public void tearDown() {
        // The session and the chosen print place are cleared before the hub is stopped.
        KPPSession.closeSession();
        PrintHubManager.getInstance().setKodakPrintPlace(null);
        hub.stop();
    }

    private static String text(AppDriver d, String id) {
        return ((TextView) d.view(id)).getText().toString();
    }

    /** From the Shop tab's print hub row to the size screen (it finds the hub), through the picker to the confirmation of the job. */
    private AppDriver printPhotos(String sizeId, String... photoIds) throws Exception {
        InitialLoad.of(web, "US");
        final AppDriver d = LaunchApp.shopAction("print-hub-workflow");
        // The size screen is ready once its size list exists and the printer status from the hub
        // has arrived.
        d.waitUntil(() -> d.find("txt_print_hub_size") != null && text(d, "txt_print_hub_printer_status").contains("Paper left"));
        d.click(sizeId).click("lineLy_album_select_item#0");
        for (String id : photoIds) d.click(id);
        d.click("btn_image_selection_next");
        // waitUntil returns the driver, so the caller reads the confirmation screen from it.
        return d.waitUntil(() -> d.find("txt_print_hub_job_status") != null && !text(d, "txt_print_hub_job_status").isEmpty()
                && !text(d, "txt_print_hub_printer_status").isEmpty());
    }

    @Test public void twoPhotosArePrintedInTheChosenSize() throws Exception {
        AppDriver d = printPhotos("txt_print_hub_size#1", "img_image_selection_photo#0", "img_image_selection_photo#1");
        assertEquals("Order J1: 2 photos", text(d, "txt_print_hub_job_id"));
        assertEquals("Printed", text(d, "txt_print_hub_job_status"));
        // Two photos use two sheets, taking the paper from 20 to 18.
        assertEquals("Printer ready. Paper left: 18 of 20.", text(d, "txt_print_hub_printer_status"));
        PrintHubStandIn.Job job = hub.job("J1");
        assertEquals(2, job.assets.size());
        for (JSONObject asset : job.assets.values()) {
            // 5x7 goes out on 6x8 paper, the photo cropped and scaled to the 5x7 page
            assertEquals("6x8", asset.getString("size"));
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(new File(hub.storeDir, "J1/" + asset.getString("file")).getPath(), o);
            // A product of 2100 times 1500 together with a sum of 3600 can only be 2100 by 1500 or
            // 1500 by 2100, so either orientation passes.
            assertEquals(2100 * 1500, o.outWidth * o.outHeight);
            assertEquals(3600, o.outWidth + o.outHeight);
        }
    }

    @Test public void aHubOutOfPaperSaysSoAndTheJobWaits() throws Exception {
        // Set before the flow starts, so the size screen already sees a hub without paper.
        hub.setOutOfPaper(true);
        AppDriver d = printPhotos("txt_print_hub_size#0", "img_image_selection_photo#0");
        String outOfPaper = "The printer is out of paper: your prints wait until paper is loaded. Paper left: 0 of 20.";
        assertEquals(outOfPaper, text(d, "txt_print_hub_printer_status"));
        assertEquals("Order J1: 1 photo", text(d, "txt_print_hub_job_id"));
        assertEquals("Waiting to print", text(d, "txt_print_hub_job_status"));
        // After going back, the screen that appears shows the same out-of-paper status.
        d.back();
        assertEquals(outOfPaper, text(d, "txt_print_hub_printer_status"));
    }
}
