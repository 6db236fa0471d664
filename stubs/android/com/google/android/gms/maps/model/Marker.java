// Stand-in for Google Maps' marker (play-services-maps 16 is not served): a pin on a map that can
// open its info window.
package com.google.android.gms.maps.model;

public final class Marker {
    /** The map the marker is on: opens the info window. */
    public interface Host {
        void showInfoWindow(Marker marker);
    }

    private final Host mHost;
    private final MarkerOptions mOptions;

    public Marker(Host host, MarkerOptions options) {
        mHost = host;
        mOptions = options;
    }

    public LatLng getPosition() {
        return mOptions.getPosition();
    }

    public BitmapDescriptor getIcon() {
        return mOptions.getIcon();
    }

    public void showInfoWindow() {
        mHost.showInfoWindow(this);
    }
}
