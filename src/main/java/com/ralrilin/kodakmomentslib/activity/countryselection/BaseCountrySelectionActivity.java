/*
 * Loads the country map and the country code in use from the application singleton before the
 * subclass builds its layout, so every setContentView implementation can read mCountries and
 * mCountryName. The map holds country codes as keys and display names as values. getCountryNames
 * lists the names in the map's iteration order, and subclasses use that order as list indices.
 */
package com.ralrilin.kodakmomentslib.activity.countryselection;

import android.os.Bundle;
import android.widget.PopupWindow;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.widget.mobile.CustomNumberPicker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class BaseCountrySelectionActivity extends BaseActivity {

	/**
	 * Code-to-name map; its iteration order fixes the order of getCountryNames, so an index into
	 * that list always names the same country.
	 */
	protected LinkedHashMap<String, String> mCountries;
	/**
	 * Stays null when the map is missing or the current code has no entry.
	 */
	protected String mCountryName;
	protected CustomNumberPicker numberPicker = null;
	protected PopupWindow popupWindow = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the subclass layout code reads mCountries and
		// mCountryName.
		initData();
		setContentView();
	}

	private void initData() {

		KM2Application app = KM2Application.getInstance();
		mCountries = app.getCountries();
		String countryCode = app.getCountryCodeUsed();

		if (mCountries != null) {
			mCountryName = mCountries.get(countryCode);
		}
	}

	protected abstract void setContentView();

	/**
	 * Get country name list
	 */
	protected List<String> getCountryNames() {

		List<String> countryNames = new ArrayList<String>();

		if (mCountries != null) {
			countryNames.addAll(mCountries.values());
		}

		return countryNames;
	}

	protected String getCountryNameByCode(String code) {

		String countryName = "";

		if (mCountries != null) {
			countryName = mCountries.get(code);
		}

		// An unknown code or a missing map both yield an empty string, never null.
		if (countryName == null) {
			countryName = "";
		}

		return countryName;
	}
}
