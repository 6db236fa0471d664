// Stand-in for Google Maps' map fragment (play-services-maps: 16.x is not served, and 17+ extends
// androidx's Fragment, which cannot be a child of the app's android.support fragments). Like the
// SDK it needs the API key in the manifest's meta-data "com.google.android.geo.API_KEY"; the map
// exists once the view is made (getMap() is null before).
package com.google.android.gms.maps;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    static final String API_KEY = "com.google.android.geo.API_KEY";

    private MapSurface mSurface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            ApplicationInfo info = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null || info.metaData.getString(API_KEY, "").isEmpty()) {
                throw new IllegalStateException("API key not found: add <meta-data android:name=\"" + API_KEY + "\"> to the manifest's application");
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        mSurface = new MapSurface(getActivity());
        return mSurface;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mSurface = null;
    }

    /** The map, once the view is made; else null. */
    public GoogleMap getMap() {
        return mSurface == null ? null : mSurface.mMap;
    }
}
