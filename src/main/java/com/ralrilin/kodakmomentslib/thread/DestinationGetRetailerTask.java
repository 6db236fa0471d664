/*
 * Fetches the retailers that offer the cart's products and sends the user to the next checkout
 * screen. onTaskStarted shows a waiting dialog, or reuses one passed in, and doInBackground calls
 * the web API with the product IDs given to execute. onTaskFinished stores the list in
 * ShoppingCartManager, then opens the cart or address screen for ship-to-home orders and the
 * delivery method screen otherwise. The outer task dismisses the dialog on each finishing path.
 * The inner SearchCurrentLocationThread searches stores around a coordinate. With
 * HasSendToKioskStores and getDistance it sets the cart's send-to-kiosk flag from whether a
 * returned store lies close enough, then opens the delivery screen.
 */
package com.ralrilin.kodakmomentslib.thread;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.delivery.MDeliveyActivity;
import com.ralrilin.kodakmomentslib.activity.profile.MAddressActivity;
import com.ralrilin.kodakmomentslib.activity.shoppingcart.MShoppingCartActivity;
import com.ralrilin.kodakmomentslib.bean.LocalCustomerInfo;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.Retailer;
import com.ralrilin.kodakmomentslib.culumus.bean.storelocator.StoreInfo;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.util.LocationUtil;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.WaitingDialog;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class DestinationGetRetailerTask extends SingleTask<String, List<Retailer>> {

    /**
     * Created in doInBackground and also used by SearchCurrentLocationThread, which therefore
     * needs the outer task's doInBackground to have run first.
     */
    private    GeneralAPI                         api;
    private    Context                        	  mContext     ;
    private    List<Retailer>                     mRetailers   = null;
    private    final String                       TAG          = getClass().getSimpleName();
    private    String                             productDescriptionId = "";
    private    String                     		  distance     = "";
    private    LatLng                             mLatLng;
	private    List<StoreInfo>	        		  mstoreList;
	private    BaseGeneralAlertDialogFragment     waitingDialog;
	/**
	 * Radius in meters, so getDistance returns meters.
	 */
	private    static final double           	  EARTH_RADIUS = 6378137.0;
	public    static final String                FROM_GREETINGCARD = "from_greettingcard";
	/**
	 * 100 * 0.3048 = 30.48, compared against getDistance results in meters.
	 */
	private    final double						  SEND_KIOSK_DISTANCE = 100 * 0.3048;
	
	public DestinationGetRetailerTask(Context mContextString){
		this.mContext = mContextString;
	}

	public DestinationGetRetailerTask(Context mContextString,BaseGeneralAlertDialogFragment waitingDialog) {
		this(mContextString);
		this.waitingDialog = waitingDialog;
	}

	@Override
	protected void onTaskStarted() {
		mRetailers = new ArrayList<Retailer>();
		new LocationUtil().getCuttentLocation(mContext);
		if (waitingDialog == null) {
			// A dialog passed to the second constructor is reused; a new one is made only when
			// none was given. The show call requires the context to be a FragmentActivity.
			waitingDialog = new WaitingDialog(mContext, false, R.string.Common_please_wait);;
        }
		if (!waitingDialog.isShowing()) {
			waitingDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "");
		} 
	}

	@Override
	protected List<Retailer> doInBackground(String... params) {
		api = new GeneralAPI(mContext);
        try {
			// params[0] is the product description IDs. On WebAPIException mRetailers is null, so
			// onTaskFinished takes the failure path.
			mRetailers = api.getRetailersOfferingProductsTask(params[0]);
		} catch (WebAPIException e) {
			e.printStackTrace();
			mRetailers = null;
		}
			return mRetailers;
	}

	@Override
	protected void onTaskFinished(List<Retailer> mRetailers) {
		if (mRetailers != null) {
	        // The same list is stored once per retailer. It is also stored up front, so an empty
	        // list replaces the manager's earlier retailers.
	        ShoppingCartManager.getInstance().setRetailers(mRetailers);
	        for (Retailer retailer : mRetailers) {
					ShoppingCartManager.getInstance().setRetailers(mRetailers);
			}
			if (ShoppingCartManager.getInstance().isShipToHome) {
				 LocalCustomerInfo mLocalCustomerInfo = new LocalCustomerInfo(mContext);
				 ShoppingCartManager mShoppingCartManager = ShoppingCartManager.getInstance();
				 Intent intent;
				 // Only a result of 1 opens the shopping cart; any other value sends the user to
				 // the address screen first.
				 if (mLocalCustomerInfo.verifyShippingAddress(KM2Application.getInstance().getCountryInfo(), mShoppingCartManager.isShipToHome) == 1) {
					 intent = new Intent(mContext, MShoppingCartActivity.class);
				 } else {
					 intent = new Intent(mContext,MAddressActivity.class);
				 }
				 mContext.startActivity(intent);
				 waitingDialog.dismiss();
			} else {
				Intent intent = new Intent(mContext, MDeliveyActivity.class);
				KMLocalyticsUtil.recordLocalyticsPageView(mContext, "Delivery method");
				mContext.startActivity(intent);
				waitingDialog.dismiss();
		    }
		} else {
			// On a failed fetch no screen is opened and the manager's retailers are left as they
			// were.
			waitingDialog.dismiss();
		}
	}

	class SearchCurrentLocationThread extends SingleTask<LatLng, List<StoreInfo>>{

		@Override
		protected void onTaskStarted() {
            productDescriptionId = ShoppingCartManager.getInstance().getProductDescriptionIDs();
			// A fixed radius of 0.25 is sent as text. The store call below passes true where
			// DeliverySerachStore passes its isWifiLocator flag, and an empty preferred retailer
			// ID.
			distance = "0.25";
		    if (mstoreList ==null) {
			    mstoreList = new ArrayList<StoreInfo>();
			}
		}

		@Override
		protected List<StoreInfo> doInBackground(LatLng... mLatLngs) {
			// Kept in mLatLng so onTaskFinished measures distances from the same point. On
			// WebAPIException mstoreList keeps its earlier value, for a first run the empty list
			// from onTaskStarted, which leaves the kiosk flag unchanged.
			mLatLng = mLatLngs[0];
		    try {
				mstoreList = api.getStoresTask("",mLatLngs[0].latitude+"", mLatLngs[0].longitude+"",
					   productDescriptionId,distance+"",true,true,"");
			} catch (WebAPIException e) {
				e.printStackTrace();
			}
			return mstoreList;
		}

		@Override
		protected void onTaskFinished(List<StoreInfo> mstoreList) {
            if (mstoreList != null) {
                  HasSendToKioskStores(mstoreList,mLatLng);
            }else {
            /* no store information: no send to kiosk */
			ShoppingCartManager.getInstance().setHasSendTokiosk(false);
			}
				// The delivery screen opens whether or not stores came back.
				Intent intent = new Intent(mContext,MDeliveyActivity.class);
				KMLocalyticsUtil.recordLocalyticsPageView(mContext, "Delivery method");
				mContext.startActivity(intent);
	        if (waitingDialog.isShowing()) {
	    		waitingDialog.dismiss();
	    	}
		}
	}
	
	/**
	 * The first store within SEND_KIOSK_DISTANCE sets the flag and ends the search; a farther
	 * store sets it false only until a nearby one is found. An empty list
	 * leaves the flag unchanged.
	 */
	private void HasSendToKioskStores(List<StoreInfo> mstoreList,LatLng mLatLng){
		if (mstoreList != null && mstoreList.size() > 0) {
			for (int i = 0; i < mstoreList.size(); i++) {
				double distance = getDistance(mLatLng.longitude, mLatLng.latitude, mstoreList.get(i).longitude, mstoreList.get(i).latitude);
				if (distance <= SEND_KIOSK_DISTANCE) {//Has kiosk
					ShoppingCartManager.getInstance().setHasSendTokiosk(true);
					break;
				} else {
					ShoppingCartManager.getInstance().setHasSendTokiosk(false);
				}
			}
		}
	}
	
	   // great-circle distance in meters, rounded to 4 decimals
	   public static double getDistance(double longitude1, double latitude1, double longitude2, double latitude2) {  
	        // Haversine form, with arguments in longitude-first order as HasSendToKioskStores
	        // passes them. Example: (0, 0, 0, 0.001) gives a = -1.7453e-5 rad and b = 0, so s is
	        // about 1.7453e-5, and times 6378137 this is 111.3195 m, well above the 30.48 kiosk
	        // limit.
	        double Lat1 = rad(latitude1);  
	        double Lat2 = rad(latitude2);  
	        double a = Lat1 - Lat2;  
	        double b = rad(longitude1) - rad(longitude2);  
	        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)  
	                + Math.cos(Lat1) * Math.cos(Lat2) * Math.pow(Math.sin(b / 2), 2)));  
	        s = s * EARTH_RADIUS;  
	        // Scaling by 10000, rounding and dividing back keeps four decimals, so 111.31949
	        // becomes 111.3195.
	        s = Math.round(s * 10000) / 10000.0;  
	        System.out.println("distance == " + s);  
	        return s;  
	    }  
	  
	    private static double rad(double d)  
	    {  
	        return d * Math.PI / 180d;  
	    }  
	
}
