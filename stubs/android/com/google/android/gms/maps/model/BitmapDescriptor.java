// Stand-in for Google Maps' marker picture (play-services-maps 16 is not served): a drawable.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int mResId;

    BitmapDescriptor(int resId) {
        mResId = resId;
    }

    /** The drawable resource of the picture. */
    public int getResourceId() {
        return mResId;
    }
}
