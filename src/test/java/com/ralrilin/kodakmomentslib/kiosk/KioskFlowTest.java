/*
 * Drives the app's kiosk screens under Robolectric and checks what a KioskStandIn receives when it
 * pulls from the phone over loopback. Each setUp resets the print manager, the cart and the
 * activity stack. It also points the kiosk connection at a free local port. Tests then walk the UI
 * through an AppDriver: picking photos, or preparing a saved order from the cart, and then typing
 * or scanning a kiosk network name. After that, kioskPulls starts a background pull and the test
 * waits for the connection screen's done button. tearDown backs out of a connection screen left
 * open, then waits a bounded time for that pull thread.
 */
package com.ralrilin.kodakmomentslib.kiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.AppDriver;
import com.ralrilin.kodakmomentslib.AppManager;
import com.ralrilin.kodakmomentslib.InitialLoad;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.LaunchApp;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.WebStandInRule;
import com.ralrilin.kodakmomentslib.activity.findstore.MDestinationStoreSelectionActivity;
import com.ralrilin.kodakmomentslib.activity.imageselection.MImageSelectionMainActivity;
import com.ralrilin.kodakmomentslib.activity.kioskconnection.MKioskConnectionActivity;
import com.ralrilin.kodakmomentslib.activity.kioskmanualconnect.MKioskManualConnectActivity;
import com.ralrilin.kodakmomentslib.activity.kioskscanconnect.MKioskScanConnectActivity;
import com.ralrilin.kodakmomentslib.activity.kiosktutorial.MKioskTutorialActivity;
import com.ralrilin.kodakmomentslib.activity.preparingorder.MPreparingOrderActivity;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.project.ProductDescription;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.shoppingcart.SavedOrder;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.manager.KMConfigManager;
import com.ralrilin.kodakmomentslib.manager.PrintManager;
import com.ralrilin.kodakmomentslib.manager.SavedOrderManager;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.kiosk.KioskStandIn;
import standin.media.MediaStoreStandIn;

