// Stand-in for the AMap search SDK's geocode query (com.amap.api.services.geocoder, not served):
// a place name, within a city when one is given.
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    final String mLocationName;
    final String mCity;

    public GeocodeQuery(String locationName, String city) {
        mLocationName = locationName;
        mCity = city;
    }
}
