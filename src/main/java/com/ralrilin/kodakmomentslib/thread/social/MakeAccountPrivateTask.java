/*
 * Sets the moments-feed privacy flag on the user's account through a synchronous server update. It
 * edits a clone of the cached account info and writes the clone back to KAAccountManager only when
 * the server reports error 0, so a failed update leaves the cached info unchanged.
 */
package com.ralrilin.kodakmomentslib.thread.social;

import android.content.Context;

import com.ralrilin.kodakmomentslib.cumulussocial.api.KAAccountAPI;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.account.KaUserAccountInfo;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.result.GetAccountInfoResult;
import com.ralrilin.kodakmomentslib.manager.KAAccountManager;

public class MakeAccountPrivateTask implements Runnable {
	private boolean isPrivate;
	private Context context;
	private KAAccountManager kaAccountManager;

	public MakeAccountPrivateTask(Context context, boolean isPrivate) {
		this.isPrivate = isPrivate;
		this.context = context;
		kaAccountManager = KAAccountManager.getInstance();
	}

	@Override
	public void run() {
		KaUserAccountInfo kaUserAccountInfo = null;
		try {
			// If cloning is not supported, the exception is logged, the info stays null and
			// nothing is sent.
			kaUserAccountInfo = (KaUserAccountInfo) kaAccountManager.getUserAccountInfo().clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		if (kaUserAccountInfo != null) {
			KAAccountAPI kaAccountAPI = new KAAccountAPI(context);
			kaUserAccountInfo.setMomentsFeedIsPrivate(isPrivate);
			GetAccountInfoResult accountInfoResult = kaAccountAPI.updateKAUserAccountInfo(kaUserAccountInfo);

			if (accountInfoResult.getError() == 0) {
				kaAccountManager.setUserAccountInfo(kaUserAccountInfo);
			}
		}
	}
}
