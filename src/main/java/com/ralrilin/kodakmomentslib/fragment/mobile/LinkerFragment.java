/*
 * Shows a screen of switches that let the user link or unlink social photo accounts. onCreate
 * builds a Google sign-in client, which the host activity manages, and registers a Facebook login
 * callback. onCreateView then inflates the layout and calls three steps in order: initView picks
 * which account rows are visible, initData sets each switch from any session that already exists,
 * and getEvent wires each switch to a login or logout call. Login outcomes come back through
 * onActivityResult or through listeners. A success records an "Accounts linked" analytics event
 * through the shared attr map, and a failure or cancel turns the switch back off.
 */
package com.ralrilin.kodakmomentslib.fragment.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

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
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.imageselection.googleInput.GoogleApi;
import com.ralrilin.kodakmomentslib.activity.imageselection.googleInput.GooglePhotosHandler;
import com.ralrilin.kodakmomentslib.activity.imageselection.instagram.InstagramApi;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMConfig;
import com.ralrilin.kodakmomentslib.manager.KMConfigManager;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.util.Log;
import com.ralrilin.kodakmomentslib.widget.WaitingDialogFullScreen;
import com.ralrilin.kodakmomentslib.widget.mobile.SwitchView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.londatiga.android.instagram.Instagram;
import net.londatiga.android.instagram.InstagramUser;

/**
 * Implements the connection-failure listener so this fragment can be passed to enableAutoManage in
 * onCreate.
 */
public class LinkerFragment extends Fragment implements GoogleApiClient.OnConnectionFailedListener {
	private SwitchView mSvConnectToFaceBook;
	private SwitchView mSvConnectToInstagram;
	private SwitchView mSvConnectToDropBox;
	private SwitchView mSvConnectToFlickr;
	private SwitchView mSvConnectToGoogle;

	private WaitingDialogFullScreen waitingDialogFullScreen;
	/**
	 * Request code for the Google sign-in activity, which onActivityResult compares against to
	 * pick out the Google result.
	 */
	private static final int RC_SIGN_IN = 9001;
	private String googleAccessTokeRequestUrl = "https://www.googleapis.com/oauth2/v4/token";
	private View v;
	private String clientId;
	private String authClientSecret;
	private String scope = "https://picasaweb.google.com/data/";
	private GoogleApiClient mGoogleApiClient;
	/**
	 * Handed to GoogleApi.getAccessToken together with the signed-in account when the server auth
	 * code is exchanged.
	 */
	private GooglePhotosHandler handler;
	private RelativeLayout faceBook, instagram, dropBox, flickr, google;
	/**
	 * Shared by every success path, and only the "Accounts linked" key is ever put, so each
	 * success overwrites the previous value before the event is recorded.
	 */
	private HashMap<String, String> attr = new HashMap<>();
	private CallbackManager callbackManager;
	/**
	 * The Instagram toggle turns its switch on before the login outcome is known, so an error or
	 * cancel here turns it back off.
	 */
	private Instagram.InstagramAuthListener mAuthListener = new Instagram.InstagramAuthListener() {
		@Override
		public void onSuccess(InstagramUser user) {
			attr.put("Accounts linked", "Instagram");
			KMLocalyticsUtil.recordLocalyticsEvents(getActivity(), "Accounts linked", attr);
		}

		@Override
		public void onError(String error) {
			mSvConnectToInstagram.toggleSwitch(false);
		}

		@Override
		public void onCancel() {
			mSvConnectToInstagram.toggleSwitch(false);
		}
	};


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new GooglePhotosHandler(this);
		clientId = getString(R.string.google_input_client_id);
		authClientSecret = getString(R.string.google_input_auth_client_secret);
		// The same client id is used for the ID token and for the offline server auth code that
		// handleSignInResult later exchanges for an access token.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.requestServerAuthCode(clientId)
				.requestProfile()
				.requestIdToken(clientId)
				.requestServerAuthCode(clientId,true)
				.requestScopes(new Scope(scope))
				.build();
		// With auto-management, the host activity connects and disconnects this client along with
		// its own lifecycle.
		mGoogleApiClient = new GoogleApiClient.Builder(this.getActivity())
				.enableAutoManage(this.getActivity(), this)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
				.build();

