/*
 * Runs a sign-up form that collects a name and an e-mail address, validates them, and subscribes
 * the address through GeneralAPI on a background thread. onCreate binds the views, prefills them
 * from LocalCustomerInfo and then attaches listeners. Each field validator both returns a result
 * and shows or hides the matching error row. When the country code in use is "CN", the first-name
 * field is hidden and left out of validation and of the request. A non-empty reply from the
 * subscribe call counts as success: the entries are saved, a shared-preference flag is set, and
 * then either SignUpDialog appears or the screen closes.
 */
package com.ralrilin.kodakmomentslib.activity.contactdetails;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseNetActivity;
import com.ralrilin.kodakmomentslib.bean.LocalCustomerInfo;
import com.ralrilin.kodakmomentslib.bean.LocalSignUpInfo;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMConfig;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.CountryInfo;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.manager.KMConfigManager;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;
import com.ralrilin.kodakmomentslib.util.StringUtils;
import com.ralrilin.kodakmomentslib.widget.WaitingDialog;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;
import com.ralrilin.kodakmomentslib.widget.mobile.SignUpDialog;
import com.ralrilin.kodakmomentslib.widget.mobile.SignUpOrNotErrorDialog;

import java.util.Locale;

public class MSignUpActivity extends BaseNetActivity {
	private static final String TAG = MSignUpActivity.class.getSimpleName() ;

	public static String INTENT_KEY_MONITOR_REAL_TIME = "INTENT_KEY_MONITOR_REAL_TIME";

	private MActionBar vActionBar;
	private TextView vTxtSubTitle;
	private EditText vEtxtFirstname;
	private EditText vEtxtLastname;
	private EditText vEtxtEmail;
	private LinearLayout vLinelyErrorFirstname;
	private LinearLayout vLinelyErrorLastname;
	private LinearLayout vLinelyErrorEmail;
	private TextView vTvEmailError;
	private View vLineFirstName;
	private boolean mIsFirstnameValid;
	private boolean mIsLastnameValid;
	private boolean mIsEmailValid;
	/**
	 * Holds the outcome of the latest submit-time validation; starts as true.
	 */
	private boolean mIsEidtRight = true;
	private LocalSignUpInfo mLocalSignUpinfo;
	private LocalCustomerInfo mCustomerInfo;
	/**
	 * Set from the launch extras in initData and handed to SignUpDialog after a successful
	 * sign-up; stays null when neither extra is present.
	 */
	private String mGoToNextActivity;
	/**
	 * Set when the launch intent carries a "Tag" extra; a successful sign-up then closes the
	 * screen instead of showing SignUpDialog.
	 */
	private boolean isSkipThankDialog = false;

