/*
 * Runs the app's startup sequence. On each resume it reads the EULA flag and finds a country code,
 * from the SIM if one is present and otherwise through an asynchronous location lookup, then
 * starts the initial data task group once. Country codes are uppercased and saved as the located
 * code and in preferences, and the first valid one also becomes the used code. Task-group
 * callbacks go to abstract hooks that subclasses supply: waiting UI, country selection, EULA
 * dialog, print hub navigation and getDataCompleted on success.
 */
package com.ralrilin.kodakmomentslib.activity.appintro;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;

import com.ralrilin.kodakmomentslib.AppManager;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.bean.LocationCurrent;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.interfaces.IInitialTaskListener;
import com.ralrilin.kodakmomentslib.interfaces.LocationFindInterface;
import com.ralrilin.kodakmomentslib.manager.GalleryManager;
import com.ralrilin.kodakmomentslib.manager.KioskManager;
import com.ralrilin.kodakmomentslib.manager.PrintHubManager;
import com.ralrilin.kodakmomentslib.thread.InitialDataTaskGroup;
import com.ralrilin.kodakmomentslib.util.CumulusDataUtil;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.util.LocationUtil;
import com.ralrilin.kodakmomentslib.util.Log;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.GeneralAlertDialogFragment;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * activity after opening app.
 * Completing the initial processing 
 */
