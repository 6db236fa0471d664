/*
 * Signs in with email and password on a background thread, using the application's current country
 * code. On success it serialises the token result with Gson, stores that JSON in KAAccountManager,
 * and starts GetKaUserAccountInfoTask to load the account. Sign-in therefore completes only when
 * that second call succeeds.
 */
package com.ralrilin.kodakmomentslib.thread.social;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.cumulussocial.api.KAAccountAPI;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.account.KATokenResult;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.result.BaseResult;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.manager.KAAccountManager;

import java.util.HashMap;

public class LoginWithEmailTask extends SocialBaseAsyncTask {

	private String email;
	private String password;
	public LoginWithEmailTask(BaseActivity context, String email, String password) {
		super(context);
		this.email = email;
		this.password = password;
	}

	@Override
	protected Object doInBackground(Void... params) {
		Object result = null;
		String countryCodeUsed = KM2Application.getInstance().getCountryCodeUsed();
		KAAccountAPI kaAccountAPI = new KAAccountAPI(mActivity);
		try {
			result = kaAccountAPI.signInWithEmail(email, password, countryCodeUsed);
		} catch (WebAPIException e) {
			// A WebAPIException becomes the returned result instead of propagating.
			result = e;
		} 
		return result;
	}
	
	@Override
	protected HashMap<String, String> getLocalyticsAttrs(Object object) {
		// Adds Type=Email to the base analytics attributes, so email sign-ins can be told apart
		// from social ones.
		HashMap<String, String> attrs =  super.getLocalyticsAttrs(object);
		attrs.put("Type", "Email");
		return attrs;
	}

	@Override
	protected void requestSuccess(BaseResult baseResult) {
		KATokenResult kaTokenResult = (KATokenResult) baseResult;
		String kaTokenJson = gson.toJson(kaTokenResult);
		KAAccountManager kaAccountManager = KAAccountManager.getInstance();
		// The token is saved before the follow-up account-info task is created and started.
		kaAccountManager.setKeyKaToken(kaTokenJson);
		GetKaUserAccountInfoTask getKaUserAccountInfoTask = new GetKaUserAccountInfoTask(mActivity);
		getKaUserAccountInfoTask.execute();
	}

}
