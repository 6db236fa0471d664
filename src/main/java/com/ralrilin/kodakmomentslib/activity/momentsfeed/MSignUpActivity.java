/*
 * Runs the sign-up screen, which offers email, Facebook and Google sign-up, all gated by an
 * agreement checkbox. Email sign-up and login open other activities for a result. Facebook and
 * Google both end in a SignInWithSocialMediaAccountTask that is given the provider's token.
 * Results from child activities, the Facebook SDK and Google Sign-In all come back through
 * onActivityResult, which tells them apart by request code. Only a login or email sign-up that
 * returns RESULT_OK reaches doAfterSignUpOrLogin, which picks the next screen from the stored
 * account info.
 */
package com.ralrilin.kodakmomentslib.activity.momentsfeed;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.imageselection.MImageSelectionMainActivity;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.account.KaUserAccountInfo;
import com.ralrilin.kodakmomentslib.manager.KAAccountManager;
import com.ralrilin.kodakmomentslib.manager.SocialMomentManager;
import com.ralrilin.kodakmomentslib.thread.social.SignInWithSocialMediaAccountTask;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.widget.mobile.MWebviewDialog;

public class MSignUpActivity extends BaseSignUpActivity implements
        GoogleApiClient.OnConnectionFailedListener {

    // ////////////////////////////////////////////////////////////////////////////////
    // variables
    private LinearLayout lineEmail;
    private LinearLayout lineFacebook;
    private LinearLayout lineGoogle;

    private MWebviewDialog mWebviewDialog;

    // switch button above agreement.
    private CheckBox vCheckBox;
    private TextView vTextViewAgreement;

    /**
     * Request codes for the login and email sign-up activities; onActivityResult handles both the
     * same way.
     */
    public static final int REQUEST_FOR_LOGIN = 0;
    public static final int REQUEST_FOR_SIGN_UP = 1;

    /**
     * Intent extra key; when the extra is true the screen opens login straight away and closes
     * itself if that login does not succeed.
     */
    public static final String IS_LOGIN = "is login";
    /**
     * Read from the IS_LOGIN extra in setKMContentView, and checked again in onActivityResult to
     * decide whether a failed login also closes this screen.
     */
    public boolean isLogIn;

    private LinearLayout lineLogin;
    private ImageView imgClose;
    private LinearLayout lineAgree;

    protected KAAccountManager manager;
    protected KaUserAccountInfo accountInfo;

    /**
     * Created in initData and fed every activity result, so the Facebook login callback registered
     * there can fire.
     */
    private CallbackManager callbackManager;

    /**
     * Request code for the Google sign-in intent; it differs from REQUEST_FOR_LOGIN (0) and
     * REQUEST_FOR_SIGN_UP (1), so onActivityResult can route its result to handleSignInResult.
     */
    private static final int RC_SIGN_IN = 9001;
    private GoogleApiClient mGoogleApiClient;
    private String clientId;
    private String authClientSecret;
    private String scope = "https://picasaweb.google.com/data/";

    @Override
    protected void setKMContentView() {
        // A missing extra defaults to false, so the normal sign-up screen is shown.
        isLogIn = getIntent().getBooleanExtra(IS_LOGIN, false);
        if (isLogIn) {
            Intent i = new Intent(this, MLoginActivity.class);
            // Login is started before the layout is set; its result comes back as
            // REQUEST_FOR_LOGIN.
            startActivityForResult(i, REQUEST_FOR_LOGIN);
        }

        setContentView(R.layout.activity_m_main_login_sign_up);
    }

    @Override
    protected void initViews() {
        lineEmail = (LinearLayout) findViewById(R.id.linear_signUp_email);
        lineFacebook = (LinearLayout) findViewById(R.id.linear_signUp_facebook);
        lineGoogle = (LinearLayout) findViewById(R.id.linear_signUp_google);
        lineLogin = (LinearLayout) findViewById(R.id.line_signUp_login);
        imgClose = (ImageView) findViewById(R.id.img_signup_close);
        vCheckBox = (CheckBox) findViewById(R.id.checkbox_switch);
        vTextViewAgreement = (TextView) findViewById(R.id.txt_sign_up_agreement_context);
        lineAgree = (LinearLayout) findViewById(R.id.line_signUp_agreeCondition);
    }

    @Override
    protected void initData() {
        manager = KAAccountManager.getInstance();

        callbackManager = CallbackManager.Factory.create();
        // When Facebook login finishes, the SDK calls onSuccess through callbackManager from
        // onActivityResult. onSuccess starts the same task that signUpWithFacebook runs when a
        // token already exists.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        AccessToken accessToken = loginResult.getAccessToken();
                        String countryCode = KM2Application.getInstance().getCountryCodeUsed();
                        SignInWithSocialMediaAccountTask task = new SignInWithSocialMediaAccountTask(
                                MSignUpActivity.this, "facebook", accessToken.getToken(),
                                countryCode, "Account Creation");
                        task.execute();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {
                    }
                });

        // clientId is passed to both the ID token request and the server auth code request below.
        clientId = getString(R.string.google_input_client_id);
        authClientSecret = getString(R.string.google_input_auth_client_secret);
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestServerAuthCode(clientId)
                .requestProfile()
                .requestIdToken(clientId)
                .requestServerAuthCode(clientId, true)
                .requestScopes(new Scope(scope))
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // set events
    @Override
    protected void setEvents() {
        // All three sign-up options first call userAgreementCheck, which also shows the warning
        // text when the box is unchecked. This method needs initViews to have run, because it
        // dereferences the view fields.
        lineEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userAgreementCheck()) {
                    signUpWithEmail();
                }
            }
        });
        lineFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userAgreementCheck()) {
                    signUpWithFacebook();
                }
            }
        });
        lineGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userAgreementCheck()) {
                    signInWithGoogle();
                }
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through this class's onBackPressed, so the close button also records the
                // event and clears the create-moment flag.
                MSignUpActivity.this.onBackPressed();
            }
        });

        lineLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MSignUpActivity.this, MLoginActivity.class);
                startActivityForResult(intent, REQUEST_FOR_LOGIN);
            }
        });

        // Any change to the checkbox, checked or unchecked, puts the normal agreement text and
        // colour back in place of the red warning set by userAgreementCheck.
        vCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                vTextViewAgreement.setText(R.string.sign_up_agree_content);
                vTextViewAgreement.setTextColor(getResources().getColor(R.color.ke_darkgrey));
            }
        });

        vTextViewAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap, loading the EULA URL from GeneralAPI.
                mWebviewDialog = new MWebviewDialog(MSignUpActivity.this,
                        new GeneralAPI(MSignUpActivity.this).getEulaUrl());
                mWebviewDialog.setContentAreaSize(0.9f, 0.8f);
                mWebviewDialog.show(getSupportFragmentManager(), "");
            }
        });
    }

    // ////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to the Facebook SDK first; it acts only on its own login results.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_FOR_LOGIN:
            case REQUEST_FOR_SIGN_UP:
                // Login and email sign-up share this branch. On success the next screen is chosen.
                // Otherwise the screen closes only when it was opened just for login.
                if (resultCode == RESULT_OK) {
                    doAfterSignUpOrLogin();
                } else {
                    if (isLogIn) {
                        finish();
                    }
                }
                break;
            case RC_SIGN_IN:
                // Google results are passed to handleSignInResult whatever the result code; the
                // result's isSuccess tells success from failure.
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleSignInResult(result);
                break;
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // self methods
    public void doAfterSignUpOrLogin() {
        // The profile counts as incomplete if any of first name, last name or email is empty. For
        // example, an account with an email but no last name goes to MUpdateProfile. Every branch
        // finishes this activity.
        KaUserAccountInfo accountInfo = manager.getUserAccountInfo();
        if (TextUtils.isEmpty(accountInfo.getFirstName())
                || TextUtils.isEmpty(accountInfo.getLastName())
                || TextUtils.isEmpty(accountInfo.getEmail())) {
            Intent intent = new Intent(this, MUpdateProfile.class);
            startActivity(intent);
            finish();
        } else {
            // The flag is cleared before image selection opens, so a later sign-in does not jump
            // into moment creation again.
            if (SocialMomentManager.getInstance(this).isUserClickedCreateMomentButton()) {
                SocialMomentManager.getInstance(this).setUserClickedCreateMomentButton(false);
                KM2Application.getInstance().setFlowType(AppConstants.FlowType.CREATE_MOMENT);
                Intent intent = new Intent(this, MImageSelectionMainActivity.class);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // override methods
    @Override
    public void onBackPressed() {
        KMLocalyticsUtil.recordLocalyticsEvents(this, "Sign Up Not Now");

        // Leaving without signing up clears the create-moment flag, so that intent is not carried
        // into a later sign-in.
        SocialMomentManager.getInstance(this).setUserClickedCreateMomentButton(false);
        super.onBackPressed();
    }

    /**
     * sign up with email
     */
    private void signUpWithEmail() {
        Intent intent = new Intent(this, MSignUpEmailActivity.class);
        // Its RESULT_OK comes back through onActivityResult and leads to doAfterSignUpOrLogin.
        startActivityForResult(intent, REQUEST_FOR_SIGN_UP);
    }

    /**
     * sign up with facebook
     */
    private void signUpWithFacebook() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // With no current token or user ID, the Facebook login flow starts and its result arrives
        // at the callback registered in initData. Otherwise the existing token is used right away.
        if (accessToken == null || accessToken.getUserId() == null) {
            // not sign in
            LoginManager.getInstance().logInWithReadPermissions(this, AppConstants.facebook_permissions);
        } else {
            String countryCode = KM2Application.getInstance().getCountryCodeUsed();
            SignInWithSocialMediaAccountTask task = new SignInWithSocialMediaAccountTask(this,
                    "facebook", accessToken.getToken(), countryCode, "Account Creation");
            task.execute();
        }
    }

    /**
     * Sign in with google
     */
    private void signInWithGoogle() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // The result returns to onActivityResult under RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Handle the result after the google sign in
     */
    private void handleSignInResult(GoogleSignInResult result) {
        // Only a successful sign-in with a non-empty ID token starts the account task; a failure
        // or an empty token does nothing.
        if (result.isSuccess()) {
            // Signed in successfully, sign in to the account with the ID token.
            GoogleSignInAccount acct = result.getSignInAccount();
            String idToken = acct.getIdToken();

            if (!TextUtils.isEmpty(idToken)) {
                String countryCode = KM2Application.getInstance().getCountryCodeUsed();
                SignInWithSocialMediaAccountTask task = new SignInWithSocialMediaAccountTask(this,
                        "google", idToken, countryCode, "Account Creation");
                task.execute();
            }
        }
    }

    /**
     * check if user has checked box of agreement
     */
    private boolean userAgreementCheck() {
        // Sets the red disagree text only when the box is unchecked and returns the box state. The
        // checkbox listener resets the text on the next change.
        if (!vCheckBox.isChecked()) {
            vTextViewAgreement.setText(R.string.sign_up_disagree_content);
            vTextViewAgreement.setTextColor(getResources().getColor(R.color.kodak_red));
        }
        return vCheckBox.isChecked();
    }

}