/** Photos picked for the kiosk (the tutorial leads there), or an order saved from the cart, go to the kiosk stand-in once the phone joins the kiosk. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class KioskFlowTest {
    /**
     * Holds the kiosk's receiving folder and the photo copies the cart tests make; JUnit deletes
     * it after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Passed to InitialLoad and used to choose the country before the tutorial's configs are
     * downloaded.
     */
    @Rule public WebStandInRule web = new WebStandInRule();
    private KM2Application app;
    private KioskStandIn kiosk;
    /**
     * Set only by kioskPulls and stays null in tests that never start a pull, which is why
     * tearDown checks it before joining.
     */
    private Thread pulling;
    /**
     * Kept as a field rather than a local because tearDown reads it to find out which screen is
     * still open.
     */
    private AppDriver d;

    @Before public void setUp() throws Exception {
        // Binding port 0 makes the OS pick a free port; the socket is closed at the end of the
        // block, so the port number can be handed on while nothing holds it.
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("kioskconnect.port", String.valueOf(free.getLocalPort()));
        }
        // System properties are JVM-wide and outlive the test, so every setUp writes both again
        // before any connection is made.
        System.setProperty("kioskconnect.kiosk.address", "127.0.0.1");
        app = KM2Application.getInstance();
        // These managers are singletons shared across tests, so their prints, cart items and
        // activity stack are cleared first; otherwise items from an earlier test would join this
        // test's order.
        PrintManager.getInstance(app).startOver();
        ShoppingCartManager.getInstance().startOver();
        AppManager.getInstance().getStack().clear();
        MediaStoreStandIn.install();
        // Each test gets its own KioskStandIn writing into its own temporary folder, so received
        // files from earlier tests cannot mix in.
        kiosk = new KioskStandIn(tmp.newFolder("kiosk"));
        // The pull is started right after the connection screen opens, so it is given 20000 ms to
        // find the phone.
        kiosk.waitForPhoneMs = 20000;
    }

    @After public void tearDown() throws Exception {
        // Only the scan test sets camera.picture; clearing it keeps a later test from being given
        // that image.
        System.clearProperty("camera.picture");
        // A test that fails before the done button can leave the connection screen open; going
        // back closes it before the pull thread is joined.
        if (d != null && d.current() instanceof MKioskConnectionActivity) {
            d.back();
        }
        if (pulling != null) {
            // join waits at most five seconds and never fails the test itself; an exception thrown
            // in the thread goes to its uncaught handler, not to JUnit.
            pulling.join(5000);
        }
    }

    private static File resource(String path) throws Exception {
        // The leading slash makes the lookup start at the class path root; getResource returns
        // null for a missing file, and this then throws NullPointerException.
        return new File(KioskFlowTest.class.getResource(path).toURI());
    }

    private void kioskPulls() {
        // kiosk.pull blocks until the transfer ends, so it runs off the test thread while the UI
        // is still being driven. The checked exception is wrapped because a Runnable cannot throw
        // it.
        pulling = new Thread(() -> {
            try {
                kiosk.pull();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        pulling.start();
    }

    private String text(String id) {
        return ((TextView) d.view(id)).getText().toString();
    }

    /**
     * Returns the SSID of the last network the app has configured, or "none" when none exists.
     * Android keeps SSIDs in quotes, so joining kiosk-7 reads back as "\"kiosk-7\"".
     */
    private String storedNetwork() {
        List<WifiConfiguration> nets = ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks();
        return nets.isEmpty() ? "none" : nets.get(nets.size() - 1).SSID;
    }

    @Test public void pickedPhotosGoToTheKioskJoinedByItsName() throws Exception {
        for (String name : new String[] {"beach", "garden"}) {
            MediaStoreStandIn.addPhoto(app, resource("/standin/media/" + name + ".jpg"));
        }
        InitialLoad.of(web, "US");
        d = LaunchApp.shopAction("kiosk-connect-workflow");
        // Opens the first album and selects its first two photos, then the next button leaves the
        // picker.
        d.click("lineLy_album_select_item#0").click("img_image_selection_photo#0").click("img_image_selection_photo#1");
        d.click("btn_image_selection_next");
        // No camera feature is set in this test, so the flow offers manual entry instead of
        // scanning.
        assertTrue("no back camera: the name is typed", d.current() instanceof MKioskManualConnectActivity);

        // A name that is not a kiosk network is refused with an error on the field and nothing is
        // joined; the second try below is accepted.
        d.type("edit_kiosk_manual_ssid", "HomeNet").click("btn_kiosk_manual_connect");
        assertEquals(app.getString(R.string.KioskManual_not_kiosk_network), ((TextView) d.view("edit_kiosk_manual_ssid")).getError().toString());
        d.type("edit_kiosk_manual_ssid", "kiosk-7").click("btn_kiosk_manual_connect");
        assertEquals("\"kiosk-7\"", storedNetwork());
        assertTrue(d.current() instanceof MKioskConnectionActivity);

        // The pull starts only after the phone has joined and the connection screen is open;
        // waitFor then blocks until the done button shows.
        kioskPulls();
        d.waitFor("btn_kiosk_connection_done");
        assertEquals(app.getString(R.string.KioskConnection_sent), text("txt_kiosk_connection_status"));
        // Compared as sorted sets because the photos may arrive in any order.
        assertEquals("both picked photos, in either order", new java.util.TreeSet<String>(Arrays.asList("beach.jpg", "garden.jpg")), new java.util.TreeSet<String>(kiosk.photos));
        assertEquals("Kiosk total: USD 0.58", text("txt_kiosk_connection_result"));
    }

    @Test public void tutorialsPickPhotosPageStartsTheKioskFlow() throws Exception {
        web.useCountry("US");
        KMConfigManager.getInstance().downloadConfigs(new GeneralAPI(app));
        // The flow type is cleared first, so the check below shows that the Connect action itself
        // sets KIOSK.
        app.setFlowType(null);
        d = AppDriver.start(new Intent(app, MKioskTutorialActivity.class));
        // Advancing the main looper four seconds moves the tutorial on to its Connect page; settle
        // then runs the work that queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        d.settle();
        assertEquals("Connect", text("txt_config_title"));
        d.click("btn_config_action");
        assertTrue(d.current() instanceof MImageSelectionMainActivity);
        assertEquals(AppConstants.FlowType.KIOSK, app.getFlowType());
    }

    @Test public void tutorialsFirstPageShowsItsTextAndFindsAKiosk() throws Exception {
        web.useCountry("US");
        KMConfigManager.getInstance().downloadConfigs(new GeneralAPI(app));
        // Without idling the looper the first page stays up, and its action opens store selection.
        d = AppDriver.start(new Intent(app, MKioskTutorialActivity.class));
        assertEquals("Find a kiosk", text("txt_config_title"));
        d.click("btn_config_action");
        assertTrue(d.current() instanceof MDestinationStoreSelectionActivity);
    }

    @Test public void scannedKioskCodeJoinsItsNetworkAndAnyOtherCodeIsRefused() throws Exception {
        // With the camera feature on, the scan screen is used; camera.picture names the image file
        // it is given.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        System.setProperty("camera.picture", resource("/standin/kiosk/not-a-kiosk-code.png").getPath());
        d = AppDriver.start(new Intent(app, MKioskScanConnectActivity.class));
        // The refusal comes as an AlertDialog right after the scan, and no network has been
        // stored.
        AlertDialog refused = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.KioskScan_not_kiosk_code), shadowOf(refused).getMessage().toString());
        assertEquals("none", storedNetwork());

        // The property is swapped before the dialog's positive button is clicked, so the retry is
        // given the kiosk code.
        System.setProperty("camera.picture", resource("/standin/kiosk/kiosk-code.png").getPath());
        refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        d.settle();
        assertTrue(d.current() instanceof MKioskConnectionActivity);
        assertEquals("\"kiosk-4711\"", storedNetwork());
    }

    /**
     * Builds a PhotoInfo for a file path, marked as coming from the phone album.
     */
    private PhotoInfo photo(String path) {
        PhotoInfo photo = new PhotoInfo();
        photo.setPhotoPath(path);
        photo.setPhotoSource(AppConstants.PhotoSource.PHONE_ALBUM);
        return photo;
    }

    private String copy(String name) throws Exception {
        // Files.copy fails if the target already exists, so each name can be copied only once per
        // test.
        return Files.copy(resource("/standin/media/" + name + ".jpg").toPath(), tmp.getRoot().toPath().resolve(name + ".jpg")).toString();
    }

    /** The cart holds two prints of each photo, as the print flow leaves them; its delivery tab opens the preparing screen. */
    private void prepareFromTheCart(boolean sendToKiosk, PhotoInfo... photos) {
        // Only the product id is set on the size entry; each photo gets one print item with a
        // count of two.
        RssEntry size = new RssEntry();
        size.proDescription = new ProductDescription();
        size.proDescription.id = "print-4x6";
        for (PhotoInfo photo : photos) {
            PrintManager.getInstance(app).createPrintItem(photo, size).setCount(2);
        }
        // The cart takes over the print manager's items, so the preparing screen sees an item for
        // every photo.
        ShoppingCartManager.getInstance().setPrintItems(PrintManager.getInstance(app).getPrintItems());
        // With IS_SEND_TO_KIOSK true, saving leads on to the kiosk join; with false, the screen
        // stays after saving.
        d = AppDriver.start(new Intent(app, MPreparingOrderActivity.class).putExtra("IS_SEND_TO_KIOSK", sendToKiosk));
    }

    @Test public void sentToKioskTheOrderIsSavedWithProgressThenTheKioskPullsIt() throws Exception {
        PhotoInfo beach = photo(copy("beach")), party = photo(copy("party"));
        prepareFromTheCart(true, beach, party);
        // The bar is fetched while the preparing screen is current, so its final values can still
        // be read after the manual connect screen opens.
        ProgressBar bar = (ProgressBar) d.view("progressbar_prepare_order_sending");
        d.waitUntil(() -> d.current() instanceof MKioskManualConnectActivity);
        // With two photos the bar ends at 2 of 2.
        assertEquals(2, bar.getMax());
        assertEquals(2, bar.getProgress());
        assertTrue("the work in progress is dropped", ShoppingCartManager.getInstance().getShoppingCartItems().isEmpty());
        SavedOrder order = SavedOrderManager.getInstance().getCurrentSavedOrder();
        // One order line per photo; the second has the print-4x6 code and the count of 2 set in
        // prepareFromTheCart.
        assertEquals(2, order.body.orderLineList.size());
        assertEquals("print-4x6", order.body.orderLineList.get(1).productCode);
        assertEquals(2, order.body.orderLineList.get(1).quantity);
        // The saved order refers to each photo by its save-order name plus .jpg.
        assertEquals(1, SavedOrderManager.getInstance().getPhotoOrderInfo(order, party.getSaveOrderName() + ".jpg").size());

        d.type("edit_kiosk_manual_ssid", "kiosk-7").click("btn_kiosk_manual_connect");
        kioskPulls();
        d.waitFor("btn_kiosk_connection_done");
        // The kiosk receives the order under SavedOrderManager's file name, together with both
        // photos.
        assertEquals(SavedOrderManager.XML_FILE_NAME, kiosk.order);
        assertEquals(2, kiosk.photos.size());
        assertTrue(kiosk.photos.contains(beach.getSaveOrderName() + ".jpg"));
    }

    @Test public void aPhotoThatCannotBeReadStopsTheSavingUntilRetried() throws Exception {
        // late.jpg is named but not created, so the first load fails.
        File photo = new File(tmp.getRoot(), "late.jpg");
        prepareFromTheCart(false, photo(photo.getPath()));
        ProgressBar bar = (ProgressBar) d.view("progressbar_prepare_order_sending");
        d.waitFor("btn_dialog_positive");
        assertTrue(d.dump().contains(app.getString(R.string.image_load_wrong)));
        // Nothing is saved while the error dialog is waiting.
        assertEquals(0, SavedOrderManager.getInstance().getFullResImagesInOrderFile().size());

        // The file is written before the retry, so the positive button's second attempt can read
        // it and progress reaches 1.
        Files.copy(resource("/standin/media/garden.jpg").toPath(), photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        d.click("btn_dialog_positive");
        d.waitUntil(() -> bar.getProgress() == 1);
        assertEquals(1, SavedOrderManager.getInstance().getFullResImagesInOrderFile().size());
    }

    @Test public void withNoSavedOrderThereAreNoOrderPhotosToSend() {
        // Runs on setUp's reset alone: no order exists, and the list of full-size images is empty
        // rather than null.
        assertFalse(SavedOrderManager.getInstance().isSavedOrderExist());
        assertTrue(SavedOrderManager.getInstance().getFullResImagesInOrderFile().isEmpty());
    }
}
