// Stand-in for the AOSP camera application's LocationManager (com.android.camera, a host program
// no registry serves). It follows the device's location only while recording is switched on
// (the "store location" camera setting); otherwise getCurrentLocation() has no location.
package com.android.camera;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

public class LocationManager {
    private static final String TAG = "CAM_LocationManager";

    public interface Listener {
        void showGpsOnScreenIndicator(boolean hasSignal);
        void hideGpsOnScreenIndicator();
    }

    private final Context mContext;
    private final Listener mListener;
    private boolean mRecordLocation;
    private Location mLast;

    /**
     * One listener serves both providers, so the newest location from either one wins, unlike the
     * camera application, which keeps one listener for each provider and prefers GPS.
     */
    private final LocationListener mUpdates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mLast = location;
            if (mListener != null) mListener.showGpsOnScreenIndicator(true);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationManager(Context context, Listener listener) {
        mContext = context;
        mListener = listener;
    }

    /** The latest location while recording; null when recording is off or nothing was received. */
    public Location getCurrentLocation() {
        return mRecordLocation ? mLast : null;
    }

    public void recordLocation(boolean recordLocation) {
        if (mRecordLocation == recordLocation) return;
        mRecordLocation = recordLocation;
        android.location.LocationManager lm =
                (android.location.LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (recordLocation) {
            try {
                for (String provider : new String[] {android.location.LocationManager.NETWORK_PROVIDER,
                        android.location.LocationManager.GPS_PROVIDER}) {
                    if (lm.getAllProviders().contains(provider)) {
                        lm.requestLocationUpdates(provider, 1000, 0f, mUpdates);
                        Location known = lm.getLastKnownLocation(provider);
                        if (known != null) mLast = known;
                    }
                }
            } catch (SecurityException e) {
                Log.w(TAG, "no permission to follow the location", e);
            }
        } else {
            lm.removeUpdates(mUpdates);
            mLast = null;
            if (mListener != null) mListener.hideGpsOnScreenIndicator();
        }
    }
}
