/*
 * A plain holder for a latitude and longitude pair; both read 0.0 until their setters are called.
 */
package com.ralrilin.kodakmomentslib.bean;

/** The device's last known position. */
public class LocationCurrent {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
