/*
 * Login screen offering email and password, Facebook and Google sign-in. The base class hooks set
 * the layout, find the views, set up the Facebook callback and Google client, and attach the click
 * listeners. Each path ends by starting a background task. For email, LoginWithEmailTask gets the
 * trimmed email and password. For Facebook or Google, SignInWithSocialMediaAccountTask gets the
 * provider name, its token, the country code and the label "Log in". onActivityResult sends every
 * result to the Facebook callback manager and Google's RC_SIGN_IN result to handleSignInResult.
 * Cancels, errors and failed Google connections are ignored.
 */
package com.ralrilin.kodakmomentslib.activity.momentsfeed;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.ralrilin.kodakmomentslib.thread.social.LoginWithEmailTask;
import com.ralrilin.kodakmomentslib.thread.social.SignInWithSocialMediaAccountTask;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;

public class MLoginActivity extends BaseLoginActivity implements GoogleApiClient.OnConnectionFailedListener{

    private MActionBar vActionBar;
    private EditText vEditEmail;
    private EditText vEditPassword;
    private TextView vTextForgotPassword;
    private LinearLayout vLayoutFacebook;
    private LinearLayout vLayoutGoogle;
    private Button vBtnLogin;
    private TextView vTextShowAndHidePassword;

    private CallbackManager callbackManager;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code for the Google sign-in intent, matched in onActivityResult to tell its result
     * apart from others.
     */
    private static final int RC_SIGN_IN = 9001;
    private String mEmail;
    private String mPassword;

    /**
     * Extra OAuth scope requested from Google along with email and profile.
     */
    private String scope = "https://picasaweb.google.com/data/";
    /**
     * Both are read from string resources in initData; the client id feeds the ID token and server
     * auth code requests.
     */
    private String clientId;
    private String authClientSecret;
    /**
     * Starts false, so the first tap on the toggle reveals the password.
     */
    private boolean isPasswordShow;

    private InputFilter filter = new InputFilter() { //Not accept space and enter key
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            // Drops a typed chunk only when it is exactly one space or one newline (returning ""
            // removes it, null keeps it); a pasted "a b" does not equal " " and passes unchanged.
            if(source.equals(" ") || source.toString().contentEquals("\n"))
                return "";
            else
                return null;
        }
    };

    @Override
    protected void setKMContentView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initViews() {
        vActionBar = (MActionBar) findViewById(R.id.title_bar);
        vEditEmail = (EditText)findViewById(R.id.edit_login_email);
        vEditPassword = (EditText)findViewById(R.id.edit_login_password);
        vTextForgotPassword = (TextView)findViewById(R.id.text_forgot_password);
        vTextShowAndHidePassword = (TextView)findViewById(R.id.text_show_hide_password);
        vLayoutFacebook = (LinearLayout)findViewById(R.id.linear_log_in_with_facebook);
        vLayoutGoogle = (LinearLayout)findViewById(R.id.linear_log_in_with_google);
        vBtnLogin = (Button)findViewById(R.id.btn_log_in);
    }

    @Override
    protected void initData() {

        callbackManager = CallbackManager.Factory.create();
        // Gets the Facebook login launched from signInWithFacebook, once onActivityResult forwards
        // the result to callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                String countryCode = KM2Application.getInstance().getCountryCodeUsed();
                // Sends the fresh Facebook access token with the country code in use to the same
                // task the cached-token path uses.
                SignInWithSocialMediaAccountTask task = new SignInWithSocialMediaAccountTask(MLoginActivity.this, "facebook", accessToken.getToken(), countryCode,"Log in");
                task.execute();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });

        clientId = getString(R.string.google_input_client_id);
        authClientSecret = getString(R.string.google_input_auth_client_secret);
        // The ID token asked for here is what handleSignInResult sends to the backend.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestServerAuthCode(clientId)
                .requestProfile()
                .requestIdToken(clientId)
                .requestServerAuthCode(clientId, true)
                .requestScopes(new Scope(scope))
                .build();
        // Auto-manage ties the client's connect and disconnect to this activity's lifecycle and
        // sends unresolved connection failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(MLoginActivity.this /* FragmentActivity */, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    @Override
    protected void setEvents() {
        vActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        vBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed and must be non-empty; otherwise the tap does nothing
                // and shows no message.
                mEmail = vEditEmail.getText().toString().trim();
                mPassword = vEditPassword.getText().toString().trim();
                if(!TextUtils.isEmpty(mEmail) && !TextUtils.isEmpty(mPassword)){
                    LoginWithEmailTask task = new LoginWithEmailTask(MLoginActivity.this,mEmail,mPassword);
                    task.execute();
                }
            }
        });

        vLayoutFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInWithFacebook();
            }
        });

        vLayoutGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInWithGoogle();
            }
        });

        // Applied only to the password field; the email field keeps spaces, which the trim at
        // login removes only at the ends.
        vEditPassword.setFilters(new InputFilter[] { filter });

        vTextForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MLoginActivity.this,MForgotPasswordActivity.class);
                startActivity(intent);
            }
        });

        vTextShowAndHidePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HideReturnsTransformationMethod shows the text in plain form; the label then
                // offers the opposite action, and the flag is flipped after the change so it
                // records the new state.
                if (isPasswordShow){
                    vEditPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    vTextShowAndHidePassword.setText(R.string.signup_show);
                }else{
                    vEditPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    vTextShowAndHidePassword.setText(R.string.signup_Hide);
                }
                vEditPassword.postInvalidate();
                isPasswordShow = !isPasswordShow;
                vEditPassword.postInvalidate();
                //set cursor at the end
                String password = vEditPassword.getText().toString();
                // Puts the cursor after the last character once the transformation is swapped; an
                // empty field is skipped.
                if (!TextUtils.isEmpty(password)){
                    vEditPassword.setSelection(password.length());
                }
            }
        });
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Pass the activity result back to the Facebook SDK
        callbackManager.onActivityResult(requestCode, resultCode, data);

        // Only the Google sign-in request code is handled here; other codes stop after the
        // Facebook SDK.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    private void signInWithFacebook() {
        // A cached token with a user id skips the Facebook dialog; otherwise the SDK login starts
        // and its result comes back through onActivityResult and the registered callback.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && accessToken.getUserId() != null) {
            String countryCode = KM2Application.getInstance().getCountryCodeUsed();
            SignInWithSocialMediaAccountTask task = new SignInWithSocialMediaAccountTask(this, "facebook", accessToken.getToken(), countryCode,"Log in");
            task.execute();
        } else {
            LoginManager.getInstance().logInWithReadPermissions(MLoginActivity.this, AppConstants.facebook_permissions);
        }
    }

    private void signInWithGoogle(){
        // Opens Google's account picker; the outcome arrives in onActivityResult under RC_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void handleSignInResult(GoogleSignInResult result) {
        // A failed sign-in or an empty ID token ends here silently, with no task started and no
        // message.
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            String idToken = null;
            idToken = acct.getIdToken();

            if (!TextUtils.isEmpty(idToken)) {
                String countryCode = KM2Application.getInstance().getCountryCodeUsed();
                SignInWithSocialMediaAccountTask task = new SignInWithSocialMediaAccountTask(this, "google", idToken, countryCode,"Log in");
                task.execute();
            }
        }
    }

}
