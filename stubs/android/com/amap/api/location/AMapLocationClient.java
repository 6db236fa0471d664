// Stand-in for the AMap location SDK's client (com.amap.api.location, not served by any registry).
// It asks the platform LocationManager: the last known fix, or live fixes from the network (and
// GPS in high accuracy) until stopped. Without permission or provider, or without a fix within
// FIX_TIMEOUT_MS, the listener hears a failure (a non-zero error code).
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    static final long FIX_TIMEOUT_MS = 10000;

    private final Context mContext;
    private final LocationManager mManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private boolean mGotFix;

    private final LocationListener mUpdates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mGotFix = true;
            mHandler.removeCallbacks(mTimeout);
            // The platform fix is passed on unchanged, so its coordinates are the platform's
            // WGS-84 ones, unlike the AMap SDK, which reports GCJ-02 coordinates within China.
            deliver(new AMapLocation(location));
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

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            if (!mGotFix) {
                deliver(new AMapLocation("amap", AMapLocation.ERROR_NO_FIX));
            }
        }
    };

    public AMapLocationClient(Context context) {
        mContext = context;
        mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    /** The newest last known fix of the providers, or null. */
    public AMapLocation getLastKnownLocation() {
        Location newest = null;
        if (permitted()) {
            for (String provider : providers()) {
                Location fix = mManager.getLastKnownLocation(provider);
                if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                    newest = fix;
                }
            }
        }
        return newest == null ? null : new AMapLocation(newest);
    }

    public void startLocation() {
        List<String> enabled = new ArrayList<String>();
        if (permitted()) {
            for (String provider : providers()) {
                if (mManager.isProviderEnabled(provider)) {
                    enabled.add(provider);
                }
            }
        }
        if (enabled.isEmpty()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(new AMapLocation("amap", AMapLocation.ERROR_NO_PROVIDER));
                }
            });
            return;
        }
        mGotFix = false;
        for (String provider : enabled) {
            mManager.requestLocationUpdates(provider, 2000, 0, mUpdates, Looper.getMainLooper());
        }
        mHandler.postDelayed(mTimeout, FIX_TIMEOUT_MS);
    }

    public void stopLocation() {
        mHandler.removeCallbacks(mTimeout);
        if (permitted()) {
            mManager.removeUpdates(mUpdates);
        }
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    private void deliver(AMapLocation location) {
        if (mListener != null) {
            mListener.onLocationChanged(location);
        }
    }

    private List<String> providers() {
        List<String> providers = new ArrayList<String>();
        providers.add(LocationManager.NETWORK_PROVIDER);
        if (mOption.isHighAccuracy()) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        return providers;
    }

    private boolean permitted() {
        return mContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || mContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
