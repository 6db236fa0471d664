// Stand-in for Google Maps' UI switches (play-services-maps 16 is not served). The stand-in map
// draws neither zoom controls nor a my-location button, so the switches are only kept.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean mZoomControls = true;
    private boolean mMyLocationButton = true;

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControls = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButton = enabled;
    }

}
