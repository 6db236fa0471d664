/*
 * Hosts an AMap MapView inside a support Fragment and implements the find-store map contract:
 * placing store markers, showing their info windows, moving the camera and measuring the visible
 * area. Fragment lifecycle calls are forwarded to the MapView, and setupMapAndClient must run
 * after onCreateView so the map object can be taken from the view. The map drives location through
 * activate and deactivate, which create and destroy the location client; each good fix is passed
 * back to the map's listener and kept in latlng. The markers list follows the order of the stores
 * list, so one index links marker clicks, info windows and the FindStoreListener.
 */
package com.ralrilin.kodakmomentslib.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.bean.LocationCurrent;
import com.ralrilin.kodakmomentslib.culumus.bean.storelocator.StoreInfo;
import com.ralrilin.kodakmomentslib.fragment.mobile.FindStoreFragment;
import com.ralrilin.kodakmomentslib.interfaces.FindStoreInterface;
import com.ralrilin.kodakmomentslib.interfaces.FindStoreListener;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.widget.mobile.MScrollView;

import java.util.ArrayList;
import java.util.List;

public class AutoNaviMap extends Fragment implements LocationSource, FindStoreInterface,AMapLocationListener, AMap.OnCameraChangeListener, AMap.OnMapTouchListener {
    private Context mContext;
    private LayoutInflater inflater;
    private MapView mMapview;
    private View view;
    public AMap aMap;
    /**
     * Listener handed over by the map in activate; while it is null, incoming fixes are ignored.
     */
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private LatLng latlng;
    private CameraPosition cameraPosition;

    public LatLng getLatlng() {
        return latlng;
    }