	/**
	 * Shared e-mail check, run by the debounced text watcher and on every focus change.
	 */
	private Runnable mCheckEmail;
	private WaitingDialog waitingDialog;
	private boolean isCN = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_m_sign_up);
		// Views must be bound before initData fills them and before setEvents attaches listeners
		// to them.
		initViews();
		initData();
		setEvents();
	}

	private void initViews() {
		vActionBar = (MActionBar) findViewById(R.id.actionbar);
		vTxtSubTitle = (TextView) findViewById(R.id.txt_subtitile);
		vEtxtFirstname = (EditText) findViewById(R.id.etxt_firstname);
		vEtxtLastname = (EditText) findViewById(R.id.etxt_lastname);
		vEtxtEmail = (EditText) findViewById(R.id.etxt_email);
		vLinelyErrorFirstname = (LinearLayout) findViewById(R.id.linely_error_firstname);
		vLinelyErrorLastname = (LinearLayout) findViewById(R.id.linely_error_lastname);
		vLinelyErrorEmail = (LinearLayout) findViewById(R.id.linely_error_email);
		vTvEmailError = (TextView) findViewById(R.id.txt_email_error);
		vLineFirstName = findViewById(R.id.line_etxt_firstname);
	}

	private void initData() {
		isCN = "CN".equalsIgnoreCase(KM2Application.getInstance().getCountryCodeUsed());
		// "FINISH_SIGN_ACTIVITY" wins over "SIGN_TO_HOME" when both extras are present.
		if(this.getIntent() != null && this.getIntent().hasExtra("FINISH_SIGN_ACTIVITY")){
			mGoToNextActivity = "FINISH_SIGN_ACTIVITY";
		} else if(this.getIntent() != null && this.getIntent().hasExtra("SIGN_TO_HOME")){
			mGoToNextActivity = "SIGN_TO_HOME";
		}
		if(this.getIntent() != null && this.getIntent().hasExtra("Tag")){
			isSkipThankDialog = true;
		}
		// Takes the first ATTRIBUTES config entry; its sign-up enticement text becomes the
		// subtitle.
		KMConfig attributesConfig = (KMConfig) KMConfigManager.getInstance().getConfigs(KMConfig.Property.ATTRIBUTES).get(0);
		String signUpEnticement = attributesConfig.configData.userSignUpEnticement;
		vTxtSubTitle.setText(signUpEnticement);
		mCustomerInfo = new LocalCustomerInfo(this);
		// For "CN" the last-name field serves as the single name field with its own hint, and the
		// first-name field, its error row and its divider are hidden.
		if(isCN) {
			vEtxtLastname.setHint(getResources().getString(R.string.FindStore_Name));
			vEtxtFirstname.setVisibility(View.GONE);
			vLinelyErrorFirstname.setVisibility(View.GONE);
			vLineFirstName.setVisibility(View.GONE);
		} else{
			vEtxtFirstname.setText(mCustomerInfo.getCusFirstName());
		}
		// Text watchers are attached later in setEvents, so these prefills do not trigger any
		// error rows.
		vEtxtLastname.setText(mCustomerInfo.getCusLastName());
		vEtxtEmail.setText(mCustomerInfo.getCusEmail());
		mCheckEmail = new Runnable() {
			public void run() {
				updateEmailErrorText();
				vLinelyErrorEmail.setVisibility(isEmailValid() ? View.GONE : View.VISIBLE);
			}
		};
	}

	/**
	 * Persists the trimmed entries as LocalSignUpInfo, then copies them into the customer profile
	 * if that profile is incomplete; it is called only after a successful subscribe.
	 */
	private void saveData() {
		mLocalSignUpinfo = new LocalSignUpInfo(this);
		mLocalSignUpinfo.setCusFirstName(vEtxtFirstname.getText().toString().trim());
		mLocalSignUpinfo.setCusLastName(vEtxtLastname.getText().toString().trim());
		mLocalSignUpinfo.setCusEmail(vEtxtEmail.getText().toString().trim());
		mLocalSignUpinfo.save(this);
		syncDataToCustomerInfo();
	}

	private void syncDataToCustomerInfo() {
		// Overwrites the profile only when any of the four fields is empty. For example, a profile
		// with a name and e-mail but phone "" gets all three replaced by the sign-up values and
		// keeps phone as "". A complete profile is left untouched.
		if(mCustomerInfo.getCusFirstName().length() == 0 || mCustomerInfo.getCusLastName().length() == 0
				|| mCustomerInfo.getCusEmail().length() == 0 || mCustomerInfo.getCusPhone().length() == 0){
			mCustomerInfo.setCusFirstName(mLocalSignUpinfo.getCusFirstName());
			mCustomerInfo.setCusLastName(mLocalSignUpinfo.getCusLastName());
			mCustomerInfo.setCusEmail(mLocalSignUpinfo.getCusEmail());
			mCustomerInfo.setCusPhone("");
			mCustomerInfo.save(this);
		}
	}

	@Override
	protected void onResume() {
		// Runs before super.onResume so the error rows match the current field contents each time
		// the screen returns; the boolean result is ignored here.
		checkAndUpdateInfo();
		super.onResume();
		KMLocalyticsUtil.recordLocalyticsPageView(this, "Sign up");
	}

	private void setEvents() {
		vActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {
			@TargetApi(5)
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		vActionBar.setOnRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The right action-bar button submits the form.
				showSignUpDialog();
			}
		});
		vEtxtFirstname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable et) {
				// An empty first name shows its error row at once. Whitespace-only text hides the
				// row here but still fails isFirstNameValid on submit.
				if (vEtxtFirstname.getText().length() == 0) {
					vLinelyErrorFirstname.setVisibility(View.VISIBLE);
				} else {
					vLinelyErrorFirstname.setVisibility(View.GONE);
				}
			}
		});
		vEtxtLastname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if (vEtxtLastname.getText().length() == 0) {
					vLinelyErrorLastname.setVisibility(View.VISIBLE);
				} else {
					vLinelyErrorLastname.setVisibility(View.GONE);
				}
			}
		});

		vEtxtEmail.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// debounce the e-mail check while the user is typing
				vEtxtEmail.removeCallbacks(mCheckEmail);
				// Each edit cancels the pending check, so the check runs only once, 300 ms after
				// the last keystroke.
				vEtxtEmail.postDelayed(mCheckEmail, 300);
			}
		});

		vEtxtEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs immediately, without the delay, both when the field gains focus and when it
				// loses it.
				mCheckEmail.run();
			}
		});
	}



	private void showSignUpDialog() {
		// Every failing field gets its error row shown, not just the first, because each check
		// runs regardless of earlier failures.
		mIsEidtRight = checkAndUpdateInfo();
		if(mIsEidtRight){
			doSignUpTaskAsync();
		}
	}

	private void showWaitingDialog() {
		waitingDialog = new WaitingDialog(this, false);
		waitingDialog.initDialog(R.string.Common_please_wait);
		waitingDialog.show(getSupportFragmentManager(), "mWaitingDialog");
	}

	private void dismissWaitingDialog() {
		if(waitingDialog != null){
			waitingDialog.dismiss();
		}
	}

	private boolean checkAndUpdateInfo() {
		boolean result = true;
		// First name is checked only outside "CN", matching the hidden field.
		if(!isCN) {
			if (isFirstNameValid()) {
				vLinelyErrorFirstname.setVisibility(View.GONE);
			} else {
				vLinelyErrorFirstname.setVisibility(View.VISIBLE);
				result = false;
			}
		}
		if (isLastNameValid()) {
			vLinelyErrorLastname.setVisibility(View.GONE);
		} else {
			vLinelyErrorLastname.setVisibility(View.VISIBLE);
			result = false;
		}
		if (isEmailValid()) {
			vLinelyErrorEmail.setVisibility(View.GONE);
		} else {
			// The message is refreshed before the row is shown, so it matches whether the field is
			// empty or malformed.
			updateEmailErrorText();
			vLinelyErrorEmail.setVisibility(View.VISIBLE);
			result = false;
		}
		return result;
	}

	private void updateEmailErrorText() {
		// Chooses between two error strings by whether the raw text is empty, so whitespace-only
		// input gets the second string.
		if (vEtxtEmail.getText().toString().equals("")) {
			vTvEmailError.setText(R.string.ContactDetails_error_text_phone);
		} else {
			vTvEmailError.setText(R.string.ContactDetails_error_text_email);
		}
	}

	private boolean isFirstNameValid() {
		// Trimmed text must be non-blank; the result is also cached in the field.
		mIsFirstnameValid = !StringUtils.isBlank(vEtxtFirstname.getText().toString().trim());
		return mIsFirstnameValid;
	}

	private boolean isLastNameValid() {
		mIsLastnameValid = !StringUtils.isBlank(vEtxtLastname.getText().toString().trim());
		return mIsLastnameValid;
	}

	private boolean isEmailValid() {
		// Lower-cased with the default locale before matching, so letter case never affects the
		// result.
		String email = vEtxtEmail.getText().toString().trim().toLowerCase(Locale.getDefault());
		mIsEmailValid = !StringUtils.isBlank(email);
		if (mIsEmailValid) {
			String str = "^[_a-zA-Z0-9-]+(\\.[_a-zA-Z0-9-]+)*@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*(\\.[a-zA-Z]{2,})$";
			mIsEmailValid = email.matches(str);
		}
		return mIsEmailValid;
	}

	/**
	 * Plain holder that carries the form values from the UI thread into doInBackground.
	 */
	class PersonModel{
		private String email;
		private String firstname;
		private String lastname;
	}
	@SuppressLint("NewApi")
    @TargetApi(3)
	private void doSignUpTaskAsync(){
		// Field values are read here on the UI thread, before the task starts, so doInBackground
		// never touches the views.
		PersonModel model = new PersonModel();
		model.email = vEtxtEmail.getText().toString().trim();
		if(isCN) {
			// "CN" sends an empty first name because that field is hidden.
			model.firstname = "";
		} else {
			model.firstname = vEtxtFirstname.getText().toString().trim();
		}
		model.lastname = vEtxtLastname.getText().toString().trim();
		final GeneralAPI api = new GeneralAPI(this);

		new AsyncTask<PersonModel, Void, String> (){
			@Override
			protected void onPreExecute() {
				// onPreExecute runs on the UI thread, so the waiting dialog is up before the
				// request starts.
				showWaitingDialog();
			}
			@Override
			protected String doInBackground(PersonModel... models) {
				PersonModel model = models[0];
				// The country code sent comes from the application's CountryInfo, not from the
				// code checked for isCN.
				CountryInfo countryInfo = KM2Application.getInstance().getCountryInfo();
				// Stays "" when subscribeAccountTask throws WebAPIException, so a failed call
				// reaches onPostExecute as an empty string.
				String exception = "";
				try {
					exception = api.subscribeAccountTask(model.email,countryInfo.countryCode, model.firstname, model.lastname);
				} catch (WebAPIException e) {
					e.printStackTrace();					
				}
				return exception;
			}
			@Override
			protected void onPostExecute(String result) {
				dismissWaitingDialog();
				// An empty result is treated as failure and shows SignUpOrNotErrorDialog; any
				// non-empty reply counts as success.
				if(result.length() == 0){
					new SignUpOrNotErrorDialog(MSignUpActivity.this, R.string.signup_or_not_dialog_sign_title, R.string.signup_or_not_dialog_sign_content)
							.show(getSupportFragmentManager(), "signup_error");
				}else{
					// Entries are persisted only after success.
					saveData();
					// "isNeedShow" mirrors "isStartShoppingCart": true when that flag is set,
					// false otherwise.
					if(SharedPreferrenceUtil.getBoolean(MSignUpActivity.this, "isStartShoppingCart")){
						SharedPreferrenceUtil.setBoolean(MSignUpActivity.this, "isNeedShow", true);
					}else{
						SharedPreferrenceUtil.setBoolean(MSignUpActivity.this, "isNeedShow", false);
					}
					// With the "Tag" extra the screen closes directly; otherwise SignUpDialog
					// receives mGoToNextActivity, which may be null.
					if(isSkipThankDialog){
						finish();
					}else{
						SignUpDialog dialog = new SignUpDialog(MSignUpActivity.this,mGoToNextActivity);
						dialog.show(getSupportFragmentManager(), "");
					}
				}
			}
		}.execute(model);
	}
}
