/*
 * Shows which social accounts are linked and lets the user link or unlink Facebook and Instagram
 * by tapping their images. initViews finds the views, registers the Facebook login callback and
 * sets each label from the current Facebook token and Instagram session. setEvents uses views
 * found there, so it must run after initViews. Facebook login results come back through
 * onActivityResult into callbackManager, which hands them to the registered callback, while
 * Instagram results arrive through mAuthListener. Both success paths show the label and record an
 * analytics event built from the shared attr map.
 */
package com.ralrilin.kodakmomentslib.activity.appintro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.imageselection.instagram.InstagramApi;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;

import java.util.HashMap;

import net.londatiga.android.instagram.Instagram;
import net.londatiga.android.instagram.InstagramUser;

public class MLinkAccountsActivity extends BaseLinkAccountsActivity{

	private MActionBar vActionBar;
	private ImageView vImgFacebook;
	private ImageView vImgInstagram;
	private ImageView vImgFlickr;
	private ImageView vImgDropbox;
	private TextView vTxtFacebook;
	private TextView vTxtInstagram;
	private TextView vTxtFlickr;
	private TextView vTxtDropbox;
	private CallbackManager callbackManager;
	/**
	 * Shared by both success paths; each put overwrites the single "Accounts linked" key, so an
	 * event carries only the service just linked.
	 */
	private HashMap<String,String>  attr = new HashMap<>();

	@Override
	protected void setKMContentView() {
		setContentView(R.layout.activity_m_link_accounts);
	}

	@Override
	protected void initViews() {
		// Must exist before registerCallback below and before onActivityResult runs, since that
		// method forwards every result into it.
		callbackManager = CallbackManager.Factory.create();
		vActionBar = (MActionBar)findViewById(R.id.actionbar);
		vImgFacebook = (ImageView)findViewById(R.id.img_link_facebook);
		vImgInstagram = (ImageView)findViewById(R.id.img_link_instagram);
		vImgFlickr = (ImageView)findViewById(R.id.img_link_flickr);
		vImgDropbox = (ImageView)findViewById(R.id.img_link_dropbox);
		vTxtFacebook = (TextView)findViewById(R.id.txt_link_facebook);
		vTxtInstagram = (TextView)findViewById(R.id.txt_link_instagram);
		vTxtFlickr = (TextView)findViewById(R.id.txt_link_flickr);
		vTxtDropbox = (TextView)findViewById(R.id.txt_link_dropbox);

		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {

						AccessToken accessToken = loginResult.getAccessToken();
						// An account counts as linked only when both the token and its user id are
						// non-null; any other success result hides the label.
						if(accessToken != null && accessToken.getUserId() != null){
							attr.put("Accounts linked","FB");
							KMLocalyticsUtil.recordLocalyticsEvents(MLinkAccountsActivity.this,"Accounts linked",attr);
							vTxtFacebook.setVisibility(View.VISIBLE);
						} else{
							vTxtFacebook.setVisibility(View.INVISIBLE);
						}
					}

					@Override
					public void onCancel() {
						vTxtFacebook.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onError(FacebookException exception) {
						vTxtFacebook.setVisibility(View.INVISIBLE);
					}
				});
		// Sets the starting label from the cached token; with no else branch, an unlinked account
		// keeps whatever visibility the layout gives the label.
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if(accessToken != null && accessToken.getUserId() != null){
			vTxtFacebook.setVisibility(View.VISIBLE);
		} 
		// The in-memory session is checked first; when it is missing or inactive, the API's own
		// isSessionActive check for this context decides.
		Instagram instagram = InstagramApi.getInstance().getmInstagram();
		if(instagram!=null&&instagram.getSession()!=null && instagram.getSession().isActive()){
			vTxtInstagram.setVisibility(View.VISIBLE);
		}else if(InstagramApi.getInstance().isSessionActive(this)){
			vTxtInstagram.setVisibility(View.VISIBLE);
		}
		else{
			vTxtInstagram.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setEvents() {
		vActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		vImgFacebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				AccessToken accessToken = AccessToken.getCurrentAccessToken();
				// Tapping toggles: a linked account is logged out and its label hidden at once,
				// otherwise a login starts and the label waits for the callback.
				if(accessToken != null && accessToken.getUserId() != null){
					LoginManager.getInstance().logOut();
					vTxtFacebook.setVisibility(View.INVISIBLE);
				}else{
					LoginManager.getInstance().logInWithReadPermissions(MLinkAccountsActivity.this, AppConstants.facebook_permissions);
				}
			}
		});

		vImgInstagram.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Instagram instagram = InstagramApi.getInstance().getmInstagram();
				// Uses the same two-part linked test as initViews, so the tap action matches the
				// label shown.
				if((instagram!=null&&instagram.getSession()!=null && instagram.getSession().isActive())
						|| InstagramApi.getInstance().isSessionActive(MLinkAccountsActivity.this)){
					InstagramApi.getInstance().logout(MLinkAccountsActivity.this);
					vTxtInstagram.setVisibility(View.INVISIBLE);
				}else{
					InstagramApi.getInstance().login(MLinkAccountsActivity.this, mAuthListener);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Without this forwarding, the Facebook callback registered in initViews would never
		// receive the login result.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	};

	@Override
	protected void onResume() {
		super.onResume();
		KMLocalyticsUtil.recordLocalyticsPageView(this,"Link Accounts");
	}

	@Override
	protected void onPause() {

		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Passed to login in the Instagram click handler; error and cancel leave the label as it was.
	 */
	private Instagram.InstagramAuthListener mAuthListener = new Instagram.InstagramAuthListener() {
		@Override
		public void onSuccess(InstagramUser user) {
			attr.put("Accounts linked","Instagram");
			KMLocalyticsUtil.recordLocalyticsEvents(MLinkAccountsActivity.this,"Accounts linked",attr);
			vTxtInstagram.setVisibility(View.VISIBLE);
		}

		@Override
		public void onError(String error) {

		}

		@Override
		public void onCancel() {

		}
	};
}
