/*
 * Runs a store search off the main thread and reports progress to a Handler. It finds a search
 * centre from a zip, using the Android Geocoder outside China and AMap GeocodeSearch in China, or
 * from the given latitude and longitude. It then asks GeneralAPI for stores and writes them to the
 * static list FindStoreFragment.stores. Clearing, geocoding and fetching all happen while holding
 * the lock on FindStoreFragment.class, so two searches cannot interleave on that list. A waiting
 * dialog is shown at the start and dismissed through the Handler before the final message.
 */
package com.ralrilin.kodakmomentslib.thread;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.google.android.gms.maps.model.LatLng;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.fragment.mobile.FindStoreFragment;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;
import com.ralrilin.kodakmomentslib.widget.WaitingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 按照名称检索的的线程
 * 
 * 
 */
public class SerachStoreThread implements Runnable {
	private GeneralAPI webService;
	private Context mContext;
	private Handler mHandler;
	private String zip = "";
	private String latitude = "";
	private String longitude = "";
	private String distance = "";
	private String productDescriptionId = "";
	
	private LatLng mLatLng;
	private double mLatitude, mLongitude;
	private WaitingDialog waitingDialog;
	private String searchNameString = "";
	/**
	 * Read from FindStoreFragment once, when the object is built; a null value makes the probe in
	 * run stop at once, so the Geocoder counts as unavailable.
	 */
	private Geocoder mGeocoder = FindStoreFragment.mGeocoder;

	/**
	 * 按照名称检索的的线程构造函数
	 * 
	 * @param context
	 */
	private SerachStoreThread(Context context, String zip, String latitude,
			String longitude, String distance, Handler handler) {
		// Each public constructor delegates here and passes "" for whatever it does not supply;
		// run compares zip with "" to choose between a zip search and a coordinate search.
		this.mContext = context;
		webService = new GeneralAPI(mContext);

		this.zip = zip;
		this.latitude = latitude;
		this.longitude = longitude;
		this.distance = distance;
		this.mHandler = handler;
	}

	/**
	 * 按照名称检索的的线程构造函数
	 * 
	 * @param context
	 */
	public SerachStoreThread(Context context, Handler handler) {
		this(context, "", "", "", "", handler);
	}

	/**
	 * 按照名称检索的的线程构造函数
	 * 
	 * @param context
	 */
	public SerachStoreThread(Context context, String zip, Handler handler) {
		// Zip search: latitude and longitude start empty and are filled in only when a geocoding
		// lookup succeeds.
		this(context, zip, "", "", "", handler);
	}

	/**
	 * 按照名称检索的的线程构造函数
	 * 
	 * @param context
	 */
	public SerachStoreThread(Context context, String latitude,
			String longitude, String distance, Handler handler) {
		// Coordinate search: zip is empty, so run parses latitude and longitude, which must be
		// numeric strings such as "43.16".
		this(context, "", latitude, longitude, distance, handler);
	}

