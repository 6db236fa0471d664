/*
 * Checks that LocationUtil.getCuttentLocation stores a position in the static
 * LocationUtil.locationCurrent and then runs its callback once. setUp resets that static field,
 * registers a single country "US" with a centre point and selects it, grants fine and coarse
 * location, and turns on the GPS and network providers of Robolectric's shadow LocationManager.
 * Callbacks are counted in an int array. The tests then check that count and the stored
 * coordinates: at once, after advancing the main looper's clock, or after feeding a location
 * through the shadow manager.
 */
package com.ralrilin.kodakmomentslib.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.LaunchApp;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.CountryInfo;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Where the phone is, for the start (the country) and the store finder: a known fix, no fix (the
 * country's centre stays; without Google Play services the AMap client is asked and gives up),
 * and China, where the AMap client finds the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    /**
     * A one-element array lets the lambda in locate() increment it. JUnit builds a new test
     * instance per test, so the count starts at zero each time.
     */
    private final int[] callbacks = new int[1];

    @Before
    public void setUp() {
        // The field is static and outlives a test, so without this a fix from an earlier test
        // could pass these assertions.
        LocationUtil.locationCurrent = null;
        CountryInfo us = new CountryInfo();
        us.countryCode = "US";
        us.countryAttributes.put("CenterPointLatitude", "40.7128");
        us.countryAttributes.put("CenterPointLongitude", "-74.0060");
        KM2Application.getInstance().setCountryInfos(Collections.singletonList(us));
        KM2Application.getInstance().setCountryCodeUsed("US");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    private void locate() {
        new LocationUtil().getCuttentLocation(app, () -> callbacks[0]++);
    }

    @Test
    public void knownFixIsThePosition() {
        LaunchApp.placePhone(51.5, -0.12);
        locate();
        // The count is already 1 without idling the looper, so with a placed phone the callback
        // runs inside the call itself.
        assertEquals(1, callbacks[0]);
        assertEquals(51.5, LocationUtil.locationCurrent.getLatitude(), 1e-9);
        assertEquals(-0.12, LocationUtil.locationCurrent.getLongitude(), 1e-9);
    }

    @Test
    public void withoutFixTheCountryCentreStaysAndTheStartGoesOn() {
        locate();
        assertEquals(0, callbacks[0]);
        // Runs the main-looper messages due within the next 11 seconds; the callback fires only
        // then, not during the call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(1, callbacks[0]);
        // 40.7128 is the US centre latitude set in setUp, so with no fix the stored position is
        // the country centre.
        assertEquals(40.7128, LocationUtil.locationCurrent.getLatitude(), 1e-9);
    }

    @Test
    public void inChinaTheAMapClientFindsThePhone() {
        KM2Application.getInstance().setCountryCodeUsed("CN");
        locate();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        shadowOf(lm).simulateLocation(fix);
        // Runs whatever the simulated location posted to the main looper before the count and
        // coordinates are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, callbacks[0]);
        assertEquals(31.23, LocationUtil.locationCurrent.getLatitude(), 1e-9);
        assertEquals(121.47, LocationUtil.locationCurrent.getLongitude(), 1e-9);
    }
}
