/*
 * Fetches the signed-in user's account info, stores it in the KAAccountManager singleton, and then
 * finishes the sign-in flow. LoginWithEmailTask and SignInWithSocialMediaAccountTask start it from
 * their success callbacks, after they have saved the token.
 */
package com.ralrilin.kodakmomentslib.thread.social;

import android.app.Activity;

import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.activity.momentsfeed.MSignUpActivity;
import com.ralrilin.kodakmomentslib.cumulussocial.api.KAAccountAPI;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.account.KaUserAccountInfo;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.result.BaseResult;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.result.GetAccountInfoResult;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.manager.KAAccountManager;

public class GetKaUserAccountInfoTask extends SocialBaseAsyncTask {

	public GetKaUserAccountInfoTask(BaseActivity context) {
		super(context);
	}
	
	@Override
	protected Object doInBackground(Void... params) {
		// A WebAPIException is returned in place of a result rather than thrown.
		Object result = null;
		KAAccountAPI kaAccountAPI = new KAAccountAPI(mActivity);
		try {
			result = kaAccountAPI.getKAUserAccountInfo();
		} catch (WebAPIException e) {
			result = e;
		} 
		return result;
	}

	@Override
	protected void requestSuccess(BaseResult baseResult) {
		GetAccountInfoResult accountInfoResult = (GetAccountInfoResult) baseResult;
		KaUserAccountInfo kaUserAccountInfo = accountInfoResult.getKaUserAccountInfo();
		KAAccountManager.getInstance().setUserAccountInfo(kaUserAccountInfo);
		// A sign-up screen continues with its own follow-up step. Any other activity is closed
		// with RESULT_OK, so the screen that started it learns that sign-in completed.
		if (mActivity instanceof MSignUpActivity) {
			((MSignUpActivity) mActivity).doAfterSignUpOrLogin();
		} else {
			mActivity.setResult(Activity.RESULT_OK);
			mActivity.finish();
		}
	}
}
