/*
 * Collects first name, last name and email, checks them, and subscribes the person through
 * GeneralAPI on a background AsyncTask. onCreate finds the views, fills the fields from the saved
 * LocalCustomerInfo and the subtitle from the attributes config, then adds listeners that show or
 * hide each field's error row as the user types. The right action-bar button runs
 * checkAndUpdateInfo and starts the request only when all three fields pass. A non-empty reply
 * saves the entries, copies them into customer info when it is incomplete, sets the isNeedShow
 * preference, and then either finishes or shows a SignUpDialog; an empty reply shows an error
 * dialog.
 */
package com.ralrilin.kodakmomentslib.activity.account;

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

public class MEmailSignUpActivity extends BaseEmailSignUpActivity {

    private static final String TAG = "MSignUpActivity";
    public static String INTENT_KEY_MONITOR_REAL_TIME = "INTENT_KEY_MONITOR_REAL_TIME";

    private EditText vEtxtFirstname;
    private EditText vEtxtLastname;
    private EditText vEtxtEmail;
    private LinearLayout vLinelyErrorFirstname;
    private LinearLayout vLinelyErrorLastname;
    private LinearLayout vLinelyErrorEmail;
    private TextView vTvEmailError;
    private MActionBar vActionBar;
    private TextView vTxtSubTitle;

    /**
     * Follow-up handed to the SignUpDialog: FINISH_SIGN_ACTIVITY or SIGN_TO_HOME from the
     * launching intent's extras, or null when it carries neither.
     */
    private String mGoToNextActivity;
    private LocalCustomerInfo mCustomerInfo;
    /**
     * Results of the latest checks, rewritten each time the matching isXValid method runs.
     */
    private boolean mIsFirstnameValid;
    private boolean mIsLastnameValid;
    private boolean mIsEmailValid;
    /**
     * Result of the latest checkAndUpdateInfo run from the sign-up button; it starts as true.
     */
    private boolean mIsEidtRight = true;

