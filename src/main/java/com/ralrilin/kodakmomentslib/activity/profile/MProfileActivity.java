/*
 * Shows a profile screen with summaries of the customer's personal details and delivery address,
 * read from LocalCustomerInfo, and opens the contact details, address, link-accounts and sign-up
 * screens from it. onCreate binds views, fills both summaries, then wires the click handlers.
 * onResume re-reads the stored customer and sign-up info, so changes made in the opened screens
 * appear on return. The sign-up link switches between sign-up and unsubscribe based on
 * LocalSignUpInfo. Unsubscribing asks for confirmation, then calls the web API in an AsyncTask
 * behind a waiting dialog, and on a non-empty result clears the stored sign-up email and names.
 */
package com.ralrilin.kodakmomentslib.activity.profile;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.appintro.MLinkAccountsActivity;
import com.ralrilin.kodakmomentslib.activity.contactdetails.MContactDetailsActivity;
import com.ralrilin.kodakmomentslib.activity.contactdetails.MSignUpActivity;
import com.ralrilin.kodakmomentslib.bean.LocalCustomerInfo;
import com.ralrilin.kodakmomentslib.bean.LocalSignUpInfo;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.manager.KMConfigManager;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;
import com.ralrilin.kodakmomentslib.util.StringUtils;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.WaitingDialog;
import com.ralrilin.kodakmomentslib.widget.mobile.AllSetDialog;
import com.ralrilin.kodakmomentslib.widget.mobile.GeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;
import com.ralrilin.kodakmomentslib.widget.mobile.SignUpOrNotErrorDialog;

import java.util.HashMap;

public class MProfileActivity extends BaseProfileActivity {

	/**
	 * Replaced with a new instance on each resume; setPersonalDetailsData, setDeliveryData and
	 * getOrderTargetAddress all read from it.
	 */
	private LocalCustomerInfo mLocalCustomerInfo;
	private ShoppingCartManager mCartManager;
	private WaitingDialog waitingDialog;

