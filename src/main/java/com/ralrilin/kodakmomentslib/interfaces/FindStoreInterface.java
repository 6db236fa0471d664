/*
 * Declares the map operations a store-finding screen relies on: setting up the map and client,
 * moving the map to coordinates, adding and clearing store markers, checking the zoom level,
 * computing a radius from a scroll view, and exposing the target location.
 */
package com.ralrilin.kodakmomentslib.interfaces;

import com.ralrilin.kodakmomentslib.bean.LocationCurrent;
import com.ralrilin.kodakmomentslib.culumus.bean.storelocator.StoreInfo;
import com.ralrilin.kodakmomentslib.widget.mobile.MScrollView;

import java.util.List;

public interface FindStoreInterface {
	public void setupMapAndClient();

	public void animateMap(double lat, double lon);

	public void addMarkersToMap(List<StoreInfo> storeInfoList);

	public double mapViewRadius(MScrollView listView);

	public boolean zoomLevelValid();

	public void clearMarkersFromMap();

	public void setOnFindStoreListener(FindStoreListener findStoreListener);

	public void showMarkWindowByPosition(int index);

	public LocationCurrent getTargetLocation();

}