    public void setLatlng(LatLng latlng) {
        this.latlng = latlng;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setCameraPosition(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    public void setListener(OnTouchListener mOnTouchListener) {
        this.mOnTouchListener = mOnTouchListener;
    }

    /**
     * Receives true at the start of a press and false for every other touch action, as decided in
     * onTouch.
     */
    private OnTouchListener mOnTouchListener;
    public interface OnTouchListener{

        void onTouch(boolean isTouch);
    }
    public interface onMapTouchListener{

        void onTouch(MotionEvent event);
    }
    private onMapTouchListener listener;
    private AMapLocationClientOption mLocationOption;
    private boolean isEventFromGoogleMap;
    private boolean isEventFromGaodeMap;
    private Activity activity;
    /**
     * Holds one entry per store passed to addMarkersToMap, with null where a marker could not be
     * created, so an index here equals that store's index.
     */
    private List<Marker> markers;
    private final float defaultMaxZoom = 15f;
    private final float defaultMinZoom = 8f;
    private final float defaultZoom = 10f;
    private FindStoreListener findStoreListener;
    /**
     * Read once when the fragment object is constructed; later changes in ShoppingCartManager are
     * not seen by addMarkersToMap.
     */
    private boolean selectedStoreValid=  ShoppingCartManager.getInstance().isStoreValid(); //whether the selected store is still valid


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        activity = getActivity();
        this.inflater =inflater;
        view = inflater.inflate(R.layout.gaode_view, null);
        mMapview = (MapView) view.findViewById(R.id.map);
        // Passing the saved state lets the MapView restore itself; the MapView needs this onCreate
        // call before it is used.
        mMapview.onCreate(savedInstanceState);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapview.onResume();

    }
    @Override
    public void onPause() {
        super.onPause();
        mMapview.onPause();
        // Deactivating on pause stops and destroys the location client; when the map calls
        // activate again, a fresh client is built.
        deactivate();

    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapview.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapview.onDestroy();
        // The client is usually already null here, because deactivate ran on pause.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes that arrive after deactivate cleared mListener are dropped, and latlng keeps its
        // last value.
        if (mListener != null&&amapLocation != null) {
            if (amapLocation != null &&amapLocation!= null
                    && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                amapLocation.getLatitude();
                amapLocation.getLongitude();
                latlng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                setLatlng(latlng);

            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // Only one client is created; calling activate again while a client exists just swaps the
        // listener.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(mContext);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            // High accuracy mode is chosen here, while AutoNaviLocation starts with default
            // options.
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }
    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    public void setOnMapTouchListener(onMapTouchListener listener){
        this.listener = listener;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }
    @Override
    public void onTouch(MotionEvent event) {
        if (listener != null){
            listener.onTouch(event);
        }

        // A press start resets the drag count in ShoppingCartManager to zero and reports true;
        // moves and releases report false. For example, ACTION_DOWN gives true and the following
        // ACTION_MOVE gives false.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ShoppingCartManager.getInstance().setDragMoveAccount(0);
            isEventFromGoogleMap = true;
        }else {
            isEventFromGoogleMap = false;
        }
        mOnTouchListener.onTouch(isEventFromGoogleMap);
    }

    private void setUpMap() {
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);
        aMap.setOnMapTouchListener(this);
        aMap.setOnCameraChangeListener(this);// 对amap添加移动地图事件监听器
    }

    @Override
    public void setupMapAndClient() {
        // The map object is fetched only once; later calls reuse it and reapply the listeners and
        // settings.
        if(aMap==null) {
            aMap = mMapview.getMap();
        }
        if (aMap != null) {
            aMap.setLocationSource(this);// 设置定位监听
            aMap.setOnMarkerClickListener(onMarkerClickListener);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
            aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
            aMap.setOnMapTouchListener(this);
        }
    }
    public void setInfoWindow(final List<StoreInfo>stores){
       // Returning null from getInfoWindow keeps the default window frame and takes its body from
       // getInfoContents.
       AMap.InfoWindowAdapter mInfoWindowAdapter = new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }
            @Override
            public View getInfoContents(Marker marker) {
                View inforContent = getActivity().getLayoutInflater().inflate(R.layout.info_window_find_store, null);
                TextView storeName = (TextView) inforContent.findViewById(R.id.infoWindow_findStore_storeName);
                TextView storeAdd = (TextView) inforContent.findViewById(R.id.infoWindow_findStore_storeaddress);
                if (aMap != null&&stores!=null&&stores.size()!=0) {
                    // The marker's index in markers is used as an index into stores, which works
                    // because addMarkersToMap builds both lists in the same order.
                    int index = getPositionByMarker(marker);
                    storeName.setText(stores.get(index).name);
                    storeAdd.setText(stores.get(index).address.address1);
                }
                return inforContent;
            }
        };
        if (aMap != null) {
            aMap.setInfoWindowAdapter(mInfoWindowAdapter);
        }

    }
    /**
     * Notifies the find-store listener of the clicked marker's position and shows its info window.
     */
    private AMap.OnMarkerClickListener onMarkerClickListener = new AMap.OnMarkerClickListener() {

        @Override

        public boolean onMarkerClick(Marker marker) {
            // 监听marker被点击事件,返回值为true时，click事件被消耗，即不会再响应onInfoWindowClick()方法的回调，默认返回false
            if (aMap == null) {
                return false;
            }
            int position = getPositionByMarker(marker);
            // The listener receives the marker's index in markers, or -1 when the clicked marker
            // is not in the list.
            findStoreListener.OnClick(position);
            if (marker != null) {
                marker.showInfoWindow();
            }
            return false;
        }
    };

    /**
     * Searches markers linearly with equals and returns the first matching index, or -1 when the
     * list is null or holds no match.
     */
    private int getPositionByMarker(Marker marker) {
        int position = -1;
        if (markers != null) {
            for (int i = 0; i < markers.size(); i++) {
                Marker cMarker = markers.get(i);
                if (cMarker != null && cMarker.equals(marker)) {
                    position = i;
                    return  position;
                }
            }
            return position;
        }else {
            return position;
        }
    }
    /**
     * Declared to throw so that addMarkersToMap can catch a failure for one store and carry on
     * with the rest.
     */
    public static MarkerOptions createMapMaker(StoreInfo store) throws Exception {
        LatLng latlng = new LatLng(store.latitude, store.longitude);
        MarkerOptions markerOptions = new MarkerOptions().position(latlng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location)).title("");
        return markerOptions;
    }
    @Override
    public void addMarkersToMap(final List<StoreInfo> stores) {
        if(markers == null){
            markers = new ArrayList<Marker>();
        }
        if (aMap != null && stores != null && stores.size() > 0) {
            // Old entries are dropped from the list only; markers already drawn stay on the map
            // until clearMarkersFromMap calls aMap.clear.
            markers.clear();
            setInfoWindow(stores);
            for (int i = 0; i < stores.size(); i++) {
                StoreInfo store = stores.get(i);
                try {
                    MarkerOptions marker = createMapMaker(store);
                    markers.add(aMap.addMarker(marker));
                } catch (Exception e) {
                    e.printStackTrace();
                    // The null placeholder keeps later markers aligned with their store indices.
                    markers.add(null);
                }
            }
            if (stores.size() != 0) {
                // The second marker's window opens when there are at least two stores, a store was
                // selected in FindStoreFragment, and that selection is no longer valid; otherwise
                // the first marker's window opens. For example, three stores with an invalid
                // selected store open the window at index 1.
                if (stores.size() > 1 && FindStoreFragment.hasSelectedStore && !selectedStoreValid) {
                    if (markers.get(1) != null) {
                        markers.get(1).showInfoWindow();
                    }
                } else {
                    if (markers.get(0) != null) {
                        markers.get(0).showInfoWindow();
                    }
                }
            }
        }
    }

    @Override
    public void clearMarkersFromMap() {
        // aMap.clear removes every overlay on the map, not only store markers, and runs only once
        // the markers list has been created.
        if(markers != null){
            markers.clear();
            if(aMap != null){
                aMap.clear();
            }
        }
    }
    @Override
    public void animateMap(double latitude, double longitude) {
        if (aMap != null) {
            if (aMap != null)
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude,longitude), defaultZoom));
        }

    }
    @Override
    public boolean zoomLevelValid() {
        // Both bounds are exclusive: a zoom of 15 or 8 returns false, and 10 returns true.
        return aMap.getCameraPosition().zoom > defaultMinZoom && aMap.getCameraPosition().zoom < defaultMaxZoom;
    }

    @Override
    public LocationCurrent getTargetLocation() {
        // Returns a new LocationCurrent copied from the camera target, so later camera moves do
        // not change it.
        LocationCurrent targect = new LocationCurrent();
        LatLng mapLatLng = aMap.getCameraPosition().target;
                targect.setLatitude(mapLatLng.latitude);
                targect.setLongitude(mapLatLng.longitude);

        return targect;

    }

    @Override
    public double mapViewRadius(MScrollView vSvScrollPart) {
        double mile = 0.0;
        try {

            // The scroll part's left X is taken as the left edge of the visible map, measured at
            // the height of the map center.
            int leftX = (int) vSvScrollPart.getX();


            int centerX = aMap.getProjection().toScreenLocation(aMap.getCameraPosition().target).x;

            int centerY = aMap.getProjection().toScreenLocation(aMap.getCameraPosition().target).y;
            int leftY = centerY;
            int rightY = centerY;
            int rightX;
            // mirror the left edge across the map center
            rightX = centerX + (centerX - leftX);


            LatLng latLngLeft = aMap.getProjection().fromScreenLocation(new Point(
                    leftX, leftY));
            LatLng latLngRight = aMap.getProjection().fromScreenLocation(new Point(
                    rightX, rightY));

            // The two edge points go into the spherical law of cosines; the distance between the
            // edges is halved to a center-to-edge radius and then scaled into mile.
            double lat1 =  latLngLeft.latitude *0.017453292519943295;
            double lat2 =  latLngRight.latitude*0.017453292519943295;
            double lon1 =  latLngLeft.longitude*0.017453292519943295;
            double lon2 =  latLngRight.longitude*0.017453292519943295;
            double R = 6371; // Earth radius in km
            double distancekm = Math.acos(Math.sin(lat1)*Math.sin(lat2) +
                    Math.cos(lat1)*Math.cos(lat2) *
                            Math.cos(lon2-lon1))*R/2;
            mile = 0.6213712 * distancekm;
        }catch (Exception e){
            e.printStackTrace();
        }
        return  mile;
    }

    @Override
    public void setOnFindStoreListener(FindStoreListener findStoreListener) {
        this.findStoreListener = findStoreListener;
    }

    @Override
    public void showMarkWindowByPosition(int position) {
        // The position is an index into markers, so it follows the store order given to
        // addMarkersToMap; a null placeholder shows nothing.
        if(aMap != null && markers.get(position) != null){
            markers.get(position).showInfoWindow();
        }
    }
}
