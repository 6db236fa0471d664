// Stand-in for the AMap search SDK's place of a point (com.amap.api.services.geocoder, not served).
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String mProvince;
    private final String mCity;

    public RegeocodeAddress(String province, String city) {
        mProvince = province;
        mCity = city;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }
}