		// Must exist before any Facebook login result arrives, because onActivityResult forwards
		// every result to it.
		callbackManager = CallbackManager.Factory.create();

		// Callback registration
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				AccessToken accessToken = loginResult.getAccessToken();
				// A success without a token or user ID is treated as a failed link, and the switch
				// is reset.
				if (accessToken != null && accessToken.getUserId() != null) {
					attr.put("Accounts linked", "FB");
					KMLocalyticsUtil.recordLocalyticsEvents(getActivity(), "Accounts linked", attr);
				} else mSvConnectToFaceBook.setOpened(false);

			}

			@Override
			public void onCancel() {
				mSvConnectToFaceBook.setOpened(false);
			}

			@Override
			public void onError(FacebookException error) {
				mSvConnectToFaceBook.setOpened(false);
			}
		});
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initView must run first, because initData and getEvent both use the switch fields it
		// fills in.
		v = inflater.inflate(R.layout.fragment_m_account_link, null);
		initView();
		initData();
		getEvent();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		KMLocalyticsUtil.recordLocalyticsPageView(getActivity(), "Link Accounts");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stopping auto-management lets a recreated fragment call enableAutoManage again on the
		// same activity without a clash.
		mGoogleApiClient.stopAutoManage(getActivity());
		mGoogleApiClient.disconnect();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("FB_requestCode", requestCode + "");
		// Every result is forwarded regardless of its code; the callback manager dispatches only
		// the codes that belong to the Facebook login.
		callbackManager.onActivityResult(requestCode, resultCode, data);
		if(requestCode == RC_SIGN_IN){
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			handleSignInResult(result);
		}

	}


	private void initView() {
		mSvConnectToFaceBook = (SwitchView) v.findViewById(R.id.sv_connect_to_facebook);
		mSvConnectToInstagram = (SwitchView) v.findViewById(R.id.sv_connect_to_instagram);
		mSvConnectToDropBox = (SwitchView) v.findViewById(R.id.sv_connect_to_dropbox);
		mSvConnectToFlickr = (SwitchView) v.findViewById(R.id.sv_connect_to_flickr);
		mSvConnectToGoogle = (SwitchView) v.findViewById(R.id.sv_connect_to_google);
		faceBook = (RelativeLayout) v.findViewById(R.id.account_facebook);
		instagram = (RelativeLayout) v.findViewById(R.id.account_instagram);
		dropBox = (RelativeLayout) v.findViewById(R.id.account_dropbox);
		flickr = (RelativeLayout) v.findViewById(R.id.account_flickr);
		google = (RelativeLayout) v.findViewById(R.id.account_google);

		// For country code "CN", a row is shown only if its exact, case-sensitive name appears in
		// the comma-separated socialInputSources config value; for example "Facebook,Google" shows
		// just those two rows. In any other country, the Facebook, Instagram and Google rows are
		// shown. Rows are only made visible here, never hidden.
		if (KM2Application.getInstance().getCountryCodeUsed().equals("CN")) {
			List<KMConfig> list = KMConfigManager.getInstance().getConfigs(KMConfig.Property.ATTRIBUTES);
			KMConfig value = list.get(0);
			String temp = value.configData.socialInputSources;
			// A null or empty config value makes no row visible.
			if (temp != null && !temp.equals("")) {
				String[] arr = temp.split(",");
				for (String source : arr) {
					if (source.equals("Facebook")) faceBook.setVisibility(View.VISIBLE);
					else if (source.equals("Instagram")) instagram.setVisibility(View.VISIBLE);
					else if (source.equals("Flickr")) flickr.setVisibility(View.VISIBLE);
					else if (source.equals("Dropbox")) dropBox.setVisibility(View.VISIBLE);
					else if (source.equals("Google")) google.setVisibility(View.VISIBLE);
				}
			}


		} else {
			faceBook.setVisibility(View.VISIBLE);
			instagram.setVisibility(View.VISIBLE);
			google.setVisibility(View.VISIBLE);

		}

	}


	private void initData() {
		waitingDialogFullScreen = new WaitingDialogFullScreen(getActivity(), AppConstants.ActivityTheme.DARK, false);
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken != null && accessToken.getUserId() != null) {
			mSvConnectToFaceBook.setOpened(true);
		}

		// Checks the in-memory Instagram session first, then falls back to the stored session
		// check before turning the switch off.
		Instagram instagram = InstagramApi.getInstance().getmInstagram();
		if (instagram != null && instagram.getSession() != null && instagram.getSession().isActive()) {
			mSvConnectToInstagram.setOpened(true);
		} else if (InstagramApi.getInstance().isSessionActive(getActivity())) {
			mSvConnectToInstagram.setOpened(true);
		} else {
			mSvConnectToInstagram.setOpened(false);
		}

		// A Google user held in memory or one restored from local storage counts as linked.
		if (GoogleApi.getInstance().getGoogleUser() != null || GoogleApi.getInstance().getGoogleUserFromLocal(getActivity()) != null) {
			mSvConnectToGoogle.setOpened(true);
		} else {
			mSvConnectToGoogle.setOpened(false);
		}

	}

	public void getEvent() {
		mSvConnectToFaceBook.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			AccessToken accessToken = AccessToken.getCurrentAccessToken();

			@Override
			public void toggleToOn(View view) {
				// Starts the Facebook login and turns the switch on at once; the registered
				// callback reached through onActivityResult turns it off if the login fails or is
				// cancelled.
				LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile", "user_photos"));
				mSvConnectToFaceBook.toggleSwitch(true);
			}

			@Override
			public void toggleToOff(View view) {
				// Logging out is synchronous, so the switch turns off right away.
				LoginManager.getInstance().logOut();
				mSvConnectToFaceBook.toggleSwitch(false);
			}
		});
		mSvConnectToInstagram.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			Instagram instagram = InstagramApi.getInstance().getmInstagram();

			@Override
			public void toggleToOn(View view) {
				InstagramApi.getInstance().login(getActivity(), mAuthListener);
				mSvConnectToInstagram.toggleSwitch(true);

			}

			@Override
			public void toggleToOff(View view) {
				InstagramApi.getInstance().logout(getActivity());
				mSvConnectToInstagram.toggleSwitch(false);
			}
		});
		mSvConnectToGoogle.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			@Override
			public void toggleToOn(View view) {
				// The result returns to onActivityResult under RC_SIGN_IN, and handleSignInResult
				// then decides the final switch state.
				Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
				startActivityForResult(signInIntent, RC_SIGN_IN);
				mSvConnectToGoogle.toggleSwitch(true);

			}

			@Override
			public void toggleToOff(View view) {
				loginOutFromGoogle();
				mSvConnectToGoogle.toggleSwitch(false);
			}
		});
	}

	private void loginOutFromGoogle() {
		// Sign-out is asynchronous, so the locally stored Google user is cleared only when the
		// callback fires.
		Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
				new ResultCallback<Status>() {
					@Override
					public void onResult(Status status) {
						GoogleApi.getInstance().clearGoogleUser(getActivity());
					}
				});
	}

	private void handleSignInResult(GoogleSignInResult result) {
		// On success, the account's server auth code is exchanged for an access token; on failure,
		// the switch is turned off.
		if (result.isSuccess()) {
			// Signed in successfully, exchange the server auth code for an access token.
			GoogleSignInAccount acct = result.getSignInAccount();
			String authCode = acct.getServerAuthCode();
			GoogleApi.getInstance().getAccessToken(getActivity(), authCode, acct, handler);
		} else {
			// Signed out, show unauthenticated UI.
			setmSvConnectToGoogleStatus(false);
		}
	}


	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

	/**
	 * Public, so code outside this class that holds the fragment can set the Google switch state.
	 */
	public void setmSvConnectToGoogleStatus(boolean status) {
		mSvConnectToGoogle.setOpened(status);
	}


}
