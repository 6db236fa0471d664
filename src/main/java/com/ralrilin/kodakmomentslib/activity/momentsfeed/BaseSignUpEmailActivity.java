/*
 * Collects name, email, password and an optional profile photo, checks them locally, and then
 * starts a SignUpWithEmailTask to create the account. onCreate runs getView, initData and
 * setEvents in that order, because the later two use the views found first. The photo comes back
 * from an image-selection activity through onActivityResult and is kept in photoInfo for the task.
 * Two toggles switch each password field between masked and plain text. The sign-up button is
 * hidden while the soft keyboard is open.
 */
package com.ralrilin.kodakmomentslib.activity.momentsfeed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseNetActivity;
import com.ralrilin.kodakmomentslib.activity.imageselection.MImageSelectionMainActivity;
import com.ralrilin.kodakmomentslib.bean.LocalCustomerInfo;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.cumulussocial.api.KAAccountAPI;
import com.ralrilin.kodakmomentslib.thread.social.SignUpWithEmailTask;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.util.SoftKeyboardUtil;
import com.ralrilin.kodakmomentslib.widget.CircleImageView;
import com.ralrilin.kodakmomentslib.widget.WaitingDialog;
import com.ralrilin.kodakmomentslib.widget.mobile.GeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseSignUpEmailActivity extends BaseNetActivity implements View.OnClickListener{
	/**
	 * bundle abstraction from an activity to the next one
	 */
	public static final String SIGN_UP_USER_BUNDLE = "sign up user bundle";

	private MActionBar vActionBar;

	/**
	 * Views
	 */
	private EditText etxtFirstName;
	private EditText etxtLastName;
	private EditText etxtEmail;
	private EditText etxtPassword;
	private EditText etxtConfirmPassword;
	private TextView txtAddPhoto;
	private Button btnSignUp;
	private TextView txtShowHidePassword;
	private TextView txtShowHideConfirmPassword;
	private CircleImageView mPhoto;

	/**
	 * data
	 */
	private PhotoInfo photoInfo;
	private WaitingDialog waitingDialog;

	private final String NO_ERROR = "0";
	private final String LOCAL_USER_EMAIL_EXIST = "-7";
	/**
	 * Toggle state for the password field: true once it has been masked, so the next tap reveals
	 * it. It starts false, so the first tap masks.
	 */
	private boolean password;
	/**
	 * Same toggle state as password, for the confirm-password field.
	 */
	private boolean confirmPassword;
	/**
	 * Read once in initData; checkUserInput refuses to sign up when it is the empty string.
	 */
	private String countryCode;

	private KAAccountAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up);

		getView();
		initData();
		setEvents();
	}

	private void getView() {
		vActionBar = (MActionBar) findViewById(R.id.signup_actionbar);

		etxtFirstName = (EditText) findViewById(R.id.etxt_sign_up_firstName);
		etxtLastName = (EditText) findViewById(R.id.etxt_sign_up_LastName);
		etxtEmail = (EditText) findViewById(R.id.etxt_sign_up_email);
		etxtPassword = (EditText) findViewById(R.id.etxt_sign_up_password);
		etxtConfirmPassword = (EditText) findViewById(R.id.etxt_sign_up_confrim_password);
		txtAddPhoto = (TextView) findViewById(R.id.tv_sign_up_addPhoto);
		btnSignUp = (Button) findViewById(R.id.btn_sign_up);
		txtShowHidePassword = (TextView) findViewById(R.id.txt_show_password);
		txtShowHideConfirmPassword = (TextView) findViewById(R.id.txt_show_confirm_password);
		mPhoto = (CircleImageView) findViewById(R.id.img_sign_up_photo);
	}

	private void initData() {
		api = new KAAccountAPI(this);
		countryCode = KM2Application.getInstance().getCountryCodeUsed();
		// filter is a field initializer, so it already exists when onCreate runs even though it is
		// declared further down. These calls replace any filters the layout set on both password
		// fields.
		etxtPassword.setFilters(new InputFilter[] { filter });
		etxtConfirmPassword.setFilters(new InputFilter[] { filter });
	}

	private void setEvents() {
		txtAddPhoto.setOnClickListener(this);
		btnSignUp.setOnClickListener(this);
		txtShowHidePassword.setOnClickListener(this);
		txtShowHideConfirmPassword.setOnClickListener(this);

		// Hides the sign-up button while the keyboard is visible and restores it when the keyboard
		// closes.
		SoftKeyboardUtil.observeSoftKeyboard(this, new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {

			@Override
			public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
				if (visible)
					btnSignUp.setVisibility(View.GONE);
				else
					btnSignUp.setVisibility(View.VISIBLE);
			}
		});

		vActionBar.setOnLeftButtonClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id because this activity is the shared click listener for all four
		// views.
		if (v.getId() == txtAddPhoto.getId()) {
			// Sets the application-wide flow type to KAACCOUNT before opening image selection.
			// Request code 1 must match the check in onActivityResult.
			KM2Application.getInstance().setFlowType(AppConstants.FlowType.KAACCOUNT);
			Intent intent = new Intent(this, MImageSelectionMainActivity.class);
			startActivityForResult(intent, 1);

			KMLocalyticsUtil.recordLocalyticsEvents(this, "Profile picture");
		} else if (v.getId() == btnSignUp.getId()) {
			// Runs only when every local check passes. The task receives trimmed values, and
			// photoInfo stays null if no photo was picked.
			if (checkUserInput()) {
                String email = etxtEmail.getText().toString().trim();
                String password = etxtPassword.getText().toString().trim();
                String firstName = etxtFirstName.getText().toString().trim();
                String lastName = etxtLastName.getText().toString().trim();
                SignUpWithEmailTask.UpdateInfo updateInfo = new SignUpWithEmailTask.UpdateInfo(firstName, lastName, photoInfo);
                SignUpWithEmailTask task = new SignUpWithEmailTask(this, email, password, updateInfo, "Account Creation");
                task.execute();
			}
		} else if (v.getId() == txtShowHidePassword.getId()) {
			// Flips the mask state and relabels the toggle: plain text shows the hide label,
			// masked text shows the show label.
			if (password) {
				password = false;
				etxtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				txtShowHidePassword.setText(getString(R.string.signup_Hide));
			} else {
				password = true;
				etxtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				txtShowHidePassword.setText(getString(R.string.signup_show));
			}
			// Puts the cursor after the last character once the transformation has changed; this
			// is skipped for an empty field.
			String content = etxtPassword.getText().toString();
			if (!TextUtils.isEmpty(content)) {
				etxtPassword.setSelection(content.length());
			}
		} else if (v.getId() == txtShowHideConfirmPassword.getId()) {
			if (confirmPassword) {
				confirmPassword = false;
				etxtConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				txtShowHideConfirmPassword.setText(getString(R.string.signup_Hide));
			} else {
				confirmPassword = true;
				etxtConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				txtShowHideConfirmPassword.setText(getString(R.string.signup_show));
			}
			String content = etxtConfirmPassword.getText().toString();
			if (!TextUtils.isEmpty(content)) {
				etxtConfirmPassword.setSelection(content.length());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Accepts only request 1 with RESULT_OK and a "RESULT_DATA_PHOTO" extra; anything else
		// leaves the previous photo in place.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			if (data != null && data.hasExtra("RESULT_DATA_PHOTO")) {
				photoInfo = (PhotoInfo) data.getSerializableExtra("RESULT_DATA_PHOTO");
				if (photoInfo.getPhotoSource().isFromPhone()) {
					ImageLoader.getInstance().displayImage("file://" + photoInfo.getPhotoPath(), mPhoto);
				} else {
					ImageLoader.getInstance().displayImage(photoInfo.getThumbnailUrl(), mPhoto);
				}
				txtAddPhoto.setText(R.string.Social_profile_picture);
			}
		}
	}

	/**
	 * InputFilter is used to filter input blank
	 */
	private InputFilter filter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// Returns an empty string, which discards the insertion, when the source is a space or
			// a newline. Null keeps the input unchanged.
			if (source.equals(" ") || source.toString().contentEquals("\n"))
				return "";
			return null;
		}
	};

	/**
	 * Checks fields in a fixed order: first name, last name, email, password rules, password
	 * match, country code. It shows a dialog for the first failure only. An empty countryCode
	 * fails with no dialog. Both passwords are compared after trimming.
	 */
	private boolean checkUserInput() {
		boolean countrycodeBoolean = false;
		String firstName = etxtFirstName.getText().toString().trim();
		String lastName = etxtLastName.getText().toString().trim();
		String email = etxtEmail.getText().toString().trim();
		String password = etxtPassword.getText().toString().trim();
		String confirmPassword = etxtConfirmPassword.getText().toString().trim();

		if ("".equals(firstName)) {
			showErrorDialog(R.string.KMCart_InformationNeeded, getString(R.string.KMCart_CustomerFirstName), 0.7f, 0.3f);
		} else if ("".equals(lastName)) {
			showErrorDialog(R.string.KMCart_InformationNeeded, getString(R.string.KMCart_CustomerLastName), 0.7f, 0.3f);
		} else {
			// verify the email information
			boolean emailBoolean = LocalCustomerInfo.verifyCusEmail(email);
			if (!emailBoolean) {
				showErrorDialog(R.string.SIGNUP_USERNAME_WRONG_TITLE, getString(R.string.SIGNUP_USERNAME_WRONG), 0.7f, 0.3f);
			} else {// check the password
				boolean passwordBoolean = verifyPassword(password);
				if (!passwordBoolean) {
					// verifyPassword has already shown the error dialog
				} else if (!confirmPassword.equals(password)) {
					showErrorDialog(R.string.SIGNUP_PASSWORD_CONTENTS_WRONG_TITLE,
							getString(R.string.Passwords_Must_Match), 0.7f, 0.3f);
				} else {// check the country code
					if (!"".equals(countryCode)) {
						countrycodeBoolean = true;
					}
				}
				// Reached only after the email passed, so the result is true only when the
				// password rules and the match passed and countryCode is not empty.
				countrycodeBoolean = countrycodeBoolean & emailBoolean & passwordBoolean;
			}
		}
		return countrycodeBoolean;
	}

	/**
	 * Requires a trimmed length of 8 to 16, then at least three of four character classes:
	 * lowercase, uppercase, digit, and the listed special characters. The == 0 guards cap each
	 * counter at 1, so the sum counts distinct classes. For example, "abcdefG1" scores 3 and
	 * passes, while "abcdefgh1" scores 2 and fails. Characters outside all four classes, such as
	 * '!', count toward length only. Any failure shows its own dialog before returning false.
	 */
	private boolean verifyPassword(String password) {
		boolean passwordBoolean = true;
		if (password.length() > 16 || password.length() < 8) {
			passwordBoolean = false;
			showErrorDialog(R.string.SIGNUP_PASSWORD_LENGTH_WRONG_TITLE,
					getString(R.string.SIGNUP_PASSWORD_LENGTH_WRONG), 0.7f, 0.3f);
		} else {
			int lowercase = 0;
			int uppercase = 0;
			int digits = 0;
			int character = 0;
			char[] passwordStr = password.toCharArray();
			for (char ch : passwordStr) {
				if (String.valueOf(ch).matches("[a-z]") && lowercase == 0)
					lowercase++;
				if (String.valueOf(ch).matches("[A-Z]") && uppercase == 0)
					uppercase++;
				if (String.valueOf(ch).matches("[0-9]") && digits == 0)
					digits++;
				if (String.valueOf(ch).matches("[@#$%^&*\\-_+=\\[ \\]{}|\\\\:',?/`~\"()]") && character == 0)
					character++;
			}
			// The contents error dialog repeats the accepted special characters and gets a taller
			// content area (0.5) than the other error dialogs.
			if (uppercase + lowercase + digits + character < 3) {
				passwordBoolean = false;
				showErrorDialog(R.string.SIGNUP_PASSWORD_CONTENTS_WRONG_TITLE,
						getString(R.string.SIGNUP_PASSWORD_CONTENTS_WRONG)
								+ "\n@ # $ % ^ & * - _ + = [ ] { } | \\ : \' , ? / ` ~ \" ( ) ", 0.7f, 0.5f);
			} else {
				passwordBoolean = true;
			}
		}
		return passwordBoolean;
	}

	/**
	 * width and height go straight to setContentAreaSize; callers pass 0.7 by 0.3, or 0.5 for the
	 * taller password-rules message.
	 */
	private void showErrorDialog(int title, String message, float width, float height) {
		new GeneralAlertDialogFragment(this).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.Common_OK, null).setContentAreaSize(width, height)
				.show(getSupportFragmentManager(), "");
	}

	private void showWaitingDialog() {
		waitingDialog = new WaitingDialog(this, false);
		waitingDialog.initDialog(R.string.Common_please_wait);
		waitingDialog.show(getSupportFragmentManager(), "mWaitingDialog");
	}

}
