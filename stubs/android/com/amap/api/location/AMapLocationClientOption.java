// Stand-in for the AMap location SDK's request options (com.amap.api.location, not served): the
// mode; high accuracy asks the satellites as well as the network.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Hight_Accuracy }

    private AMapLocationMode mMode;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        mMode = mode;
        return this;
    }

    boolean isHighAccuracy() {
        return mMode == AMapLocationMode.Hight_Accuracy;
    }
}
