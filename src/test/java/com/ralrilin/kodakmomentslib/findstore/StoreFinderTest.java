package com.ralrilin.kodakmomentslib.findstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.AppDriver;
import com.ralrilin.kodakmomentslib.InitialLoad;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.LaunchApp;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.WebStandInRule;
import com.ralrilin.kodakmomentslib.activity.findkiosk.MFindKioskActivity;
import com.ralrilin.kodakmomentslib.activity.findstore.MDestinationStoreSelectionActivity;
import com.ralrilin.kodakmomentslib.culumus.bean.storelocator.StoreInfo;
import com.ralrilin.kodakmomentslib.fragment.mobile.FindStoreFragment;
import com.ralrilin.kodakmomentslib.util.LocationUtil;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Find a kiosk near the phone, and a store by a typed place; list, map, details, choice. */
@RunWith(RobolectricTestRunner.class)
public class StoreFinderTest {
    @Rule
    public final WebStandInRule web = new WebStandInRule();

    @Before
    public void setUp() throws Exception {
        web.useCountry("US");
        LocationUtil.locationCurrent = null;
        FindStoreFragment.selectedStore = null;
        FindStoreFragment.isWifiLocator = false;
        StoreInfo.clearSelectedStore(KM2Application.getInstance());
    }

    /** Waits until the first row names the store, while the phone's clock runs (the finder searches after 500 ms). */
    private static void waitForFirstRow(AppDriver d, String name) {
        d.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View row = d.find("tv_store_name");
            return row != null && name.equals(((TextView) row).getText().toString());
        });
    }

    private static String text(AppDriver d, String id) {
        return ((TextView) d.view(id)).getText().toString();
    }

    private static AppDriver open(Class<?> screen, boolean wifiLocator) {
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), screen));
        return AppDriver.start(wifiLocator ? intent.putExtra("isWifiLocator", true) : intent);
    }

    @Test
    public void findsKioskNearPhoneThenChoosesStoreFoundByPlace() throws Exception {
        // the kiosk finder from the Shop tab's row: kiosks (Wi-Fi stores) around the phone
        LaunchApp.placePhone(40.75, -73.99);
        InitialLoad.of(web, "US");
        AppDriver d = LaunchApp.shopAction("wifi-store-finder-workflow");
        assertTrue(d.current() instanceof MFindKioskActivity);
        waitForFirstRow(d, "Corner Photo Midtown");
        assertEquals(1, ((ListView) d.view("lv_store_list")).getAdapter().getCount());
        assertEquals("0.5 mi", text(d, "tv_store_miles"));
        // the map: the nearest store's pin has its window open
        d.click("btn_store_list_showmethod");
        assertEquals(View.VISIBLE, d.view("findstore_sv").getVisibility());
        assertEquals("Corner Photo Midtown", text(d, "infoWindow_findStore_storeName"));

        // choosing a destination store: stores near the phone, then by a typed city
        d = open(MDestinationStoreSelectionActivity.class, false);
        waitForFirstRow(d, "Corner Photo Midtown");
        d.type("etxt_findStore_search", "Hoboken").click("iv_findStore_search");
        waitForFirstRow(d, "Corner Photo Hoboken");
        assertTrue(((ListView) d.view("lv_store_list")).getAdapter().getCount() > 1);
        // its details
        d.click("img_store_info");
        assertEquals("201-555-0103", text(d, "tv_store_tel"));
        AppDriver.windows().get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppDriver.windows().get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        d.settle();
        // the first row is chosen; Done keeps it as the selected store
        assertTrue(d.view("txt_actionbar_right").isEnabled());
        d.click("txt_actionbar_right");
        assertEquals("Corner Photo Hoboken", StoreInfo.loadSelectedStore(KM2Application.getInstance()).name);

        // the settings' look at it in a new process: the saved store, not "no store selected"
        FindStoreFragment.selectedStore = null;
        d = AppDriver.start(new Intent(KM2Application.getInstance(), MDestinationStoreSelectionActivity.class).putExtra("isFromSetting", true));
        waitForFirstRow(d, "Corner Photo Hoboken");
        assertFalse(d.dump().contains(KM2Application.getInstance().getString(R.string.KMSelectedStore_NotFound)));
        // left at once: its delayed set-up does not run on the closed screen
        open(MDestinationStoreSelectionActivity.class, false).back();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }
}
