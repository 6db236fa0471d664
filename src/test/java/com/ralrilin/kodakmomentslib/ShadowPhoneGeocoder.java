package com.ralrilin.kodakmomentslib;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's geocoder in every test (robolectric.properties): it finds no place, as Robolectric's
 * own does; but it also answers the synchronous lookups the program makes, which on SDK 33+ would
 * otherwise wait a minute for a geocoding service that Robolectric does not have.
 */
@Implements(Geocoder.class)
public class ShadowPhoneGeocoder {
    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return new ArrayList<Address>();
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        return new ArrayList<Address>();
    }
}