	private TextView vSignUpLink;
	private TextView vTxtLink;
	private TextView vTxtDeliveryMethod, vTxtDeliveryMethodInAddress, vTxtDeliveryAddress, vTxtPersonalDetails;
	private MActionBar vActionBar;
	private LinearLayout vLinelyDeliveryAddressInfoNeeded;
	private LinearLayout vLinelyPersonalInfoNeeded;
	private RelativeLayout vRelalyDeliveryAddressArea;
	private RelativeLayout vRelalyPersonalInfoArea;
	/**
	 * Both this and isSigned are assigned only in linkSwitch, which onResume calls before the user
	 * can click, so the click handler and DoUnSignTask see values from the last resume or
	 * unsubscribe.
	 */
	private LocalSignUpInfo mSignUpInfo;
	private boolean isSigned = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_m_profile);

		initViews();
		// Must come after initViews, because setDeliveryData and setPersonalDetailsData change the
		// visibility and text of the bound views.
		initData();
		initEvents();

	}

	private void initViews() {

		vActionBar = (MActionBar) findViewById(R.id.actionbar);
		vTxtDeliveryMethod = (TextView) findViewById(R.id.txt_delivery_method);
		vTxtDeliveryMethodInAddress = (TextView) findViewById(R.id.txt_delivery_method_in_address);
		vTxtDeliveryAddress = (TextView) findViewById(R.id.txt_delivery_address);
		vTxtPersonalDetails = (TextView) findViewById(R.id.txt_personal_details);
		vLinelyDeliveryAddressInfoNeeded = (LinearLayout) findViewById(R.id.linely_delivery_address_need_information);
		vLinelyPersonalInfoNeeded = (LinearLayout) findViewById(R.id.linely_personal_details_need_information);
		vRelalyDeliveryAddressArea = (RelativeLayout) findViewById(R.id.relaly_delivery_address_info_area);
		vRelalyPersonalInfoArea = (RelativeLayout) findViewById(R.id.relaly_personal_details_info_area);
		vTxtLink = (TextView) findViewById(R.id.txt_intro_link);
		vSignUpLink = (TextView) findViewById(R.id.sign_up_link);

	}

	private void initData() {
		mLocalCustomerInfo = new LocalCustomerInfo(this);
		mCartManager = ShoppingCartManager.getInstance();
		setDeliveryData();
		setPersonalDetailsData();
	}

	/**
	 * Reloads the sign-up state and sets the link. With sign-up enabled and a signed user, the
	 * link offers unsigning; unsigned, it offers sign-up; with sign-up disabled, the link is
	 * hidden, so its click handler cannot fire.
	 */
	private void linkSwitch() {

		mSignUpInfo = new LocalSignUpInfo(this);
		isSigned = mSignUpInfo.isSigned();
		if (KMConfigManager.getInstance().isSignUpAvailable()) {
			if (isSigned) {
				vSignUpLink.setText(R.string.ContactDetails_unsign_text);
			} else {
				vSignUpLink.setText(R.string.signup_welcome_link);

			}
		} else {
			vSignUpLink.setVisibility(View.GONE);
		}
	}

	private void initEvents() {
		vActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		vRelalyPersonalInfoArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MProfileActivity.this, MContactDetailsActivity.class);
				intent.putExtra("key", 1);
				startActivity(intent);
			}
		});
		vRelalyDeliveryAddressArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MProfileActivity.this, MAddressActivity.class);
				startActivity(intent);
			}
		});

		vTxtLink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MProfileActivity.this, MLinkAccountsActivity.class));
			}
		});
		vSignUpLink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Uses the flag cached by the last linkSwitch call rather than reading storage
				// again.
				if (isSigned) {
					DoUnSignTask();
				} else {
					Intent i = new Intent(MProfileActivity.this, MSignUpActivity.class);
					i.putExtra("FINISH_SIGN_ACTIVITY", "FINISH_SIGN_ACTIVITY");
					startActivity(i);
				}

			}
		});
	}

	/**
	 * Only the OK button starts the request, using the email stored in mSignUpInfo; Cancel just
	 * dismisses the dialog.
	 */
	protected void DoUnSignTask() {
		final GeneralAlertDialogFragment dialog = new GeneralAlertDialogFragment(this, false);
		dialog.setTitle(getString(R.string.ContactDetails_unsign_dialog_title))
				.setMessage(getString(R.string.ContactDetails_unsign_dialog_content))
				.setNegativeButton(getString(R.string.Common_Cancel), new BaseGeneralAlertDialogFragment.OnClickListener() {
					@Override
					public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
						dialogFragment.dismiss();
					}
				}).setPositiveButton(getString(R.string.Common_OK), new BaseGeneralAlertDialogFragment.OnClickListener() {
					@Override
					public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
						doUnSignUpAsyncTask(mSignUpInfo.getCusEmail());
					}
				}).show(getSupportFragmentManager(), "");
	}

	private void doUnSignUpAsyncTask(String email) {
		final GeneralAPI api = new GeneralAPI(this);
		AsyncTask<String, Void, String> unsignupTask = new AsyncTask<String, Void, String>() {
			@Override
			protected void onPreExecute() {
				showWaitingDialog();
			}

			@Override
			protected String doInBackground(String... params) {
				// Starts empty, so a WebAPIException leaves an empty string, which onPostExecute
				// treats as a failure.
				String result = "";
				try {
					result = api.unsubscribeAccountTask(params[0]);
				} catch (WebAPIException e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				dismissWaitingDialog();
				// An empty result, from either an exception or an empty response, shows the unsign
				// error dialog; any other text counts as success and clears the local sign-up
				// data.
				if (result.length() == 0) {
					new SignUpOrNotErrorDialog(MProfileActivity.this, R.string.signup_or_not_dialog_unsign_title,
							R.string.signup_or_not_dialog_unsign_content).show(getSupportFragmentManager(),
							"unsignup_error");
				} else {
					doUnSignUp();
				}
			}
		};
		unsignupTask.execute(email);
	}

	@Override
	protected void onResume() {
		super.onResume();
		KMLocalyticsUtil.recordLocalyticsPageView(this, "Profile");
		linkSwitch();
		// Runs on every resume, including the first one right after onCreate, so both summaries
		// are redrawn.
		updateData();

	}

	private void updateData() {
		updatePersonalDetailsData();
	}

	private void setPersonalDetailsData() {

		// When the cart manager's check returns true, the summary text is shown and the
		// "information needed" prompt hidden; otherwise the reverse. Example: first name Ann, last
		// name Lee, an email and an empty phone give "Ann Lee", then the email on a second line,
		// with no phone line.
		if (mCartManager.isCustomerInfoNoValid(this)) {
			vLinelyPersonalInfoNeeded.setVisibility(View.GONE);
			vTxtPersonalDetails.setVisibility(View.VISIBLE);
			StringBuilder sb = new StringBuilder();
			sb.append(mLocalCustomerInfo.getCusFirstName() + " " + mLocalCustomerInfo.getCusLastName());
			if (!StringUtils.isEmpty(mLocalCustomerInfo.getCusEmail())) {
				sb.append("\n");
				sb.append(mLocalCustomerInfo.getCusEmail());
			}
			if (!StringUtils.isEmpty(mLocalCustomerInfo.getCusPhone())) {
				sb.append("\n");
				sb.append(mLocalCustomerInfo.getCusPhone());
			}
			vTxtPersonalDetails.setText(sb.toString());

		} else {
			vLinelyPersonalInfoNeeded.setVisibility(View.VISIBLE);
			vTxtPersonalDetails.setVisibility(View.GONE);
		}
	}

	private void updatePersonalDetailsData() {
		// Builds a new LocalCustomerInfo before redrawing, so both sections use a fresh instance
		// rather than the one created in onCreate.
		mLocalCustomerInfo = new LocalCustomerInfo(this);
		setPersonalDetailsData();
		setDeliveryData();
	}

	private void setDeliveryData() {
		if (mCartManager.isShippingAddressNoValid(this)) {
			vTxtDeliveryAddress.setVisibility(View.VISIBLE);
			vLinelyDeliveryAddressInfoNeeded.setVisibility(View.GONE);
		} else {
			vTxtDeliveryAddress.setVisibility(View.GONE);
			vLinelyDeliveryAddressInfoNeeded.setVisibility(View.VISIBLE);
		}
		// The address text is set even when the view is hidden, so it is already filled if the
		// check later passes.
		vTxtDeliveryAddress.setText(getOrderTargetAddress());
	}

	/**
	 * Clears the sign-up email and names, saves them, logs an "Unsubscribe" analytics event, shows
	 * the confirmation dialog and stores "isNeedShow" as false. The closing linkSwitch call
	 * reloads the sign-up info so that isSigned and the link text follow the saved state.
	 */
	public void doUnSignUp() {
		mSignUpInfo.setCusEmail("");
		mSignUpInfo.setCusFirstName("");
		mSignUpInfo.setCusLastName("");
		mSignUpInfo.save(this);
		HashMap<String, String> attributes = new HashMap<String, String>();
		attributes.put("Sign-up", "Unsubscribe");
		KMLocalyticsUtil.recordLocalyticsEvents(this, "Sign-up", attributes);
		new AllSetDialog(this).show(getSupportFragmentManager(), "");
		SharedPreferrenceUtil.setBoolean(this, "isNeedShow", false);
		linkSwitch();
	}

	private void showWaitingDialog() {
		// A new dialog is created on each show; the field keeps only the latest one, which is the
		// one dismissWaitingDialog closes.
		waitingDialog = new WaitingDialog(this, false);
		waitingDialog.initDialog(R.string.Common_please_wait);
		waitingDialog.show(getSupportFragmentManager(), "mWaitingDialog");
	}

	private void dismissWaitingDialog() {
		// Guards against dismissing before any waiting dialog has been shown.
		if (waitingDialog != null) {
			waitingDialog.dismiss();
		}
	}

	/**
	 * Builds the multi-line shipping address. Example: Ann, Lee, "1 Main St", empty address2,
	 * Springfield, IL, 62701 gives "Ann Lee", "1 Main St", "Springfield,IL 62701" on three lines.
	 * If both names are empty, the first line is a single space with no line break, so address1
	 * follows on that same line.
	 */
	private String getOrderTargetAddress() {
		StringBuilder address = new StringBuilder();
		address.append(mLocalCustomerInfo.getShipFirstName() + " " + mLocalCustomerInfo.getShipLastName());
		if (!StringUtils.isEmpty(mLocalCustomerInfo.getShipFirstName())
				|| !StringUtils.isEmpty(mLocalCustomerInfo.getShipLastName())) {
			address.append("\n");
		}
		address.append(mLocalCustomerInfo.getShipAddress1());
		if (!StringUtils.isEmpty(mLocalCustomerInfo.getShipAddress2())) {
			address.append("\n");
			address.append(mLocalCustomerInfo.getShipAddress2());
		}
		// Always added, so the city/state/zip line is present even when all of its parts are
		// empty.
		address.append("\n");
		if (!StringUtils.isEmpty(mLocalCustomerInfo.getShipCity()) && !StringUtils.isEmpty(mLocalCustomerInfo.getShipState())) {
			address.append(mLocalCustomerInfo.getShipCity() + "," + mLocalCustomerInfo.getShipState() + " "
					+ mLocalCustomerInfo.getShipZip());
		} else {
			// Reached when the city or the state is empty, so the comma is dropped. Example: no
			// city, state IL and zip 62701 give "IL 62701".
			address.append(mLocalCustomerInfo.getShipCity() + mLocalCustomerInfo.getShipState() + " "
					+ mLocalCustomerInfo.getShipZip());
		}

		return address.toString();
	}
}
