// Stand-in for the AMap location SDK's fix (com.amap.api.location, not served by any registry):
// a platform Location with an error code, 0 for a good fix.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    /** No location permission, or no location provider switched on. */
    public static final int ERROR_NO_PROVIDER = 12;
    /** No fix came in time. */
    public static final int ERROR_NO_FIX = 4;

    private int mErrorCode;

    public AMapLocation(Location fix) {
        super(fix);
    }

    AMapLocation(String provider, int errorCode) {
        super(provider);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
