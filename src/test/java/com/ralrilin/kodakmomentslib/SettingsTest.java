/*
 * Drives the settings, help, back-door and store screens through AppDriver, with the web rule set
 * to the US. Tests click views by id name, follow which activity is current, and check stored
 * preferences and the web addresses loaded. Small helpers read view text, find the first view of a
 * type in a window, wait for background work while settling the main looper, and download the
 * pages the help screens load.
 */
package com.ralrilin.kodakmomentslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.activity.BackDoorActivity;
import com.ralrilin.kodakmomentslib.activity.countryselection.MCountrySelectionActivity;
import com.ralrilin.kodakmomentslib.activity.help.AboutActivity;
import com.ralrilin.kodakmomentslib.activity.help.MHelpActivity;
import com.ralrilin.kodakmomentslib.activity.help.MNewHelpActivity;
import com.ralrilin.kodakmomentslib.activity.preferredRetailer.MPreferredRetailerActivity;
import com.ralrilin.kodakmomentslib.activity.selectedStore.MSelectedStroe;
import com.ralrilin.kodakmomentslib.activity.setting.MSettingActivity;
import com.ralrilin.kodakmomentslib.activity.shop_details.MShopDetailsActivity;
import com.ralrilin.kodakmomentslib.bean.LocalCustomerInfo;
import com.ralrilin.kodakmomentslib.bean.LocalSignUpInfo;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.storelocator.StoreInfo;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;
import com.ralrilin.kodakmomentslib.widget.mobile.CustomNumberPicker;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings' screens, help and legal pages and the hidden developer settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public final WebStandInRule web = new WebStandInRule();
    private KM2Application app;

    @Before
    public void setUp() throws Exception {
        app = KM2Application.getInstance();
        web.useCountry("US");
    }

    static String text(AppDriver d, String id) {
        // The cast fails the test if the id does not name a TextView.
        return ((TextView) d.view(id)).getText().toString();
    }

    /** The first view of the type in the tree (depth first), or null. */
    static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        // Children are searched in index order and the first hit ends the search, so an earlier
        // sibling's descendant wins over a later sibling.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets background work (AsyncTasks, threads) end while the main looper runs. */
    static void waitUntil(AppDriver d, java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of 20 ms, about 6 s, each followed by settle so that callbacks posted
        // to the main looper run. The final assert reports a timeout instead of letting the test
        // continue.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            d.settle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static String fetch(String url) throws Exception {
        // Reads the whole response body as UTF-8; try-with-resources closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The settings screen (SettingFragment) rows: shop details with its offers box and country, then help. */
    @Test
    public void settingsRowsOpenShopDetailsWhoseOffersBoxSubscribes() throws Exception {
        // A GB initial load makes the country row read United Kingdom.
        InitialLoad.of(web, "GB");
        // A saved customer gives the settings header its name and gives the offers subscription
        // its email.
        LocalCustomerInfo customer = new LocalCustomerInfo(app);
        customer.setCusFirstName("Ann");
        customer.setCusLastName("Lee");
        customer.setCusEmail("ann@example.com");
        customer.save(app);

        final AppDriver d = AppDriver.start(new Intent(app, MSettingActivity.class));
        assertEquals("Ann Lee", text(d, "tv_fristnameLastName"));
        d.click("relative_personalDetail");
        assertTrue(d.current() instanceof MShopDetailsActivity);
        assertEquals("United Kingdom", text(d, "txt_country"));

        // The checkbox subscribes in the background. A new LocalSignUpInfo is built on each poll
        // so that it reads the stored state, and a second click unsubscribes.
        d.click("chkbox_opt_in_registrtation");
        waitUntil(d, () -> new LocalSignUpInfo(app).isSigned());
        assertEquals("ann@example.com", new LocalSignUpInfo(app).getCusEmail());
        d.click("chkbox_opt_in_registrtation");
        waitUntil(d, () -> !new LocalSignUpInfo(app).isSigned());

        d.click("relaLy_country_content");
        assertTrue(d.current() instanceof MCountrySelectionActivity);
        // The first back returns to shop details and the second to settings, where the help row is
        // clicked.
        d.back();
        assertTrue(d.current() instanceof MShopDetailsActivity);
        d.back();
        d.click("relative_help");
        assertTrue(d.current() instanceof MNewHelpActivity);
    }

    @Test
    public void helpMenuOpensTheServersPagesTipsAboutAndTracking() throws Exception {
        AppDriver d = AppDriver.start(new Intent(app, MNewHelpActivity.class));
        GeneralAPI api = new GeneralAPI(app);

        d.click("relative_FAQ_Contact");
        assertTrue(d.current() instanceof MHelpActivity);
        // The FAQ's WebView must have loaded the API's help URL, and that page must be served with
        // its heading.
        String faq = shadowOf((WebView) d.current().findViewById(AppDriver.id("webView_help"))).getLastLoadedUrl();
        assertEquals(api.getHelpUrl(), faq);
        assertTrue(fetch(faq).contains("<h1>help</h1>"));
        d.back();

        // Each row is a row id, the URL it must load and the heading on that page. Each page opens
        // in a dialog, so the WebView is looked up in the first window, not in the activity.
        String[][] pages = {{"relative_LicenseAgreement", api.getEulaUrl(), "eula"}, {"relative_privacyPolicy", api.getPrivacyUrl(), "privacy"}};
        for (String[] page : pages) {
            d.click(page[0]);
            WebView shown = first(AppDriver.windows().get(0), WebView.class);
            assertEquals(page[1], shadowOf(shown).getLastLoadedUrl());
            assertTrue(fetch(page[1]).contains("<h1>" + page[2] + "</h1>"));
            d.click("btn_dialog_positive");
        }
        // the screen made anew (turned) while a page shows: the same page comes back
        d.click("relative_privacyPolicy");
        d.current().recreate();
        d.settle();
        assertEquals(api.getPrivacyUrl(), shadowOf(first(AppDriver.windows().get(0), WebView.class)).getLastLoadedUrl());
        d.click("btn_dialog_positive");

        // Clearing the tip flag first shows that the restore row sets it back to true and confirms
        // with a dialog.
        SharedPreferrenceUtil.setBoolean(app, "shopping_cart_tip_bar_show", false);
        d.click("relative_restoreTips");
        assertTrue(SharedPreferrenceUtil.getBoolean(app, "shopping_cart_tip_bar_show"));
        assertEquals(app.getString(R.string.restore_tip_title), text(d, "txt_dialog_title"));
        d.click("btn_dialog_positive");

        d.click("relative_thirdPartyAgreements");
        assertTrue(text(d, "txt_third_message").contains("Gson: Apache License 2.0"));
        d.click("btn_dialog_positive");

        d.click("relative_about");
        assertTrue(d.current() instanceof AboutActivity);
        assertTrue(text(d, "txt_about_version").contains("Version 1.0"));
        d.back();

        assertTrue(app.isAllowTracking());
        // The switch turns tracking off in the application.
        d.click("view_switch");
        assertFalse(app.isAllowTracking());

        // without an environment for the country the server's pages are not offered
        app.setCountryCodeUsed("ZZ");
        d.current().recreate();
        d.settle();
        assertNull(d.find("relative_FAQ_Contact"));
        assertNull(d.find("relative_LicenseAgreement"));
        assertNotNull(d.find("relative_about"));
    }

    @Test
    public void backDoorOpensOnlyForThePassword() {
        AppDriver d = AppDriver.start(new Intent(app, BackDoorActivity.class));
        d.type("etxt_password", "not-the-password").press(app.getString(R.string.Common_Apply));
        assertNull(d.find("serverStagePicker"));
        // what the app's resources hold is no password
        d.type("etxt_password", app.getString(R.string.back_door_password)).press(app.getString(R.string.Common_Apply));
        assertNull(d.find("serverStagePicker"));

        d.type("etxt_password", "moments-dev").press(app.getString(R.string.Common_Apply));
        assertNotNull(d.find("serverStagePicker"));
    }

    @Test
    public void backDoorChoosesAStandInEnvironmentAndTestStores() throws Exception {
        AppDriver d = AppDriver.start(new Intent(app, BackDoorActivity.class));
        d.type("etxt_password", "moments-dev");
        d.press(app.getString(R.string.Common_Apply));

        CustomNumberPicker picker = (CustomNumberPicker) d.view("serverStagePicker");
        // The picker opens on the environment whose address is the web rule's base URL. Value 1
        // selects Staging, and the checkbox adds test stores.
        assertEquals("the stand-in's Local environment", web.server().baseUrl(), text(d, "etCustomServerAddress"));
        picker.setValue(1);
        d.click("cbTestStore");
        d.click("back_door_done");
        // Done finishes the screen, which may already be gone from the driver.
        assertTrue(d.current() == null || d.current().isFinishing());

        assertEquals("Staging", app.getCurrentEvironment().name);
        // A store search after the switch is answered in Staging and lists at least one test
        // store.
        List<StoreInfo> stores = new GeneralAPI(app).getStoresTask("10036", "", "", "", "25", true, true, "");
        assertEquals("Staging", web.server().lastEnvironment);
        boolean testStore = false;
        for (StoreInfo s : stores) {
            testStore |= s.isATestStore;
        }
        assertTrue("test stores are listed once switched on", testStore);
    }

    @Test
    public void selectedStoreAndPreferredRetailerScreens() throws Exception {
        // The extra marks the screen as opened from settings; with no store saved, it shows a
        // not-found dialog whose button closes it.
        Intent fromSettings = new Intent(app, MSelectedStroe.class).putExtra(MSelectedStroe.IS_FROM_SETTING, true);
        AppDriver d = AppDriver.start(fromSettings);
        assertEquals(app.getString(R.string.KMSelectedStore_NotFound), text(d, "txt_general_message"));
        d.click("btn_dialog_positive");
        assertTrue(d.current() == null || d.current().isFinishing());

        // A store found near the given coordinates is saved as selected. Reopening shows its name
        // and distance with " mi", and the info row shows its details.
        StoreInfo store = new GeneralAPI(app).getStoresTask("", "40.7128", "-74.0060", "", "25", true, false, "").get(0);
        store.saveAsSelectedAtLocal(app);
        d = AppDriver.start(fromSettings);
        assertEquals(store.name, text(d, "selected_store_name"));
        assertEquals(store.convertMilesToString() + " mi", text(d, "selected_store_miles"));
        d.click("selected_store_info");
        assertEquals(store.name, text(d, "tv_store_name"));

        // A preferred retailer is saved and the catalogs cleared. The clear button must empty both
        // stored values, finish the screen and load the catalogs again.
        SharedPreferrenceUtil.savePreferredRetailerID(app, "R1");
        SharedPreferrenceUtil.savePreferredRetailerName(app, "Corner Photo");
        app.setCatalogs(null);
        final AppDriver r = AppDriver.start(new Intent(app, MPreferredRetailerActivity.class));
        assertEquals("Corner Photo", text(r, "tv_preferredRetailer_name"));
        final MPreferredRetailerActivity screen = (MPreferredRetailerActivity) r.current();
        r.click("btn_preferredRetailer_clearPreferred");
        waitUntil(r, () -> screen.isFinishing());
        assertEquals("", SharedPreferrenceUtil.preferredRetailerID(app));
        assertEquals("", SharedPreferrenceUtil.preferredRetailerName(app));
        assertFalse("the catalog is loaded again", app.getCatalogs().isEmpty());
    }

    /** Opened as shop details opens it (not from settings), with no store saved: the same "not found" as from settings. */
    @Test
    public void selectedStoreOpenedNotFromSettingsWithNoStoreSaysNotFound() {
        AppDriver d = AppDriver.start(new Intent(app, MSelectedStroe.class));
        assertEquals(app.getString(R.string.KMSelectedStore_NotFound), text(d, "txt_general_message"));
    }
}
