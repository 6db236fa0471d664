/*
 * Asks the server to send a password-reset email for one address, using the application's current
 * country code. On success it tells the MForgotPasswordActivity that started it to update its
 * screen.
 */
package com.ralrilin.kodakmomentslib.thread.social;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.activity.momentsfeed.MForgotPasswordActivity;
import com.ralrilin.kodakmomentslib.cumulussocial.api.KAAccountAPI;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.result.BaseResult;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;

public class ResetPasswordSendEmailTask extends SocialBaseAsyncTask {
 
	private String email;
	public ResetPasswordSendEmailTask(BaseActivity context, String email) {
		super(context);
		this.email = email;
	}

	@Override
	protected Object doInBackground(Void... params) {
		// A WebAPIException here is printed and returned, so the base class receives the exception
		// in that case.
		BaseResult result = null;
		String countryCodeUsed = KM2Application.getInstance().getCountryCodeUsed();
		KAAccountAPI kaAccountAPI = new KAAccountAPI(mActivity);
		try {
			result = kaAccountAPI.resetPasswordSendEmail(email, countryCodeUsed);
		} catch (WebAPIException e) {
			e.printStackTrace();
			return e;
		} 
		return result;
	}

	/**
	 * The cast means this task has to be created with an MForgotPasswordActivity, or this line
	 * throws ClassCastException.
	 */
	@Override
	protected void requestSuccess(BaseResult baseResult) {
		((MForgotPasswordActivity)mActivity).updateUIAfterSendSuccess();
	}

}
