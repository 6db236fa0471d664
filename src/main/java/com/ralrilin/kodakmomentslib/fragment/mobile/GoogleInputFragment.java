/*
 * Shows a Google sign-in button and, once a Google user with a valid token is available, loads
 * that user's photo albums into a child fragment. onCreate runs initData, which builds the sign-in
 * client and the GooglePhotosHandler. onCreateView then runs doSignInUp, so both must exist before
 * the view is made. doSignInUp takes the cached or locally stored user and either refreshes its
 * token, shows a given albums bundle, or requests albums. Each request goes through the GoogleApi
 * singleton with the handler. Most requests are preceded by showDialog(true), and showGoogleAlbums
 * or a failed refresh dismisses the dialog again.
 */
package com.ralrilin.kodakmomentslib.fragment.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.imageselection.MImageSelectionMainActivity;
import com.ralrilin.kodakmomentslib.activity.imageselection.googleInput.GoogleApi;
import com.ralrilin.kodakmomentslib.activity.imageselection.googleInput.GooglePhotosHandler;
import com.ralrilin.kodakmomentslib.activity.imageselection.googleInput.GoogleUser;

public class GoogleInputFragment extends Fragment implements GoogleApiClient.OnConnectionFailedListener {
    private String productId;
    private ImageView vImageAppIcon;
    private Button vConnectButton;
    private String clientId;
    private String authClientSecret;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code passed to startActivityForResult in signIn; onActivityResult only handles
     * results carrying this code.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Albums bundle set from outside; when present, doSignInUp shows it directly instead of
     * requesting albums again.
     */
    private Bundle googlePhotoBundle;
    private RelativeLayout vRelativeLayoutContainer;
    /**
     * Extra scope added to the sign-in options in initData, on top of email, profile and ID token.
     */
    private String scope = "https://picasaweb.google.com/data/";
    private GooglePhotosHandler handler;
    private String googleAccessTokeRequestUrl = "https://www.googleapis.com/oauth2/v4/token";

    public static GoogleInputFragment newInstance(Bundle bundle) {
        GoogleInputFragment f = new GoogleInputFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_image_selection_google_input, container, false);

        vRelativeLayoutContainer = (RelativeLayout) v.findViewById(R.id.relative_container);
        vConnectButton = (Button) v.findViewById(R.id.login_button);
        vConnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        doSignInUp();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        // stopAutoManage undoes the enableAutoManage call from initData so the client is no longer
        // bound to the activity's lifecycle.
        mGoogleApiClient.stopAutoManage(getActivity());
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    /**
     * Chooses among three paths: no user hides the album area, an expired token starts a refresh,
     * and a valid token leads to albums.
     */
    private void doSignInUp() {
        GoogleUser googleUser = GoogleApi.getInstance().getGoogleUser();
        if (googleUser == null) {
            // Falls back to the user persisted on the device when the singleton holds none, for
            // example after the process restarts.
            googleUser = GoogleApi.getInstance().getGoogleUserFromLocal(getActivity());
        }
        if (googleUser != null) {
            if (GoogleApi.getInstance().isTokenExpired(googleUser)) {
                showDialog(true);
                // The refresh is asynchronous; the dialog shown just before stays up until a later
                // call dismisses it.
                GoogleApi.getInstance().refreshToken(getActivity(), googleUser, handler);
            } else {
                // Stores the user in the singleton first, because getGoogleAlbums reads its id and
                // token from there.
                GoogleApi.getInstance().setGoogleUser(googleUser);
                vRelativeLayoutContainer.setVisibility(View.VISIBLE);
                if (googlePhotoBundle != null) {
                    showGoogleAlbums(googlePhotoBundle);
                } else {
                    showDialog(true);
                    getGoogleAlbums();
                }
            }
        } else {
            vRelativeLayoutContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * When the refresh succeeds, doSignInUp runs again and reads the user afresh. When it fails,
     * the dialog is dismissed (refreshSuccess is false here) and the stored user is cleared. The
     * album area is then hidden, leaving the connect button as the way back in.
     */
    public void updateUIAfterRefreshToken(boolean refreshSuccess) {
        if (refreshSuccess) {
            doSignInUp();
        } else {
            showDialog(refreshSuccess);
            GoogleApi.getInstance().clearGoogleUser(getActivity());
            vRelativeLayoutContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            // The sign-in result is read from the returned Intent; data may come back without an
            // account when the user cancels, which the isSuccess check in handleSignInResult
            // covers.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    private void initData() {
        // The "productId" argument is required here and is only forwarded to the album request in
        // getGoogleAlbums.
        productId = getArguments().getString("productId");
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

        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .enableAutoManage(getActivity(), (GoogleApiClient.OnConnectionFailedListener) this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // The handler is built around this fragment and passed to every GoogleApi request below.
        handler = new GooglePhotosHandler(this);
    }

    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            String authCode = acct.getServerAuthCode();
            // The server auth code is exchanged for an access token asynchronously. The container
            // is shown straight away, without waiting for that exchange.
            getGoogleAccessToken(acct, authCode);
            updateUI(true);
        } else {
            updateUI(false);
        }
    }

    public void setGooglePhotoBundle(Bundle googlePhotoBundle) {
        this.googlePhotoBundle = googlePhotoBundle;
    }

    public void showGoogleAlbums(Bundle bundle) {
        // The null check skips the transaction when the fragment is no longer attached to an
        // activity.
        MImageSelectionMainActivity activity = (MImageSelectionMainActivity) getActivity();
        if (activity != null) {
            showDialog(false);
            Fragment fragment = AlbumSelectFragment.newInstance(bundle);
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.relative_container, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // commitAllowingStateLoss lets the replacement go through even after the activity has
            // saved its state, at the cost of the change possibly not being restored.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    private void getGoogleAccessToken(GoogleSignInAccount acct, String authCode) {
        showDialog(true);
        GoogleApi.getInstance().getAccessToken(getActivity(), authCode, acct, handler);
    }

    public void getGoogleAlbums() {
        // Requires GoogleApi to hold a current user, which doSignInUp ensures by calling
        // setGoogleUser before this.
        String userId = GoogleApi.getInstance().getGoogleUser().getUserId();
        String access_token = GoogleApi.getInstance().getGoogleUser().getAccess_token();
        GoogleApi.getInstance().getGoogleAlbums(userId, access_token, productId, handler);
    }


    public void updateUI(boolean showContainerLayout) {
        if (showContainerLayout) {
            vRelativeLayoutContainer.setVisibility(View.VISIBLE);
        } else {
            vRelativeLayoutContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The host must be an MImageSelectionMainActivity, since both branches cast getActivity to it.
     */
    public void showDialog(boolean isShow) {
        if (isShow) {
            ((MImageSelectionMainActivity) getActivity()).showProgressDilog();
        } else {
            ((MImageSelectionMainActivity) getActivity()).dismissProgressDialog();
        }
    }
}