    private WaitingDialog waitingDialog;
    /**
     * Shared email check: refreshes the error text and shows the error row when the email fails;
     * it runs 300 ms after typing stops and on each focus change.
     */
    private Runnable mCheckEmail;
    /**
     * True when the launching intent carries a Tag extra, whatever its value.
     */
    private boolean isSkipThankDialog = false;
    private LocalSignUpInfo mLocalSignUpinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_sign_up);
        initViews();
        initData();
        setEvents();
    }

    private void initViews() {
        vActionBar = (MActionBar) findViewById(R.id.actionbar);
        vTxtSubTitle = (TextView)findViewById(R.id.txt_subtitile);
        vEtxtFirstname = (EditText) findViewById(R.id.etxt_firstname);
        vEtxtLastname = (EditText) findViewById(R.id.etxt_lastname);
        vEtxtEmail = (EditText) findViewById(R.id.etxt_email);
        vLinelyErrorFirstname = (LinearLayout) findViewById(R.id.linely_error_firstname);
        vLinelyErrorLastname = (LinearLayout) findViewById(R.id.linely_error_lastname);
        vLinelyErrorEmail = (LinearLayout) findViewById(R.id.linely_error_email);
        vTvEmailError = (TextView) findViewById(R.id.txt_email_error);
    }

    private void initData() {
        // Receive the intent
        if (getIntent() != null && getIntent().hasExtra("FINISH_SIGN_ACTIVITY")) {
            // FINISH_SIGN_ACTIVITY is tested first, so an intent with both extras uses it.
            mGoToNextActivity = "FINISH_SIGN_ACTIVITY";
        } else if (getIntent() != null && getIntent().hasExtra("SIGN_TO_HOME")) {
            mGoToNextActivity = "SIGN_TO_HOME";
        }
        if (getIntent() != null && getIntent().hasExtra("Tag")) {
            isSkipThankDialog = true;
        }
        // Expects at least one attributes config to be loaded, since only the first entry is read.
        KMConfig attributesConfig = (KMConfig) KMConfigManager.getInstance().getConfigs(KMConfig.Property.ATTRIBUTES)
                .get(0);
        String signUpEnticement = attributesConfig.configData.userSignUpEnticement;
        vTxtSubTitle.setText(signUpEnticement);
        // Fields are filled before setEvents adds the text watchers, so these setText calls show
        // no error rows; the check in onResume shows them instead.
        mCustomerInfo = new LocalCustomerInfo(this);
        vEtxtFirstname.setText(mCustomerInfo.getCusFirstName());
        vEtxtLastname.setText(mCustomerInfo.getCusLastName());
        vEtxtEmail.setText(mCustomerInfo.getCusEmail());

        mCheckEmail = new Runnable() {

            @Override
            public void run() {
                updateEmailErrorText();
                vLinelyErrorEmail.setVisibility(isEmailValid() ? View.GONE : View.VISIBLE);
            }
        };
    }

    /**
     * Stores the trimmed entries as LocalSignUpInfo, then syncs them into customer info; it is
     * called only after a successful subscription.
     */
    private void saveData() {
        mLocalSignUpinfo = new LocalSignUpInfo(this);
        mLocalSignUpinfo.setCusFirstName(vEtxtFirstname.getText().toString().trim());
        mLocalSignUpinfo.setCusLastName(vEtxtLastname.getText().toString().trim());
        mLocalSignUpinfo.setCusEmail(vEtxtEmail.getText().toString().trim());
        mLocalSignUpinfo.save(this);
        syncDataToCustomerInfo();
    }

    /**
     * Copies the sign-up entries only when any of the four customer fields is empty, and then
     * replaces all of them and blanks the phone. For example, a saved profile with name and email
     * but no phone gets the new name and email and an empty phone, while a profile with all four
     * set is left as it is.
     */
    private void syncDataToCustomerInfo() {
        if (mCustomerInfo.getCusFirstName().length() == 0
                || mCustomerInfo.getCusLastName().length() == 0
                || mCustomerInfo.getCusEmail().length() == 0
                || mCustomerInfo.getCusPhone().length() == 0) {
            mCustomerInfo.setCusFirstName(mLocalSignUpinfo.getCusFirstName());
            mCustomerInfo.setCusLastName(mLocalSignUpinfo.getCusLastName());
            mCustomerInfo.setCusEmail(mLocalSignUpinfo.getCusEmail());
            mCustomerInfo.setCusPhone("");
            mCustomerInfo.save(this);
        }
    }

    @Override
    protected void onResume() {
        // Checks the fields before the superclass resume, so empty or invalid fields show their
        // error rows whenever the screen comes back; the result is not used here.
        checkAndUpdateInfo();
        super.onResume();
        KMLocalyticsUtil.recordLocalyticsPageView(MEmailSignUpActivity.this, "Sign up");
    }

    private void setEvents() {
        vActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {

            @TargetApi(android.os.Build.VERSION_CODES.ECLAIR)
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        vActionBar.setOnRightButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSignUpDialog();
            }
        });

        vEtxtFirstname.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charsequence, int i, int j, int k) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only an empty field shows the error row here; text of only spaces counts as
                // filled until checkAndUpdateInfo trims it.
                if (vEtxtFirstname.getText().length() == 0) {
                    vLinelyErrorFirstname.setVisibility(View.VISIBLE);
                } else {
                    vLinelyErrorFirstname.setVisibility(View.GONE);
                }
            }
        });
        vEtxtLastname.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same empty-only rule as the first-name watcher.
                if (vEtxtLastname.getText().length() == 0) {
                    vLinelyErrorLastname.setVisibility(View.VISIBLE);
                } else {
                    vLinelyErrorLastname.setVisibility(View.GONE);
                }
            }
        });
        vEtxtEmail.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Cancelling the pending check before posting a new one restarts the wait: with
                // keystrokes 100 ms apart, only the last is followed by a check, 300 ms later.
                vEtxtEmail.removeCallbacks(mCheckEmail);
                vEtxtEmail.postDelayed(mCheckEmail, 300);
            }
        });

        vEtxtEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs at once, without the 300 ms wait, both when the field gains focus and when
                // it loses it.
                mCheckEmail.run();
            }
        });
    }

    private void showSignUpDialog() {
        // All three fields must pass before the request starts; fields that fail show their error
        // rows instead.
        mIsEidtRight = checkAndUpdateInfo();
        if (mIsEidtRight) {
            doSignUpTaskAsync();
        }
    }

    private void showWaitingDialog() {
        // Each call creates a new dialog and keeps only the latest in waitingDialog, which is the
        // one dismissWaitingDialog closes.
        waitingDialog = new WaitingDialog(this, false);
        waitingDialog.initDialog(R.string.Common_please_wait);
        waitingDialog.show(getSupportFragmentManager(), "mWaitingDialog");
    }

    private void dismissWaitingDialog() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
    }

    /**
     * Checks every field instead of stopping at the first failure, so all invalid fields show
     * their error rows at once; it returns true only if all three pass.
     */
    private boolean checkAndUpdateInfo() {
        boolean result = true;
        if (isFirstNameValid()) {
            vLinelyErrorFirstname.setVisibility(View.GONE);
        } else {
            vLinelyErrorFirstname.setVisibility(View.VISIBLE);
            result = false;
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
            updateEmailErrorText();
            vLinelyErrorEmail.setVisibility(View.VISIBLE);
            result = false;
        }
        return result;
    }

    /**
     * Picks one of two error strings, one for an empty field and one for text that fails the
     * pattern. The test does not trim, so a field of only spaces takes the second, though
     * isEmailValid trims it to blank.
     */
    private void updateEmailErrorText() {
        if (vEtxtEmail.getText().toString().equals("")) {
            vTvEmailError.setText(R.string.ContactDetails_error_text_phone);
        } else {
            vTvEmailError.setText(R.string.ContactDetails_error_text_email);
        }
    }

    private boolean isFirstNameValid() {
        mIsFirstnameValid = !StringUtils.isBlank(vEtxtFirstname.getText().toString().trim());
        return mIsFirstnameValid;
    }

    private boolean isLastNameValid() {
        mIsLastnameValid = !StringUtils.isBlank(vEtxtLastname.getText().toString().trim());
        return mIsLastnameValid;
    }

    private boolean isEmailValid() {
        String email = vEtxtEmail.getText().toString().trim().toLowerCase(Locale.getDefault());
        mIsEmailValid = !StringUtils.isBlank(email);
        if (mIsEmailValid) {
            String emailRegex = "^[_a-zA-Z0-9-]+(\\.[_a-zA-Z0-9-]+)*@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*(\\.[a-zA-Z]{2,})$";
            mIsEmailValid = email.matches(emailRegex);
        }
        return mIsEmailValid;
    }

    @SuppressLint("NewApi")
    @TargetApi(android.os.Build.VERSION_CODES.CUPCAKE)
    private void doSignUpTaskAsync() {
        // The request gets the trimmed values; the text in the fields stays as typed.
        PersonModel model = new PersonModel();
        model.email = vEtxtEmail.getText().toString().trim();
        model.firstname = vEtxtFirstname.getText().toString().trim();
        model.lastname = vEtxtLastname.getText().toString().trim();
        final GeneralAPI api = new GeneralAPI(this);
        AsyncTask<PersonModel, Void, String> task = new AsyncTask<PersonModel, Void, String>() {

            @Override
            protected void onPreExecute() {
                showWaitingDialog();
            }

            @Override
            protected String doInBackground(PersonModel... personModels) {
                String result = "";
                PersonModel model = personModels[0];
                // The country code from the application's current CountryInfo is sent with the
                // email and names.
                CountryInfo countryInfo = KM2Application.getInstance().getCountryInfo();

                try {
                    // A WebAPIException is printed and leaves result empty, which onPostExecute
                    // treats like an empty reply and shows the error dialog.
                    result = api.subscribeAccountTask(model.email, countryInfo.countryCode, model.firstname, model.lastname);
                } catch (WebAPIException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                dismissWaitingDialog();
                // An empty string, from a failed call or an empty server reply, is the only
                // failure case; any other reply counts as success.
                if (s.length() == 0) {
                    new SignUpOrNotErrorDialog(MEmailSignUpActivity.this, R.string.signup_or_not_dialog_sign_title,
                            R.string.signup_or_not_dialog_sign_content).show(getSupportFragmentManager(), "signup_error");
                } else {
                    // Save the used E-mail, first name and last name informations
                    saveData();

                    //Save whether it is started from the ShoppingCart journey
                    if (SharedPreferrenceUtil.getBoolean(MEmailSignUpActivity.this, "isStartShoppingCart")) {
                        // Copies isStartShoppingCart into isNeedShow, so isNeedShow is true only
                        // when isStartShoppingCart is set.
                        SharedPreferrenceUtil.setBoolean(MEmailSignUpActivity.this, "isNeedShow", true);
                    } else {
                        SharedPreferrenceUtil.setBoolean(MEmailSignUpActivity.this, "isNeedShow", false);
                    }
                    // If the caller asked to skip the thank-you dialog, just finish.
                    if (isSkipThankDialog) {
                        finish();
                    } else {
                        SignUpDialog dialog = new SignUpDialog(MEmailSignUpActivity.this, mGoToNextActivity);
                        dialog.show(getSupportFragmentManager(), "");
                    }
                }

            }
        };
        // The model is the task's single parameter and is read back as personModels[0].
        task.execute(model);

    }

    /**
     * Carries the trimmed values to the background task; as a nested class, its private fields can
     * be reached from the enclosing activity.
     */
    class PersonModel {

        private String email;
        private String firstname;
        private String lastname;
    }
}
