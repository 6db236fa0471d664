/*
 * Finds a latitude and longitude and stores it in the shared static locationCurrent, then tells an
 * optional LocationFindInterface when a real fix is found. getCuttentLocation first seeds the
 * value with the selected country's center point, then tries the last fix known to the GPS and
 * network providers of LocationManager. If there is none, it hands off to AutoNaviLocation when
 * the country code in use is "CN"; otherwise it connects a GoogleApiClient, and onConnected reads
 * the fused provider's last location and disconnects. AutoNaviLocation is also used when Play
 * services are unavailable or the fused provider has no fix.
 */
package com.ralrilin.kodakmomentslib.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.bean.LocationCurrent;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.CountryInfo;
import com.ralrilin.kodakmomentslib.interfaces.LocationFindInterface;
import com.ralrilin.kodakmomentslib.widget.AutoNaviLocation;

public class LocationUtil extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{

    /**
     * Static, so the last coordinates found outlive this instance and are shared by every caller;
     * it is created on the first lookup.
     */
    public static LocationCurrent locationCurrent = null;
    private Context mContext;
    /**
     * Cached fix: once it is set, later calls on the same instance skip the provider queries and
     * reuse it.
     */
    private Location location;
    private GoogleApiClient googleApiClientclient = null;
    /**
     * Optional; when null, results are only written to locationCurrent and AutoNaviLocation is
     * built without a listener.
     */
    private LocationFindInterface locationFindInterface;

    public LocationUtil()
    {
        location = null;
        googleApiClientclient = null;
        locationFindInterface = null;
    }

    public void getCuttentLocation(Context context, LocationFindInterface locationFindInterface)
    {
        // Stored before delegating so that every completion path, including the Google and
        // AutoNaviLocation fallbacks, can reach it.
        this.locationFindInterface = locationFindInterface;
        getCuttentLocation(context);
    }

    public void getCuttentLocation(Context context)
    {
        mContext = context;

        if (null == locationCurrent)
        {
            locationCurrent = new LocationCurrent();
        }
        // Seeds the result with the country's center point so locationCurrent holds a coordinate
        // even if every lookup below fails; Double.valueOf parses both attributes, so they must be
        // numeric strings.
        CountryInfo mCountryInfos = KM2Application.getInstance().getCountryInfo();
        if(mCountryInfos != null){
            if(mCountryInfos.countryAttributes != null) {
                double CenterPointLatitude = Double.valueOf(mCountryInfos.countryAttributes.get("CenterPointLatitude"));
                double CenterPointLongitude = Double.valueOf(mCountryInfos.countryAttributes.get("CenterPointLongitude"));

                locationCurrent.setLongitude(CenterPointLongitude);
                locationCurrent.setLatitude(CenterPointLatitude);
            }
        }

        LocationManager locationManager = (LocationManager) context .getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // When both providers are disabled, the queries are skipped and a first call goes straight
        // to the fallbacks with location still null.
        if (gps || network)
        {
            if (location == null)
            {
                // Without either location permission the method returns here with only the country
                // center stored, and locationFindFinishListener is not called on this path.
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                // GPS is tried first, and the network provider's last fix is used only when GPS
                // has none.
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null)
                {
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }
        }
        // A fix overwrites the country center and completion is reported at once; otherwise the
        // lookup continues asynchronously in another component.
        if (location != null)
        {
            locationCurrent.setLongitude(location.getLongitude());
            locationCurrent.setLatitude(location.getLatitude());
            locationFindDone();
        }
        else
        {
            // For the country code "CN" the Google route is skipped entirely; the only choice left
            // is whether AutoNaviLocation gets the listener.
            if(KM2Application.getInstance().getCountryCodeUsed().equals("CN")){
                if (null != locationFindInterface) {
                    new AutoNaviLocation(mContext, locationFindInterface);
                } else {
                    new AutoNaviLocation(mContext);
                }
            }else {
                getLocationByGoogleService();
            }
        }
    }

    private boolean checkPlayServices()
    {
        // Any status other than ConnectionResult.SUCCESS, for example missing or outdated
        // services, counts as unavailable.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
        return resultCode == ConnectionResult.SUCCESS;
    }

    private void getLocationByGoogleService()
    {
        if (checkPlayServices())
        {
            buildGoogleApiClient();
            if (null != googleApiClientclient)
            {
                // connect is asynchronous: results arrive later through onConnected, so this
                // method returns before any location is known.
                googleApiClientclient.connect();
            }
        }
        else
        {
            if (null != locationFindInterface)
            {
                new AutoNaviLocation(mContext, locationFindInterface);
            }
            else
            {
                new AutoNaviLocation(mContext);
            }
        }
    }

    synchronized private void buildGoogleApiClient()
    {
        // Registers this object for both connection callbacks and adds only the LocationServices
        // API, which is all that the update request and getLastLocation use.
        googleApiClientclient = new GoogleApiClient.Builder(mContext).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
    }

    private void displayLocation()
    {
        // getLastLocation needs a connected client, which is why this runs only from onConnected;
        // if neither permission is granted, nothing is stored and no callback fires.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            location = LocationServices.FusedLocationApi.getLastLocation(googleApiClientclient);
            if (location != null)
            {
                locationCurrent.setLongitude(location.getLongitude());
                locationCurrent.setLatitude(location.getLatitude());
                locationFindDone();
            }
            else
            {
                // fall back to AutoNavi location
                if (null != locationFindInterface)
                {
                    new AutoNaviLocation(mContext, locationFindInterface);
                }
                else
                {
                    new AutoNaviLocation(mContext);
                }
            }
        }

    }

    private void createLocationRequest()
    {
        // Asks for high-accuracy updates every 10 s, at most every 5 s; onLocationChanged is
        // empty, and disConnect removes the request right after the last fix is read.
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000); // Fastest update interval
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClientclient, mLocationRequest, locationListener);
        }
    }

    @Override
    public void onConnected(Bundle bundle)
    {
        // Updates are requested and the last location is read before disConnect, so both calls run
        // on a connected client.
        createLocationRequest();
        displayLocation();
        disConnect();
    }

    @Override
    public void onConnectionSuspended(int cause)
    {
    }

    /**
     * No handling: a failed or suspended connection leaves locationCurrent at its earlier value
     * and never calls the listener.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
    {
    }

    private LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
        }
    };

    private void disConnect()
    {
        // Updates are removed before disconnect, because removeLocationUpdates needs the client
        // still connected.
        if (googleApiClientclient != null)
        {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClientclient,locationListener);
            googleApiClientclient.disconnect();
        }
    }

    private void locationFindDone()
    {
        // Reached only after a real fix has been written, never for the country-center seed.
        if (null != locationFindInterface)
        {
            locationFindInterface.locationFindFinishListener();
        }
    }
}
