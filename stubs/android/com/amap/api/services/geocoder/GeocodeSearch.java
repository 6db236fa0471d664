// Stand-in for the AMap search SDK's geocoder (com.amap.api.services.geocoder, not served by any
// registry): hands the lookup to the platform's android.location.Geocoder.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeocodeSearch {
    private final Geocoder mGeocoder;

    public GeocodeSearch(Context context) {
        mGeocoder = new Geocoder(context, Locale.CHINA);
    }

    /** Up to five places of that name (in the query's city), best first; runs synchronously. */
    public List<GeocodeAddress> getFromLocationName(GeocodeQuery query) throws IOException {
        String name = query.mCity == null || query.mCity.isEmpty() ? query.mLocationName : query.mLocationName + ", " + query.mCity;
        List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
        List<Address> addresses = mGeocoder.getFromLocationName(name, 5);
        if (addresses != null) {
            for (Address address : addresses) {
                found.add(new GeocodeAddress(new LatLonPoint(address.getLatitude(), address.getLongitude())));
            }
        }
        return found;
    }

    /** Hears the results of the SDK's asynchronous look-ups (place to point, point to place). */
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
