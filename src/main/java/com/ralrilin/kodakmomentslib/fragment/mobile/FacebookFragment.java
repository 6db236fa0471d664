/*
 * Lets the user sign in to Facebook and then browse their albums. onCreate registers a login
 * callback through a CallbackManager, and onActivityResult passes it the login screen's result. A
 * successful login, or a still valid token found when the view is built, calls getFacebookAlbums.
 * That shows the host activity's progress dialog and gives FacebookApi the main-thread handler.
 * The handler later dismisses the dialog and, when success_flag is set, reveals the container and
 * fills it with an AlbumSelectFragment built from the reply's Bundle.
 */
package com.ralrilin.kodakmomentslib.fragment.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.imageselection.MImageSelectionMainActivity;
import com.ralrilin.kodakmomentslib.activity.imageselection.facebook.FacebookApi;

/**
 * The picker's Facebook tab: a login button (the Facebook SDK's LoginManager) and, once there is
 * an access token, the user's Facebook albums, "Photos Of You" first, in a child
 * AlbumSelectFragment inside relative_container. A cancelled or failed login leaves the button.
 */
public class FacebookFragment extends Fragment {
    /**
     * Made visible only after a successful album fetch; until then it keeps the visibility the
     * layout gives it.
     */
    private View vRelativeLayoutContainer;
    private String productId;
    private CallbackManager callbackManager;
    /** Brings FacebookApi's albums to the main thread. */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The fetch can end after the fragment is detached; getActivity() is then null and the
            // cast below would throw, so the reply is dropped.
            if (getActivity() == null) {
                return;
            }
            ((MImageSelectionMainActivity) getActivity()).dismissProgressDialog();
            // The same Bundle carries success_flag and becomes AlbumSelectFragment's arguments
            // whole. On failure the dialog still closes, but nothing else changes.
            if (((Bundle) msg.obj).getBoolean("success_flag")) {
                vRelativeLayoutContainer.setVisibility(View.VISIBLE);
                // commitAllowingStateLoss lets the reply arrive after the state is saved, where
                // commit would throw. replace swaps out any album list from an earlier fetch.
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.relative_container, AlbumSelectFragment.newInstance((Bundle) msg.obj)).commitAllowingStateLoss();
            }
        }
    };

    /** The arguments carry the "productId" string. */
    public static FacebookFragment newInstance(Bundle b) {
        FacebookFragment f = new FacebookFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments newInstance sets; a fragment created without them throws here.
        productId = getArguments().getString("productId");
        // Must exist before any login result comes back, since onActivityResult forwards to it
        // unconditionally.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                getFacebookAlbums();
            }

            // Cancel and error show no dialog, so there is nothing to dismiss; the button stays
            // for another try.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must hold relative_container and login_button, or the lookups below return
        // null.
        View v = inflater.inflate(R.layout.fragment_image_selection_flickr, container, false);
        vRelativeLayoutContainer = v.findViewById(R.id.relative_container);
        v.findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing the fragment rather than the activity routes the login result to this
                // fragment's onActivityResult.
                LoginManager.getInstance().logInWithReadPermissions(FacebookFragment.this, AppConstants.facebook_permissions);
            }
        });
        AccessToken token = AccessToken.getCurrentAccessToken();
        // A token left from an earlier login skips the button and loads the albums at once; an
        // expired one leaves the button.
        if (token != null && !token.isExpired()) {
            getFacebookAlbums();
        }
        return v;
    }

    /** The login's result reaches the registered callback only through the callback manager. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The host must be MImageSelectionMainActivity for this cast; the dialog shown here closes
     * only in the handler.
     */
    private void getFacebookAlbums() {
        ((MImageSelectionMainActivity) getActivity()).showProgressDilog();
        FacebookApi.getInstance().getFacebookAlbums(getActivity(), productId, handler);
    }
}