	private void dialogDismiss(final WaitingDialog waitingDialog) {
		// show() only queues the dialog on the main thread; when the answer comes first, a check
		// here would find it not yet showing and leave it up. Dismissing on the main thread, after
		// the queued show, closes it in every case.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				waitingDialog.dismiss();
			}
		});
	}

	@Override
	public void run() {
		List<Address> addresses = null;
		try {
			if (FindStoreFragment.stores == null) {
				FindStoreFragment.stores = new ArrayList<>();
			}
			synchronized (FindStoreFragment.class) {
				FindStoreFragment.stores.clear();
				// Handler codes used here: 4 when a search starts, 5 with the LatLng of the search
				// centre, 1 when stores are found, and 2 when the list is null or empty or the search fails.
				mHandler.obtainMessage(4).sendToTarget();

				// Only the non-China probe sets this. In China the zip is geocoded with AMap and
				// this stays false, so the Android Geocoder lookup below is skipped.
				boolean isGeocoderAvailable = false;
				waitingDialog = new WaitingDialog(mContext, false);
				waitingDialog
						.initDialog(R.string.Common_please_wait);

				// mContext must be a FragmentActivity. Otherwise the cast throws, and the outer
				// catch dismisses the dialog and sends message 2.
				waitingDialog.show(
						((FragmentActivity) mContext).getSupportFragmentManager(),
						"");
				// 如果不是中国区域，就先检查Geocoder是否可用
				if (!KM2Application.getInstance().getCountryCodeUsed().equals("CN")) {
					// Probes the Geocoder with a fixed place name and retries up to three times on
					// IOException; any other exception ends the loop. Example: two IOExceptions
					// and then a result leave addresses set after the third try.
					for (int i = 0; i < 3 && addresses == null; i++) {
						try {
							addresses = mGeocoder.getFromLocationName(
									"Rochester", 5);
						} catch (IOException e) {
						} catch (Exception e) {
							break;
						}
					}
					if (addresses != null && !addresses.isEmpty()) {
						isGeocoderAvailable = true;
					}
				} else {
					GeocodeSearch geocoderSearch = new GeocodeSearch(mContext);
					if (!"".equals(zip)) {
						GeocodeQuery query = new GeocodeQuery(zip.trim(), "");
						List<GeocodeAddress> list = geocoderSearch
								.getFromLocationName(query);
						// Only the first match is used; with no match, latitude and longitude keep
						// their values, which are empty for a zip search.
						if (list != null && list.size() > 0) {
							latitude = list.get(0).getLatLonPoint()
									.getLatitude()
									+ "";
							longitude = list.get(0).getLatLonPoint()
									.getLongitude()
									+ "";
							mLatitude = list.get(0).getLatLonPoint()
									.getLatitude();
							mLongitude = list.get(0).getLatLonPoint()
									.getLongitude();

							mLatLng = new LatLng(mLatitude, mLongitude);

							mHandler.obtainMessage(5,
									mLatLng).sendToTarget();
						}
					}
				}

				// With a zip but no usable Geocoder, getStoresTask gets the coordinates the AMap
				// step set, or empty ones.
				if (!"".equals(zip)) {
					if (isGeocoderAvailable) {
						// 使用Geocoder去检测要搜索的城市是否存在
						try {
							addresses = mGeocoder.getFromLocationName(
									zip.trim(), 5);
							// The first match becomes the search centre and is sent with message
							// 5; with no match, the zip alone goes to the store API with empty
							// coordinates.
							if (addresses != null && addresses.size() > 0) {
								latitude = addresses.get(0).getLatitude() + "";
								longitude = addresses.get(0).getLongitude() + "";
								mLatitude = addresses.get(0).getLatitude();
								mLongitude = addresses.get(0).getLongitude();

								mLatLng = new LatLng(mLatitude, mLongitude);
								mHandler.obtainMessage(
										5, mLatLng)
										.sendToTarget();

							}
						} catch (IOException e) {
						}
					}
				} else {

					// With an empty zip, latitude and longitude must parse as doubles. The
					// two-argument constructor leaves them "", so parsing throws and the outer
					// catch ends the search with message 2.
					mLatLng = new LatLng(Double.parseDouble(latitude),
							Double.parseDouble(longitude));
					mHandler.obtainMessage(5,
							mLatLng).sendToTarget();
					// Reverse-geocodes the given point so the shopping cart gets a location name
					// for this search.
					getAddressFromLocation(Double.parseDouble(latitude),
							Double.parseDouble(longitude));

				}

				boolean wifiLocator = FindStoreFragment.isWifiLocator;

				productDescriptionId = ShoppingCartManager.getInstance()
						.getProductDescriptionIDs();
				String storeAccount = "";
				// The preferred retailer id is sent only when FindStoreFragment is not showing
				// more; otherwise an empty account is sent.
				if (!FindStoreFragment.isShowMore()) {
					storeAccount = SharedPreferrenceUtil
							.preferredRetailerID(mContext);
				}
				FindStoreFragment.stores = webService.getStoresTask(zip,
						latitude, longitude, productDescriptionId, distance,
						true, wifiLocator, storeAccount);
				// A null result and an empty result both end with message 2; only a non-empty list
				// sends message 1.
				if (FindStoreFragment.stores == null) {
					if (!"".equals(zip)) {
						ShoppingCartManager.getInstance().setLocationName(
								searchNameString);
					}
					dialogDismiss(waitingDialog);
					mHandler.obtainMessage(2)
							.sendToTarget();
				} else if (FindStoreFragment.stores.size() == 0) {
					if (!"".equals(zip)) {
						ShoppingCartManager.getInstance().setLocationName(
								searchNameString);
					}
					dialogDismiss(waitingDialog);
					mHandler.obtainMessage(2)
							.sendToTarget();
				} else {
					dialogDismiss(waitingDialog);
					mHandler.obtainMessage(1)
							.sendToTarget();
				}
			}
		} catch (Exception e) {
			// Null when the failure happened before the dialog was built.
			if (waitingDialog != null) {
				dialogDismiss(waitingDialog);
			}
			e.printStackTrace();
			mHandler.obtainMessage(2).sendToTarget();
		} 
	}

	
	/**
	 * Sets the cart's location name from the locality of the first address for the point. A
	 * missing locality, the string "null", or no address gives a single space. An IOException is
	 * printed and leaves the name unchanged; other exceptions reach the catch in run.
	 */
	private void getAddressFromLocation(double lat, double lon) {
		try {

			List<Address> addresses = mGeocoder.getFromLocation(lat, lon, 5);
			if (addresses != null && addresses.size() > 0) {
				String searchNameString = addresses.get(0).getLocality();
				if (searchNameString == null
						|| searchNameString.equals("null")) {
					ShoppingCartManager.getInstance().setLocationName(" ");
				} else {
					ShoppingCartManager.getInstance().setLocationName(
							searchNameString);
				}
			} else {
				ShoppingCartManager.getInstance().setLocationName(" ");
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
