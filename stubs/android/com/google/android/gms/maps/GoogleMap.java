// Stand-in for Google Maps' map (play-services-maps: 16.x is not served, 17+ is built on androidx
// and cannot sit in an android.support fragment). It keeps the camera and the markers, draws the
// markers on a plain surface (no map tiles), opens a marker's info window from the adapter, and
// answers taps on markers and drags that move the camera.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap implements Marker.Host {
    public interface OnMarkerClickListener {
        /** True when the tap is handled; else the map centres on the marker and opens its window. */
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        /** The whole window, or null for the default frame around getInfoContents. */
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapSurface mSurface;
    private final UiSettings mUiSettings = new UiSettings();
    final List<Marker> mMarkers = new ArrayList<Marker>();
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 2);
    private OnMarkerClickListener mOnMarkerClickListener;
    private InfoWindowAdapter mInfoWindowAdapter;
    private boolean mMyLocationEnabled;

    GoogleMap(MapSurface surface) {
        mSurface = surface;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        mMarkers.add(marker);
        mSurface.invalidate();
        return marker;
    }

    /** Removes every marker and its open info window. */
    public void clear() {
        mMarkers.clear();
        mSurface.showWindow(null, null);
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    /** Moves the camera at once (the stand-in does not animate). */
    public void animateCamera(CameraUpdate update) {
        mCamera = new CameraPosition(update.mTarget, update.mZoom != null ? update.mZoom : mCamera.zoom);
        mSurface.cameraMoved();
    }

    public Projection getProjection() {
        return new Projection(mCamera, mSurface.getWidth(), mSurface.getHeight(), mSurface.getResources().getDisplayMetrics().density);
    }

    @Override
    public void showInfoWindow(Marker marker) {
        if (!mMarkers.contains(marker)) {
            return;
        }
        View window = null;
        if (mInfoWindowAdapter != null) {
            window = mInfoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = mInfoWindowAdapter.getInfoContents(marker);
            }
        }
        mSurface.showWindow(marker, window);
    }

    /** A tap on a marker: the listener first, else centre on it and open its window. */
    void markerTapped(Marker marker) {
        if (mOnMarkerClickListener != null && mOnMarkerClickListener.onMarkerClick(marker)) {
            return;
        }
        animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        showInfoWindow(marker);
    }
}
