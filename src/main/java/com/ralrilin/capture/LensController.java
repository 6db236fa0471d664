/*
 * Applies a lens preset. It reads the selected lens value, loads the string array resource named
 * from that value, and writes each entry into the preference at the same position in the lens key
 * list, notifying the menu after each change. The two-argument constructor and setPreferences must
 * both run before setLensParameters.
 */
package com.ralrilin.capture;

import android.util.Log;

import com.android.camera.IconListPreference;
import com.android.camera.ListPreference;
import com.android.camera.PreferenceGroup;
import com.ralrilin.kodakmomentslib.R;

public class LensController {
	PreferenceGroup mPreferences;
	com.android.camera.CameraActivity context;
	CapturePhotoMenu mMenu;
	/**
	 * Position i in each per-lens value array holds the value for the preference key mKeys[i].
	 */
	String[] mKeys;
	String[] mLensRef;
	private static String TAG = "Lenscontroller";
	
	public void setPreferences(PreferenceGroup test) {
		this.mPreferences = test;
	}

	/**
	 * Leaves the context, menu and keys null, so setLensParameters cannot be used on an object
	 * built this way.
	 */
	public LensController() {

	}
	
	public LensController(com.android.camera.CameraActivity mActivity, CapturePhotoMenu menu){
		context = mActivity;
		mMenu = menu;
		mKeys = context.getResources().getStringArray(R.array.lens_preference_keys);
		mLensRef = context.getResources().getStringArray(R.array.lens_pref_key_values);
	}

	public void setLensParameters(IconListPreference pref) {
		
		// A lens value x maps to the resource name lens_x_values; if the resource is missing,
		// nothing is changed.
		String[] lens_parameter_keys = getStringArrayResourceByName("lens_" + pref.getValue() + "_values");
		if(lens_parameter_keys != null){
			// The loop runs over the lens array, so mKeys must be at least that long.
			int m = lens_parameter_keys.length;
			for (int i = 0; i < m; i++) {
				Log.d(TAG,mKeys[i]);
				ListPreference inpref = mPreferences.findPreference(mKeys[i]);
				if (inpref != null) {
					Log.d(TAG, "before value = " + inpref.getValue()
							+ " after value= " + lens_parameter_keys[i].toLowerCase());
					// Values are lowercased and applied only if the preference lists them; other
					// entries are skipped without any message.
					if (inpref.findIndexOfValue(lens_parameter_keys[i].toLowerCase()) != -1) {
						inpref.setValue(lens_parameter_keys[i].toLowerCase());
						inpref.reloadValue();
						mMenu.onSettingChanged(inpref);
						Log.d(TAG, "Set pref " + inpref.getTitle() + " to " + inpref.getValue());
					}
				}
			}
		}
	}
	
	private String[] getStringArrayResourceByName(String arrayName) {
		String packageName = context.getPackageName();
		// getIdentifier returns 0 when there is no such array, and that case is mapped to null for
		// the caller.
		int resId = context.getResources().getIdentifier(arrayName, "array", packageName);
		if (resId == 0) {
		    Log.e(TAG, "resource not found: " + arrayName);
		    return null;
		} else {
		    return context.getResources().getStringArray(resId);

		}
	}
}
