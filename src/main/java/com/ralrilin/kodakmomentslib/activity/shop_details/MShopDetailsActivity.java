/*
 * Shows the shopper's shop details: shipping address, selected store, country, preferred retailer
 * and an opt-in registration checkbox, and lets rows open their editing screens. onCreate binds
 * views, reads the country and sign-up state, then attaches listeners. onResume rebuilds every
 * section from application and stored state each time the screen comes forward. Toggling the
 * checkbox runs a background subscribe or unsubscribe call through GeneralAPI behind a waiting
 * dialog, and an empty result from either call counts as failure. On success the sign-up details
 * are saved to or cleared from LocalSignUpInfo and the isNeedShow preference is updated.
 */
package com.ralrilin.kodakmomentslib.activity.shop_details;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.countryselection.MCountrySelectionActivity;
import com.ralrilin.kodakmomentslib.activity.profile.MAddressActivity;
import com.ralrilin.kodakmomentslib.activity.selectedStore.MSelectedStroe;
import com.ralrilin.kodakmomentslib.bean.LocalCustomerInfo;
import com.ralrilin.kodakmomentslib.bean.LocalSignUpInfo;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.CountryInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.storelocator.StoreInfo;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;
import com.ralrilin.kodakmomentslib.widget.WaitingDialog;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;
import com.ralrilin.kodakmomentslib.widget.mobile.SignUpOrNotErrorDialog;

import java.util.HashMap;

public class MShopDetailsActivity extends BaseShopDetailsActivity {
	private LinearLayout vLineLyShippingAddressContainer;
	private TextView vTxtShippingAddress;
	private TextView vTxtShippingAddressName;
	private RelativeLayout vRelaLyShippingAddressContent;

	private LinearLayout vLineLySelectedStoreContainer;
	private TextView vTxtSelectedStore;
	private RelativeLayout vRelaLySelectedStoreContent;
	private ImageView vImgSelectedStoreNext;

	private LinearLayout vLineLyCountryContainer;
	private TextView vTxtCountry;
	private RelativeLayout vRelaLyCountryContent;

	private LinearLayout vLineLyPreferredRetailerContainer;
	private TextView vTxtPreferredRetailer;
	private TextView vTxtPreferredRetailerClearSetting;
	private RelativeLayout vRelaLyPreferredRetailerContent;

	private LinearLayout vLineLyOptInRegistrationContainer;
	private TextView vTxtOptInRegistration;
	private RelativeLayout vRelaLyOptInRegistrationContent;
	private CheckBox vChkBoxOptInRegistration;

