/*
 * A Google Maps support fragment that shows store markers for the find-store screen and reports
 * map touches and marker taps to its listeners. onCreateView wraps the map view in a
 * TouchableWrapper that tells the OnTouchListener whether each touch is a down event, then sets up
 * the GoogleMap. addMarkersToMap builds one marker per store and keeps the markers list
 * index-aligned with the store list. That alignment lets marker taps and info windows map a marker
 * back to its store position. Callers must call setListener and setOnFindStoreListener before the
 * map gets touches or marker taps, because both callbacks are used without null checks.
 */
package com.ralrilin.kodakmomentslib.widget;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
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

public class KMMSupportMapFragment extends SupportMapFragment implements
                                                              FindStoreInterface {
    /**
     * Same order and size as the last store list given to addMarkersToMap. A null entry stands for
     * a store whose marker could not be built, so positions stay aligned.
     */
    private List<Marker> markers;
    public GoogleMap googleMap;
    private OnTouchListener mOnTouchListener;
    /**
     * True only while the latest dispatched touch is ACTION_DOWN.
     */
    private boolean isEventFromGoogleMap;
    /**
     * Zoom bounds used by zoomLevelValid; defaultZoom is applied when the current zoom falls
     * outside them.
     */
    private final float defaultMaxZoom = 15;
    private final float defaultMinZoom = 8;
    private final float defaultZoom = 10;
    private FindStoreListener findStoreListener;
    private boolean selectedStoreValid;
    private GoogleMap.OnMarkerClickListener onMarkerClickListener;
    private LocationCurrent location;
    public KMMSupportMapFragment() {
        super();
        // Read once when the fragment is built. It decides which marker's info window opens first.
        selectedStoreValid = ShoppingCartManager.getInstance().isStoreValid();
        // On a marker tap, this passes the marker's index in markers (or -1 if it is not there) to
        // findStoreListener and opens its info window. Returning false also lets the map run its
        // default marker handling.
        onMarkerClickListener = new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                if (googleMap!=null) {
                    int position = getPositionByMarker(marker);
                    findStoreListener.OnClick(position);
                    if (marker != null) {
                        marker.showInfoWindow();
                    }
                }
                return false;
            }
        };

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        // This transparent full-size wrapper holds the map view, so it sees each touch before the map.
        // It only watches touches and passes them on to the map.
        TouchableWrapper frameLayout = new TouchableWrapper(getActivity());
        frameLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        frameLayout.addView(layout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        // Runs after super.onCreateView so the map view exists. If getMap returns null here,
        // googleMap stays null and the methods that check it do nothing.
        setupMapAndClient();
        return frameLayout;
    }

    public interface OnTouchListener {
        public void onTouch(boolean isEvent);
    }

    public class TouchableWrapper extends FrameLayout {

        public TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // A down event resets the drag counter in ShoppingCartManager to 0 and marks the touch
            // as started on the map. Every other action clears the flag.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ShoppingCartManager.getInstance().setDragMoveAccount(0);
                isEventFromGoogleMap = true;
            } else {
                isEventFromGoogleMap = false;
            }
            mOnTouchListener.onTouch(isEventFromGoogleMap);
            // The event is always forwarded to the default dispatch, so the map still gets the
            // whole gesture.
            return super.dispatchTouchEvent(event);
        }
    }

    public void setListener(OnTouchListener listener) {
        this.mOnTouchListener = listener;
    }

    @Override
    public void setupMapAndClient() {
        if (googleMap == null) {
            googleMap = this.getMap();
        }
        if (googleMap != null) {
            googleMap.setOnMarkerClickListener(onMarkerClickListener);
            // Hides the built-in zoom and my-location buttons while keeping the location layer on.
            UiSettings settings = googleMap.getUiSettings();
            settings.setZoomControlsEnabled(false);
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        }
    }

    /**
     * Installs an adapter that fills the default info window frame with the store's name and first
     * address line, looked up by the marker's index. The list passed in must be the same one used
     * to build markers.
     */
    public void setInfoWindow(final List<StoreInfo> stores){
        GoogleMap.InfoWindowAdapter mInfoWindowAdapter = new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null here makes the map use its default frame and call
                // getInfoContents.
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                View view = KMMSupportMapFragment.this.getActivity().getLayoutInflater().inflate(R.layout.info_window_find_store, null);
                TextView storeName = (TextView)view.findViewById(R.id.infoWindow_findStore_storeName);
                TextView storeAdd = (TextView)view.findViewById(R.id.infoWindow_findStore_storeaddress);
                if(googleMap!=null){
                    if(stores==null||stores.size()==0){
                        return view;
                    }
                    // Relies on markers and stores being index-aligned, as addMarkersToMap builds
                    // them.
                    int index = getPositionByMarker(marker);
                    storeName.setText(stores.get(index).name);
                    storeAdd.setText(stores.get(index).address.address1);

                }
                return view;
            }
        };
        if(googleMap!=null){
            googleMap.setInfoWindowAdapter(mInfoWindowAdapter);
        }
    }
    /**
     * Linear search by equals. It returns -1 when markers is null or holds no equal marker, and
     * null slots are skipped.
     */
    private int getPositionByMarker(Marker marker){
        int position = -1;
        if(markers!=null){
            for(int i=0;i< markers.size();i++){
                Marker cMarker = markers.get(i);
                if(cMarker != null && cMarker.equals(marker)){
                    position = i;
                    break;
                }
            }
        }
        return position;
    }
    /**
     * Builds a flat marker with the location icon at the store's coordinates. It is declared to
     * throw so addMarkersToMap can catch a failure for each store.
     */
    public static MarkerOptions createMapMaker(StoreInfo store) throws Exception{
        LatLng latlng = new LatLng(store.latitude, store.longitude);

        MarkerOptions markerOptions = new MarkerOptions().position(latlng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location)).flat(true);
        return markerOptions;
    }
    /**
     * add Marker to googleMap
     */
    @Override
    public void addMarkersToMap(List<StoreInfo>stores) {
        if(markers == null){
            markers = new ArrayList<Marker>();
        }
        // With no map, or a null or empty store list, the existing markers and map are left
        // untouched.
        if (googleMap != null && stores != null && stores.size() > 0) {
            // Clears only the list, not the markers already drawn on the map.
            markers.clear();
            setInfoWindow(stores);

            for (int i = 0; i < stores.size(); i++) {
                StoreInfo store = stores.get(i);
                try {
                    MarkerOptions markerOptions = createMapMaker(store);
                    markers.add(googleMap.addMarker(markerOptions));
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed store still gets a null slot so later indexes keep matching their
                    // stores.
                    markers.add(null);
                }
            }

            if(stores.size()!=0){
                // the second marker only exists when there is more than one store
                if(stores.size()>1&&FindStoreFragment.hasSelectedStore&&(!selectedStoreValid)){
                    if(markers.get(1) != null){
                        markers.get(1).showInfoWindow();
                    }
                }else{
                    if(markers.get(0) != null){
                        markers.get(0).showInfoWindow();
                    }
                }
            }

        }
    }

    @Override
    public void clearMarkersFromMap() {
        // The map is cleared only when a markers list already exists.
        if(markers!=null){
            markers.clear();
            if(googleMap != null){
                googleMap.clear();
            }
        }

    }

    @Override
    public void animateMap(double lat,double lng) {
        if (googleMap != null && googleMap != null) {
            // Outside the range 8 < zoom < 15, the camera also jumps to zoom 10; inside it, only
            // the centre moves. Example: at zoom 16, the map recentres at zoom 10.
            if (!this.zoomLevelValid()) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat,lng), defaultZoom));
            } else {
                googleMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(lat,lng)));
            }
        }
    }

    @Override
    public boolean zoomLevelValid() {
        // Both bounds are exclusive, so a zoom of exactly 8 or 15 counts as invalid.
        return googleMap.getCameraPosition().zoom > defaultMinZoom
                && googleMap.getCameraPosition().zoom < defaultMaxZoom;
    }

    @Override
    public LocationCurrent getTargetLocation() {
        LocationCurrent targect = new LocationCurrent();
        LatLng mapLatLng = googleMap.getCameraPosition().target;
        targect.setLatitude(mapLatLng.latitude);
        targect.setLongitude(mapLatLng.longitude);
        return targect;
    }

    @Override
    public void setOnFindStoreListener(FindStoreListener findStoreListener) {
        this.findStoreListener = findStoreListener;
    }

    @Override
    public void showMarkWindowByPosition(int position) {
        // position must be a valid index into markers; a null slot is skipped.
        if(googleMap!=null && markers.get(position) != null){
            markers.get(position).showInfoWindow();
        }
    }



    @Override
    public double mapViewRadius(MScrollView vSvScrollPart) {
        double mile = 0;
        try {
            int leftX = (int) vSvScrollPart.getX();
            int centerX = googleMap.getProjection().toScreenLocation(
                    googleMap.getCameraPosition().target).x;
            int centerY = googleMap.getProjection().toScreenLocation(googleMap.getCameraPosition().target).y;
            int leftY = centerY;
            int rightY = centerY;
            int rightX = centerX + (centerX - leftX);
            LatLng latLngLeft = googleMap.getProjection().fromScreenLocation(
                    new Point(leftX, leftY));
            LatLng latLngRight = googleMap.getProjection()
                    .fromScreenLocation(new Point(rightX, rightY));
            // degrees to radians
            double lat1 = 0.017453292519943295 * latLngLeft.latitude;
            double lat2 = 0.017453292519943295 * latLngRight.latitude;
            double lon1 = 0.017453292519943295 * latLngLeft.longitude;
            double lon2 = 0.017453292519943295 * latLngRight.longitude;
            double R = 6371; // km
            mile = (Math.acos(Math.sin(lat1)*Math.sin(lat2)+Math.cos(lat1)*Math.cos(lat2)*Math.cos(lon2-lon1))*R)/2 * 0.6213712;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mile;

    }

}
