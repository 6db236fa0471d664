/*
 * Checks how the country screen handles a choice. Leaving with the same country closes the screen
 * and keeps the saved retailer. Choosing another country sets a result code, saves the new
 * country, clears the retailer, account token and selected store, and loads the new country's
 * start data. The test first seeds US state through SharedPreferrenceUtil, KAAccountManager and a
 * store found by GeneralAPI, then opens MCountrySelectionActivity twice through AppDriver.
 */
package com.ralrilin.kodakmomentslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;

import com.ralrilin.kodakmomentslib.activity.countryselection.MCountrySelectionActivity;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.storelocator.StoreInfo;
import com.ralrilin.kodakmomentslib.manager.KAAccountManager;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;
import com.ralrilin.kodakmomentslib.widget.mobile.CustomNumberPicker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Changing the country: what belongs to the old country is dropped and the shop's data is loaded again. */
@RunWith(RobolectricTestRunner.class)
public class CountrySelectionTest {
    @Rule
    public final WebStandInRule web = new WebStandInRule();

    @Test
    public void anotherCountryClearsRetailerTokenStoreAndReloads() throws Exception {
        KM2Application app = KM2Application.getInstance();
        web.useCountry("US");
        SharedPreferrenceUtil.savePreferredRetailerID(app, "R1");
        SharedPreferrenceUtil.savePreferredRetailerName(app, "Corner Photo");
        KAAccountManager.getInstance().setKeyKaToken("{}");
        // Searches stores near the given coordinates on the rule's server and saves the first
        // result as the locally selected store.
        new GeneralAPI(app).getStoresTask("", "40.7128", "-74.0060", "", "25", true, false, "").get(0).saveAsSelectedAtLocal(app);

        // the same country closes the screen and keeps everything
        AppDriver d = AppDriver.start(new Intent(app, MCountrySelectionActivity.class));
        assertEquals("United States", SettingsTest.text(d, "tv_country_name"));
        d.back();
        // Either no activity is left or the country screen is finishing, both meaning that back
        // closed it.
        assertTrue(d.current() == null || d.current().isFinishing());
        assertEquals("R1", SharedPreferrenceUtil.preferredRetailerID(app));

        // The screen is captured here because after back d.current() may no longer be this
        // activity, while its result and finishing state are still needed.
        d = AppDriver.start(new Intent(app, MCountrySelectionActivity.class));
        final MCountrySelectionActivity screen = (MCountrySelectionActivity) d.current();
        d.click("v_select_country");
        CustomNumberPicker picker = (CustomNumberPicker) d.view("numberPicker");
        // Sets the picker's index directly before the tap, so the tap confirms that entry.
        picker.setValue(1);
        // a tap in the middle of the picker takes the country and closes it
        float x = picker.getWidth() / 2f, y = picker.getHeight() / 2f;
        // A down and an up at the same point 50 ms apart, with no move, so the picker treats it as
        // a tap and not a fling.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        d.settle();
        assertEquals("United Kingdom", SettingsTest.text(d, "tv_country_name"));
        d.back();
        // Waits on the captured screen, because closing after a country change is not immediate.
        SettingsTest.waitUntil(d, () -> screen.isFinishing());

        // The result code is read through Robolectric's shadow, since Activity exposes no getter
        // for it.
        assertEquals(16, Shadows.shadowOf(screen).getResultCode());
        assertEquals("GB", app.getCountryCodeUsed());
        assertEquals("GB", SharedPreferrenceUtil.selectedCountryCode(app));
        assertEquals("", SharedPreferrenceUtil.preferredRetailerID(app));
        assertEquals("", SharedPreferrenceUtil.preferredRetailerName(app));
        assertNull(KAAccountManager.getInstance().getKaToken());
        assertNull(StoreInfo.loadSelectedStore(app));
        // The country info and non-empty catalogs show that the start data was loaded again for
        // GB.
        assertEquals("GB", app.getCountryInfo().countryCode);
        assertNotNull(app.getCatalogs());
        assertFalse(app.getCatalogs().isEmpty());
    }
}