public abstract class BaseAppIntroActivity extends BaseActivity implements IInitialTaskListener {
	/**
	 * Start timestamp in milliseconds, set only on the first onResume so later resumes keep it;
	 * zero means not yet resumed.
	 */
	protected long mStartTime;
	protected WebAPIException mInitialDataTaskFailedException;
	protected int[] mDefaultImgs ={R.drawable.imagewait96x96, R.drawable.imagewait96x96, R.drawable.imagewait96x96};
	/**
	 * Non-null once the first group is created; locationFindFinishListener checks it so the group
	 * runs at most once per activity instance, though onResume can fire many times.
	 */
	protected InitialDataTaskGroup mInitialDataTaskGroup;
	private boolean mTryConnectedPrintHub;
	private boolean mLocated = false;
	protected boolean mEulaAccepted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		GalleryManager.getInstance().isStartFromBootScreen = false; //initialize 
		KioskManager.getInstance().isStartFromBootScreen = false;   //initialize 
		PrintHubManager.getInstance().isStartFromBootScreen = false; //initialize 
	}

	@Override
	protected void onResume(){
		super.onResume();
		if(mStartTime == 0){
			mStartTime = System.currentTimeMillis();
		}

		mEulaAccepted = SharedPreferrenceUtil.getBoolean(this, "eula_accepted");

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// A null or empty SIM country falls through to the location lookup, which calls
		// locationFindInterface back when it finishes.
		String countryCode = tm.getSimCountryIso();
		//country code from the sim card
		if(countryCode != null && !countryCode.equals("")){
			saveCountryCode(countryCode);
			// Called directly so the SIM path takes the same steps as a finished lookup, including
			// the geocoder pass, which can overwrite the located code.
			locationFindInterface.locationFindFinishListener(); 
		} else {
			//get current country code
			LocationUtil locationUtil = new LocationUtil();
			locationUtil.getCuttentLocation(this,locationFindInterface);
		}
	}
	//get countryCode after the location completes
	LocationFindInterface locationFindInterface = new LocationFindInterface(){
		@Override
		public void locationFindFinishListener() {
			initCourntyCode();
			if(mInitialDataTaskGroup == null){
				runInitialDataTaskGroup(true);
			}
		}
	};
	
	/**
	 * Perform initialization processing
	 */
	protected void runInitialDataTaskGroup(boolean needDetectPrintHub){
		// Anonymous subclass wraps the task run in the subclass's waiting UI.
		mInitialDataTaskGroup = new InitialDataTaskGroup(this,false,this){
			@Override
			protected void onPreExecute(){
				BaseAppIntroActivity.this.showWaitingUI();
				super.onPreExecute();
				
			}
			@Override
			protected void onPostExecute(Object result) {
				
				// Skips the dismiss when the activity is already finishing, so its UI is not
				// touched while the screen is closing.
				if(!BaseAppIntroActivity.this.isFinishing()){
					BaseAppIntroActivity.this.dismissWaitingUI();
				}
				super.onPostExecute(result);
			}
		};

		mInitialDataTaskFailedException = null;
		mInitialDataTaskGroup.execute();
	}
	
	
	@Override
	protected void onPause(){
		super.onPause();
	}

	@Override
	public void onCountryCodeInvalided() {
		showCountrySelectionDialog();
	}

	@Override
	public void onEulaOutdate() {
		showEulaDialog();
	}
	/**
	 * Called when the initialization tasks finish successfully; may be overridden.
	 */
	@Override
	public void onInitialDataSucceed() {
		HashMap<String, String> attr = new HashMap<String, String>();
		attr.put("Country code", KM2Application.getInstance().getCountryCodeUsed());
		KMLocalyticsUtil.recordLocalyticsEvents(this, "Catalog country", attr);
		
		getDataCompleted();
	}
	/**
	 * Logic to run after the initialization process has succeeded.
	 */
	abstract protected void getDataCompleted();

	@Override
	public void onInitialDataFailed(WebAPIException e) {
		// Only stores the error in the field; no dialog is shown here.
		mInitialDataTaskFailedException = e;
	}

	/**
	 * When print hub wifi is detected
	 */
	@Override
	public void OnDectectPrintHubWifi(){
		goToPrintHub();
	}
	
	public long getStartTime(){
		return mStartTime;
	}
	
	public void onBackPressed(){
		// OK exits the whole app through AppManager and Cancel only closes the dialog; super is
		// never called, so back never leaves this screen for an earlier one.
		new GeneralAlertDialogFragment(this).setMessage(R.string.ExitApplication).setNegativeButton(R.string.Common_Cancel, null).setPositiveButton(R.string.Common_OK, new BaseGeneralAlertDialogFragment.OnClickListener() {
			@Override
			public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
				AppManager.getInstance().exitApp();
			}
		}).show(getSupportFragmentManager(), "");
	}
	
	private void initCourntyCode(){


		// Static field filled by LocationUtil; when it is null, any code saved earlier is left
		// unchanged.
		LocationCurrent locationCurrent = LocationUtil.locationCurrent;


		

		if(locationCurrent != null ){
			mLocated  = true;

			Geocoder gc = new Geocoder(this);
			try {
				// Asks for at most two addresses and saves each non-empty code in order, so the
				// last one wins as the located code: results US then CA leave CA located, while US
				// becomes the used code if none was set.
				List<Address> list = gc.getFromLocation(locationCurrent.getLatitude(), locationCurrent.getLongitude(), 2);
				for(int i =0;list != null && i<list.size();i++){
					Address add=list.get(i);
					String countryCode = add.getCountryCode();
					if(countryCode != null && !countryCode.equals("")){
						saveCountryCode(countryCode);
					}
				}

			} catch (IOException e) {
				// A geocoder I/O failure is logged and swallowed, keeping any code saved before.
				Log.e("countryCode", e);
			}
		}
	}
	
	private void saveCountryCode(String countryCode){

		if (countryCode.endsWith("289")) {
			countryCode = "CN";
		}


		// Uppercased so SIM codes ("us") and geocoder codes ("US") are stored alike.
		countryCode = countryCode.toUpperCase();
		KM2Application.getInstance().setCountryCodeLocated(countryCode);
		SharedPreferrenceUtil.saveCurrentCountryCode(this, countryCode);
		// The used code is set only once: a later valid code, or any invalid one, changes only the
		// located code and the saved preference.
		if(CumulusDataUtil.isCountryCodeValid(countryCode) && KM2Application.getInstance().getCountryCodeUsed() == null) KM2Application.getInstance().setCountryCodeUsed(countryCode);
	}
	/**
	 * Go to the print hub screen
	 */
	protected abstract void goToPrintHub();
	protected abstract void goToKiosk(boolean fromBootScreen);
	protected abstract void goToGallery();
	protected abstract void showWaitingUI();
	protected abstract void dismissWaitingUI();
	protected abstract void showErrorDialog(WebAPIException e);
	protected abstract void showCountrySelectionDialog();
	protected abstract void showEulaDialog();
}