	/**
	 * Country read from the application; updateOptInRegistrationUI reads it again on every resume.
	 */
	private CountryInfo mCountryInfo;
	private LocalCustomerInfo mCustomerInfo;
	/**
	 * Stored sign-up details; its email decides whether unchecking the box calls the unsubscribe
	 * service.
	 */
	private LocalSignUpInfo mSignUpInfo;
	private boolean showEngagementFeatures;
	private boolean mIsSigned;
	/**
	 * Most recently created waiting dialog; each show replaces it, and dismiss acts on this latest
	 * one.
	 */
	private WaitingDialog waitingDialog;
	/**
	 * Snapshot of the customer's name and email taken when a subscribe call starts; saveData reads
	 * it after success.
	 */
	private PersonModel model;
	private MActionBar vActionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_m_shop_details);
		// Order matters: initData sets the checkbox state before setEvents attaches its change
		// listener, so the initial setChecked does not start a network call.
		initViews();
		initData();
		setEvents();
	}

	private void initViews() {
		vLineLyShippingAddressContainer = (LinearLayout) findViewById(R.id.lineLy_shipping_address_container);
		vLineLySelectedStoreContainer = (LinearLayout) findViewById(R.id.lineLy_selected_store_container);
		vLineLyCountryContainer = (LinearLayout) findViewById(R.id.lineLy_country_container);
		vLineLyPreferredRetailerContainer = (LinearLayout) findViewById(R.id.lineLy_preferred_retailer_container);
		vLineLyOptInRegistrationContainer = (LinearLayout) findViewById(R.id.lineLy_opt_in_registrtation_container);

		vRelaLyShippingAddressContent = (RelativeLayout) findViewById(R.id.relaLy_shipping_address_content);
		vRelaLySelectedStoreContent = (RelativeLayout) findViewById(R.id.relaLy_selected_store_content);
		vRelaLyCountryContent = (RelativeLayout) findViewById(R.id.relaLy_country_content);
		vRelaLyPreferredRetailerContent = (RelativeLayout) findViewById(R.id.relaLy_preferred_retailer_content);
		vRelaLyOptInRegistrationContent = (RelativeLayout) findViewById(R.id.relaLy_opt_in_registrtation_content);
		vTxtShippingAddress = (TextView) findViewById(R.id.txt_shipping_address);
		vTxtShippingAddressName = (TextView) findViewById(R.id.txt_shipping_address_name);
		vTxtSelectedStore = (TextView) findViewById(R.id.txt_selected_store);
		vTxtCountry = (TextView) findViewById(R.id.txt_country);
		vTxtPreferredRetailer = (TextView) findViewById(R.id.txt_preferred_retailer);
		vTxtOptInRegistration = (TextView) findViewById(R.id.txt_opt_in_registrtation);
		vTxtPreferredRetailerClearSetting = (TextView) findViewById(R.id.txt_preferred_retailer_clear_setting);
		vActionBar = (MActionBar) findViewById(R.id.actionbar);
		vImgSelectedStoreNext = (ImageView) findViewById(R.id.img_selected_store);
		vChkBoxOptInRegistration = (CheckBox) findViewById(R.id.chkbox_opt_in_registrtation);
	}

	private void initData() {
		mCountryInfo = KM2Application.getInstance().getCountryInfo();
		if (mCountryInfo != null) {
			showEngagementFeatures = mCountryInfo.showEngagementFeatures();
		}
		mCustomerInfo = new LocalCustomerInfo(this);
		mSignUpInfo = new LocalSignUpInfo(this);
		mIsSigned = mSignUpInfo.isSigned();
		vChkBoxOptInRegistration.setChecked(mIsSigned);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first show and again whenever the screen returns to the foreground, such as
		// after MAddressActivity finishes, so each section is rebuilt from stored values.
		updateShippingAddressUI();
		updatePreferredRetailerUI();
		updateCountryUI();
		updateSelectedStoreUI();
		updateOptInRegistrationUI();
	}

	private void setEvents() {
		vActionBar.setOnLeftButtonClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		vRelaLyShippingAddressContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MShopDetailsActivity.this,
						MAddressActivity.class);
				// Flag extra telling MAddressActivity it was opened from this screen.
				intent.putExtra("from_shop_details", true);
				startActivity(intent);
			}
		});

		vRelaLyCountryContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MShopDetailsActivity.this,
						MCountrySelectionActivity.class);
				startActivity(intent);
			}
		});
		vTxtPreferredRetailerClearSetting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Turns the preferred-retailer flag off, then re-reads the stored retailer name to
				// show or hide the section.
				KM2Application.getInstance().setPreferredRetailer(false);
				updatePreferredRetailerUI();
			}
		});
		vChkBoxOptInRegistration.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking subscribes with the current customer details; unchecking calls
				// unsubscribe only when a sign-up email is stored, otherwise nothing happens.
				if (isChecked) {
					doSignUpTaskAsync();
				} else if (!TextUtils.isEmpty(mSignUpInfo.getCusEmail())) {
					doUnSignUpAsyncTask(mSignUpInfo.getCusEmail());
				}
			}
		});
	}

	private void updatePreferredRetailerUI() {
		String preferredRetailerName = SharedPreferrenceUtil
				.preferredRetailerName(this);
		// An empty or missing stored name hides the whole section.
		if (TextUtils.isEmpty(preferredRetailerName)) {
			vLineLyPreferredRetailerContainer.setVisibility(View.GONE);
		} else {
			vLineLyPreferredRetailerContainer.setVisibility(View.VISIBLE);
			vTxtPreferredRetailer.setText(preferredRetailerName);
		}
	}

	private void updateCountryUI() {
		CountryInfo countryInfo = KM2Application.getInstance()
				.getCountryInfo();
		if (countryInfo == null) {
			vLineLyCountryContainer.setVisibility(View.GONE);
		} else {
			vLineLyCountryContainer.setVisibility(View.VISIBLE);
			// Shows the display name looked up in the application's countries map by country code,
			// not the code itself.
			vTxtCountry.setText(KM2Application.getInstance().getCountries()
					.get(countryInfo.countryCode));
		}
	}

	private void updateSelectedStoreUI() {
		StoreInfo store = StoreInfo.loadSelectedStore(this);
		String text;
		// With no saved store the row shows a placeholder, hides its arrow and drops any click
		// listener left from an earlier resume.
		if (store == null) {
			text = getString(R.string.shop_details_none_selected);
			vImgSelectedStoreNext.setVisibility(View.INVISIBLE);
			vRelaLySelectedStoreContent.setOnClickListener(null);
		} else {
			// Builds one line each for name, first address line, the optional second and third
			// lines, then "city, state zip". For example, a store with no address2 or address3
			// gives four lines ending "Springfield, IL 62701".
			StringBuilder sb = new StringBuilder();
			sb.append(store.name + "\n");
			sb.append(store.address.address1 + "\n");
			if (!TextUtils.isEmpty(store.address.address2)) {
				sb.append(store.address.address2 + "\n");
			}
			if (!TextUtils.isEmpty(store.address.address3)) {
				sb.append(store.address.address3 + "\n");
			}
			sb.append(store.address.city + ", " + store.address.stateProvince
					+ " " + store.address.postalCode);
			text = sb.toString();
			vImgSelectedStoreNext.setVisibility(View.VISIBLE);
			vRelaLySelectedStoreContent.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MShopDetailsActivity.this,
							MSelectedStroe.class);
					startActivity(intent);
				}
			});
		}
		vTxtSelectedStore.setText(text);
	}

	private void updateShippingAddressUI() {
		// load shipping address
		LocalCustomerInfo customerInfo = new LocalCustomerInfo(this);
		// CN addresses use a different layout: only the last name is shown, and the region line
		// comes before the street.
		boolean isCN = "CN".equalsIgnoreCase(KM2Application.getInstance()
				.getCountryCodeUsed());
		String firstName = customerInfo.getShipFirstName();
		String lastName = customerInfo.getShipLastName();
		String address1 = customerInfo.getShipAddress1();
		String address2 = customerInfo.getShipAddress2();
		String city = customerInfo.getShipCity();
		String state = customerInfo.getShipState();
		String zip = customerInfo.getShipZip();

		String hintCity = getResources().getString(R.string.shop_details_city);
		String hintState = getResources().getString(R.string.shop_details_State);
		String hintZip = getResources().getString(R.string.shop_details_Zip);

		// An empty shipping name falls back to the customer's own name; a null value is not
		// replaced here but is caught by the hint checks below.
		if ("".equals(firstName)) {
			firstName = customerInfo.getCusFirstName();
		}
		if ("".equals(lastName)) {
			lastName = customerInfo.getCusLastName();
		}

		// populate name
		boolean isNull = false;
		// Missing names are replaced with hint strings and the name is drawn grey; for CN the
		// first name is never shown, so only an empty last name counts.
		if(!isCN&&TextUtils.isEmpty(firstName)){
			firstName = getString(R.string.FindStore_firstName);
			isNull = true;
		}
		if(TextUtils.isEmpty(lastName)){
			lastName = getString(R.string.FindStore_lastName);
			isNull = true;
		}
		vTxtShippingAddressName.setTextColor(isNull?getResources().getColor(R.color.shop_details_label_txt_grey):Color.BLACK);
		if (isCN) {
			vTxtShippingAddressName.setText(lastName);
		} else {
			vTxtShippingAddressName.setText(firstName + " " + lastName);
		}

		// populate address
		SpannableStringBuilder sb = new SpannableStringBuilder();
		// For CN the first line is "state city", with a comma before the zip only when there is a
		// zip and also a state or city. For example, state "A", city "B" and zip "100" give "A B,
		// 100", followed by the street line.
		if (isCN) {
			sb.append(state + " ");
			sb.append(city);
			if ((!TextUtils.isEmpty(state) || !TextUtils.isEmpty(city))
					&& !TextUtils.isEmpty(zip)) {
				sb.append(", ");
			}
			sb.append(zip);

			sb.append("\n");
			isNull = false;
			// The street becomes a hint when empty or when no country is set; only that appended
			// hint is greyed, with the span measured back from the end of the builder.
			if (TextUtils.isEmpty(address1)
					|| KM2Application.getInstance().getCountryInfo() == null) {
				address1 = getString(R.string.FindStore_address1);
				isNull = true;
			}
			sb.append(address1);
			if (isNull) {
				sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.shop_details_label_txt_grey)),
						sb.length() - address1.length(), sb.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (KM2Application.getInstance().getCountryInfo() != null
					&& !TextUtils.isEmpty(address2)) {
				sb.append("\n");
				sb.append(address2);
			}
		} else {
			// Outside CN the street is the first text, so a grey span starting at 0 covers exactly
			// the hint.
			isNull = false;
			if (TextUtils.isEmpty(address1)
					|| KM2Application.getInstance().getCountryInfo() == null) {
				address1 = getString(R.string.FindStore_address1);
				isNull = true;
			}
			sb.append(address1);
			if (isNull) {
				sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.shop_details_label_txt_grey)),
						0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// Without a country only the street or its hint is shown; with one, the optional
			// second line and the city/state/zip line from CountryInfo.formatAddress, given the
			// hint strings, follow.
			if (KM2Application.getInstance().getCountryInfo() != null) {
				if (!TextUtils.isEmpty(address2)) {
					sb.append("\n");
					sb.append(address2);
				}
				isNull = false;
				// The city line is greyed only when city, state and zip are all empty.
				if (TextUtils.isEmpty(city) && TextUtils.isEmpty(state)
						&& TextUtils.isEmpty(zip)) {
					isNull = true;
				}
				CountryInfo countryInfo = KM2Application.getInstance()
						.getCountryInfo();
				sb.append("\n");
				// start marks where the formatted line begins, so the grey span covers only that
				// line.
				int start = sb.length();
				sb.append(countryInfo.formatAddress(city, hintCity, state,
						hintState, zip, hintZip, true));
				if (isNull) {
					sb.setSpan(
							new ForegroundColorSpan(getResources().getColor(R.color.shop_details_label_txt_grey)), start,
							sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

			}
		}
		vTxtShippingAddress.setText(sb);
	}

	private void updateOptInRegistrationUI() {
		mCountryInfo = KM2Application.getInstance().getCountryInfo();
		// The country is re-read on each resume. Countries with engagement features hide the
		// opt-in row; for others it shows only when the stored customer email, first name and last
		// name all pass verification.
		showEngagementFeatures = mCountryInfo != null && mCountryInfo.showEngagementFeatures();
		if(showEngagementFeatures){
			vLineLyOptInRegistrationContainer.setVisibility(View.GONE);
		} else {
			if (hasOptInRegistration()) {
				vLineLyOptInRegistrationContainer.setVisibility(View.VISIBLE);
			} else {
				vLineLyOptInRegistrationContainer.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Finishes directly without calling super.
		finish();
	}

	public boolean hasOptInRegistration() {
		return (LocalCustomerInfo.verifyCusEmail(mCustomerInfo.getCusEmail())
				&& LocalCustomerInfo.verifyCusFirstName(mCustomerInfo.getCusFirstName())
				&& LocalCustomerInfo.verifyCusLastName(mCustomerInfo.getCusLastName()));
	}

	private void showWaitingDialog() {
		// Creates a fresh dialog on each call and keeps it in waitingDialog for
		// dismissWaitingDialog.
		waitingDialog = new WaitingDialog(this, false);
		waitingDialog.initDialog(R.string.Common_please_wait);
		waitingDialog.show(getSupportFragmentManager(), "mWaitingDialog");
	}

	private void dismissWaitingDialog() {
		// Guards against dismissing before any dialog was shown.
		if (waitingDialog != null) {
			waitingDialog.dismiss();
		}
	}

	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	@SuppressLint("NewApi")
	private void doSignUpTaskAsync() {
		// Copies the customer's name and email into model before the task starts; saveData relies
		// on this field after success.
		model = new PersonModel();
		model.email = mCustomerInfo.getCusEmail();
		model.firstname = mCustomerInfo.getCusFirstName();
		model.lastname = mCustomerInfo.getCusLastName();
		final GeneralAPI api = new GeneralAPI(this);
		new AsyncTask<PersonModel, Void, String>() {

			@Override
			protected void onPreExecute() {
				showWaitingDialog();
			}

			@Override
			protected String doInBackground(PersonModel... params) {
				PersonModel model = params[0];
				CountryInfo countryInfo = KM2Application.getInstance().getCountryInfo();
				String partnerUserID = "";
				// With no country no request is made and the empty string is returned, which
				// onPostExecute reports as a failure.
				if (countryInfo == null) {
					return partnerUserID;
				}
				try {
					partnerUserID = api.subscribeAccountTask(model.email, countryInfo.countryCode, model.firstname, model.lastname);
				} catch (WebAPIException e) {
					e.printStackTrace();
				}
				return partnerUserID;
			}

			@Override
			protected void onPostExecute(String result) {
				dismissWaitingDialog();
				// On failure the sign-up error dialog is shown and the box is unchecked.
				if (result.length() == 0) {
					SignUpOrNotErrorDialog dialog = new SignUpOrNotErrorDialog(MShopDetailsActivity.this, R.string.signup_or_not_dialog_sign_title, R.string.signup_or_not_dialog_sign_content);
					dialog.show(getSupportFragmentManager(), "signup_error");
					vChkBoxOptInRegistration.setChecked(false);
				} else {
					saveData();
					// isNeedShow is set to mirror the stored isStartShoppingCart flag.
					if (SharedPreferrenceUtil.getBoolean(MShopDetailsActivity.this, "isStartShoppingCart")) {
						SharedPreferrenceUtil.setBoolean(MShopDetailsActivity.this, "isNeedShow", true);
					} else {
						SharedPreferrenceUtil.setBoolean(MShopDetailsActivity.this, "isNeedShow", false);
					}
				}
			}
		}.execute(model);
	}

	private void saveData() {
		// Precondition: model was filled by doSignUpTaskAsync, so the saved values are those
		// captured when the call began.
		mSignUpInfo.setCusFirstName(model.firstname);
		mSignUpInfo.setCusLastName(model.lastname);
		mSignUpInfo.setCusEmail(model.email);
		mSignUpInfo.save(MShopDetailsActivity.this);
	}

	private void doUnSignUpAsyncTask(String cusEmail) {
		final GeneralAPI api = new GeneralAPI(this);
		new AsyncTask<String, Void, String>() {

			@Override
			protected void onPreExecute() {
				showWaitingDialog();
			}

			@Override
			protected String doInBackground(String... params) {
				String partnerUserID = "";
				try {
					// The unsubscribe result replaces the empty default; an exception leaves it
					// empty.
					partnerUserID = api.unsubscribeAccountTask(params[0]);
				} catch (WebAPIException e) {
					e.printStackTrace();
				}

				return partnerUserID;
			}

			@Override
			protected void onPostExecute(String result) {
				dismissWaitingDialog();
				// On failure the error dialog is shown and the stored sign-up details are kept;
				// the checkbox is not checked again.
				if (result.length() == 0) {
					SignUpOrNotErrorDialog dialog = new SignUpOrNotErrorDialog(MShopDetailsActivity.this, R.string.signup_or_not_dialog_unsign_title, R.string.signup_or_not_dialog_unsign_content);
					dialog.show(getSupportFragmentManager(), "unsignup_error");
				} else {
					doUnSignUp();
				}
			}
		}.execute(cusEmail);
	}

	public void doUnSignUp() {
		// Clears the stored sign-up identity, records an unsubscribe event through
		// KMLocalyticsUtil and sets isNeedShow to false.
		mSignUpInfo.setCusEmail("");
		mSignUpInfo.setCusFirstName("");
		mSignUpInfo.setCusLastName("");
		mSignUpInfo.save(MShopDetailsActivity.this);
		HashMap<String, String> attributes = new HashMap<String, String>();
		attributes.put("Sign-up", "Unsubscribe");
		KMLocalyticsUtil.recordLocalyticsEvents(this, "Sign-up", attributes);
		SharedPreferrenceUtil.setBoolean(MShopDetailsActivity.this, "isNeedShow", false);
	}

	/**
	 * Value holder for one subscribe request; the enclosing activity reads and writes its private
	 * fields directly.
	 */
	class PersonModel {
		private String firstname;
		private String lastname;
		private String email;
	}
}
