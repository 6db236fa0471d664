/*
 * Signs in on a background thread with a token from an external social account, for the named
 * provider and the given country code. On success it stores the Gson-serialised token result in
 * KAAccountManager and starts GetKaUserAccountInfoTask, just as LoginWithEmailTask does. The
 * second constructor also passes an analytics event key up to the base class.
 */
package com.ralrilin.kodakmomentslib.thread.social;

import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.cumulussocial.api.KAAccountAPI;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.account.KATokenResult;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.result.BaseResult;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.manager.KAAccountManager;

import java.util.HashMap;

public class SignInWithSocialMediaAccountTask extends SocialBaseAsyncTask {
	private String socialMediaAccountToken;
	private String countryCode;
	private String socialMediaName;

	public SignInWithSocialMediaAccountTask(BaseActivity context, String socialMediaName, String socialMediaAccountToken, String countryCode) {
		super(context);
		this.socialMediaName = socialMediaName;
		this.socialMediaAccountToken = socialMediaAccountToken;
		this.countryCode = countryCode;

	}

	public SignInWithSocialMediaAccountTask(BaseActivity context, String socialMediaName, String socialMediaAccountToken, String countryCode,
			String localyticsEventKey) {
		super(context, localyticsEventKey);
		this.socialMediaName = socialMediaName;
		this.socialMediaAccountToken = socialMediaAccountToken;
		this.countryCode = countryCode;
	}

	@Override
	protected Object doInBackground(Void... params) {
		Object result = null;
		KAAccountAPI kaAccountAPI = new KAAccountAPI(mActivity);
		try {
			// The provider name is passed to the API as given, and a WebAPIException becomes the
			// returned result.
			result = kaAccountAPI.signInWithSocialMediaAccount(socialMediaName, socialMediaAccountToken, countryCode);
		} catch (WebAPIException e) {
			result = e;
		}
		return result;
	}

	@Override
	protected HashMap<String, String> getLocalyticsAttrs(Object object) {
		// Type is set only for facebook or google, matched case-insensitively; for example,
		// FaceBook gives Facebook. Any other provider name leaves Type as the base attributes had
		// it, if present at all.
		HashMap<String, String> attrs = super.getLocalyticsAttrs(object);
		if ("facebook".equalsIgnoreCase(socialMediaName)) {
			attrs.put("Type", "Facebook");
		}

		if ("google".equalsIgnoreCase(socialMediaName)) {
			attrs.put("Type", "Google");
		}

		return attrs;
	}

	@Override
	protected void requestSuccess(BaseResult baseResult) {
		KATokenResult kaTokenResult = (KATokenResult) baseResult;
		String kaTokenJson = gson.toJson(kaTokenResult);
		KAAccountManager kaAccountManager = KAAccountManager.getInstance();
		// The token is saved before GetKaUserAccountInfoTask is created and started.
		kaAccountManager.setKeyKaToken(kaTokenJson);
		GetKaUserAccountInfoTask getKaUserAccountInfoTask = new GetKaUserAccountInfoTask(mActivity);
		getKaUserAccountInfoTask.execute();
	}
}
