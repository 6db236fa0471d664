/*
 * Looks up stores near a postal code or a coordinate pair, puts them in the static
 * PickUpInStoreFragment.stores list and signals progress to the caller's Handler. The public
 * constructors fill in whichever inputs are given and leave the rest empty. run() holds the
 * PickUpInStoreFragment class lock for the whole search, so two searches do not interleave on that
 * shared list. Inside it, a geocoder probe decides whether a zip can become coordinates; then the
 * web API is queried, the waiting dialog is dismissed through the Handler and a message code
 * reports the result. Location names found on the way go to ShoppingCartManager.
 */
package com.ralrilin.kodakmomentslib.thread;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.fragment.mobile.PickUpInStoreFragment;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;
import com.ralrilin.kodakmomentslib.widget.WaitingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class DeliverySerachStore  implements Runnable {

	private String zip 					= "";
	private String latitude 			= "";
	private String longitude 			= "";
	private String distance 			= "";
	private String productDescriptionId = "";
	private String searchNameString 	= "";

	private GeneralAPI webService;
	private Context mContext;
	private Handler mHandler;
    private LatLng mLatLng;
    private WaitingDialog waitingDialog;
	private double   mLatitude;
	private double   mLongitude;
    private Geocoder mGeocoder;
    
	private DeliverySerachStore(Context mContext, String zip, String latitude, String longitude, String distance, Handler handler){
		// The geocoder is taken from a static field of PickUpInStoreFragment rather than created
		// here, so that field must be set before run().
		this.mGeocoder = PickUpInStoreFragment.mGeocoder;
		this.mContext  = mContext;
		this.webService= new GeneralAPI(mContext);
		this.zip = zip;
		this.latitude = latitude;
		this.longitude = longitude;
		this.distance = distance;
		this.mHandler = handler;
	}
	public DeliverySerachStore(Context mContext, Handler handler) {
		this(mContext, "", "", "", "", handler);
	}

	public DeliverySerachStore(Context mContext, String zip, Handler handler) {
		this(mContext, zip, "", "", "", handler);
	}

	public DeliverySerachStore(Context mContext, String latitude, String longitude, String distance, Handler handler) {
		this(mContext, "", latitude, longitude, distance, handler);
	}
	
	private void dialogDismiss(final WaitingDialog waitingDialog){
		// show() only queues the dialog on the main thread, so the dismiss is queued after it.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				waitingDialog.dismiss();
			}
		});
	}

	@Override
	public void run() {
         List<Address> addressList = null;
			try {
				if (PickUpInStoreFragment.stores ==null) {
					PickUpInStoreFragment.stores = new ArrayList<>();
				}
			    synchronized (PickUpInStoreFragment.class) {
					PickUpInStoreFragment.stores.clear();
					
					// run() sends 4 when the search starts, and 5 with the LatLng once coordinates
					// are known. It sends 1 when stores were found, and 2 when none were or an
					// exception was caught.
					mHandler.obtainMessage(4).sendToTarget();
					boolean isGeocoderAvailable = false;
	                waitingDialog = new WaitingDialog(mContext, false);
	                waitingDialog.initDialog(R.string.Common_please_wait);
	                // The cast requires the context to be a FragmentActivity.
	                waitingDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "");
					
					try {
                        // Up to three tries against a fixed place name, retrying only on
                        // IOException. A non-empty answer counts as proof that the geocoder works.
                        // Example: two IOExceptions and then a list of addresses stop after the
                        // third call.
                        for (int i = 0; i < 3 && addressList == null; i++) {
                            try {
                                addressList = mGeocoder.getFromLocationName("Rochester", 5);
                            } catch (IOException e) {
                                //retry on IOException
                            }
                        }
                		if (addressList != null && !addressList.isEmpty()) {
                			isGeocoderAvailable = true;
                		}
                    } catch (Exception e) {
                    }
  
					if (!"".equals(zip)) {
						// When the geocoder is unavailable or finds nothing, latitude and
						// longitude keep their given values and the zip goes to the store search
						// as it was entered.
						if (isGeocoderAvailable) {
							try {
								addressList = mGeocoder.getFromLocationName(zip.trim(), 5);
								if (addressList != null && addressList.size() > 0) {
									latitude = addressList.get(0).getLatitude() + "";
									longitude = addressList.get(0).getLongitude() + "";
									mLatitude = addressList.get(0).getLatitude();
									mLongitude= addressList.get(0).getLongitude();
									mLatLng = new LatLng(mLatitude, mLongitude);
									mHandler.obtainMessage(5, mLatLng).sendToTarget();
								}
							} catch (IOException e) {
							}
						}
					} else {
						// Without a zip the given coordinates are used directly and are also
						// reverse-geocoded to set the location name.
						mLatLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
						mHandler.obtainMessage(5, mLatLng).sendToTarget();
						getAddressFromLocation(Double.parseDouble(latitude), Double.parseDouble(longitude));
					}
					
					boolean isWifiLocator = PickUpInStoreFragment.isWifiLocator;
					productDescriptionId = ShoppingCartManager.getInstance().getProductDescriptionIDs();
					String preferredRetailerID = "";
					// The preferred retailer ID from preferences is passed only outside show-more
					// mode; otherwise an empty ID is sent.
					if(!PickUpInStoreFragment.isShowMore()){
						preferredRetailerID = SharedPreferrenceUtil.preferredRetailerID(mContext);
					}
					PickUpInStoreFragment.stores = webService.getStoresTask(zip, latitude, longitude, productDescriptionId,
							distance, true,isWifiLocator, preferredRetailerID);
					
					// Both the dismiss and the result message go through mHandler, so the posted
					// dismiss is handled before the message.
					if (PickUpInStoreFragment.stores == null) {
						if (!"".equals(zip)) {
							ShoppingCartManager.getInstance().setLocationName(searchNameString);
						}
						dialogDismiss(waitingDialog);
						mHandler.obtainMessage(2).sendToTarget();;
					} else if (PickUpInStoreFragment.stores.size() == 0) {
						
						if (!"".equals(zip)) {
							ShoppingCartManager.getInstance().setLocationName(searchNameString);
						}
						dialogDismiss(waitingDialog);
						mHandler.obtainMessage(2).sendToTarget();;
                    } else {
						dialogDismiss(waitingDialog);
						mHandler.obtainMessage(1).sendToTarget();
                    }
				}
			} catch (Exception e) {
                // After an exception the dialog is dismissed and message 2 is sent.
                if (waitingDialog != null) {
					dialogDismiss(waitingDialog);
                }
				e.printStackTrace();
				mHandler.obtainMessage(2).sendToTarget();
			}
	}

	/**
	 * Uses the locality of the first match. A null locality, the text "null" or no match stores a
	 * single space as the location name; an IOException leaves the name unchanged.
	 */
	private void getAddressFromLocation(double latitude, double longitude) {
		try {
			List<Address> addressList = mGeocoder.getFromLocation(latitude, longitude, 5);
			if (addressList != null && addressList.size() > 0) {
				String searchNameString = addressList.get(0).getLocality();
				if (searchNameString == null || searchNameString.equals("null")) {
					ShoppingCartManager.getInstance().setLocationName(" ");
				} else {
					ShoppingCartManager.getInstance().setLocationName(searchNameString);
				}
			} else {
				ShoppingCartManager.getInstance().setLocationName(" ");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
