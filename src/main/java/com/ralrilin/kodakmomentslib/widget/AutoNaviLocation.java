/*
 * Obtains one device position through the AMap location client and publishes it to the shared
 * LocationUtil.locationCurrent. The constructor runs init at once. A cached last-known position is
 * copied straight into the shared location. Otherwise a location request starts with this object
 * as its listener. The first successful callback stores the coordinates, notifies the optional
 * onLatlngListener, updates the shared location, and then stops and destroys the client, so
 * updates end after one fix.
 */
package com.ralrilin.kodakmomentslib.widget;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.model.LatLng;
import com.ralrilin.kodakmomentslib.interfaces.LocationFindInterface;
import com.ralrilin.kodakmomentslib.util.LocationUtil;

public class AutoNaviLocation  implements AMapLocationListener{
    private Context context;
    public LocationSource.OnLocationChangedListener mListener;
    public AMapLocationClient mlocationClient;
    private LocationFindInterface locationFindInterface;
    private AMapLocationClientOption mLocationOption;
    private LatLng latlng;
    /**
     * Set through getOnLatlngListener and read only in onLocationChanged, so it hears nothing when
     * init used the last-known position.
     */
    private onLatlngListener listener;

    public LatLng getLatlng() {
        return latlng;
    }

    public void setLatlng(LatLng latlng) {
        this.latlng = latlng;
    }

    public AutoNaviLocation(Context context, LocationFindInterface locationFindInterface) {
        this.context = context;
        this.locationFindInterface = locationFindInterface;
        init();
    }

    public AutoNaviLocation(Context context) {
        this.context = context;
        init();
    }

    /**
     * When a last-known location exists no request is started, so neither onLocationChanged nor
     * locationFindInterface is ever called for this instance.
     */
    public void init() {
        mlocationClient = new AMapLocationClient(context.getApplicationContext());
        AMapLocation location = mlocationClient.getLastKnownLocation();
        if (location==null){
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }else {
            LocationUtil.locationCurrent.setLongitude(location.getLongitude());
            LocationUtil.locationCurrent.setLatitude(location.getLatitude());
        }
    }

    /**
     * Nulling the client after onDestroy makes repeated calls fail the null check and do nothing.
     */
    public void stoplocation() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
            mLocationOption = null;
        }
    }

    public void getOnLatlngListener(onLatlngListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // An error code of zero is the only case treated as a fix; failed callbacks skip to
            // the finish notification below.
            if (amapLocation.getErrorCode() == 0) {
                amapLocation.getLatitude();
                amapLocation.getLongitude();
                latlng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                setLatlng(latlng);
                if (listener != null) {
                    listener.onLocationLatlng(latlng);
                }
                if (latlng != null) {
                    LocationUtil.locationCurrent.setLongitude(latlng.longitude);
                    LocationUtil.locationCurrent.setLatitude(latlng.latitude);
                }
                // Stopping here makes the lookup one-shot: later positions are not delivered
                // unless init runs again.
                if (latlng != null){
                    stoplocation();
                }
            }
        }
        // Runs after both successful and failed callbacks, so the finish signal does not mean a
        // position was found.
        if (locationFindInterface != null) {
            locationFindInterface.locationFindFinishListener();
        }
    }


    public interface onLatlngListener {
        void onLocationLatlng(LatLng latlng);
    }
}
