/*
 * Deletes one moment by ID on a background thread and notifies an optional listener from the
 * success callback.
 */
package com.ralrilin.kodakmomentslib.thread.social;

import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.cumulussocial.api.KAFeedAPI;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.result.BaseResult;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;

public class DeleteMomentTask extends SocialBaseAsyncTask {
	private KAFeedAPI api;
	private String momentId;
	private DeleteMomentTaskListener listener;
	
	public interface DeleteMomentTaskListener {
		public void onDeleteSucceed();
	}

	
	public DeleteMomentTask(BaseActivity context, String momentId, DeleteMomentTaskListener listener) {
		super(context);
		api = new KAFeedAPI(context);
		this.momentId = momentId;
		this.listener = listener;
	}
	
	@Override
	protected Object doInBackground(Void... params) {
		// Returns the API result, or the caught WebAPIException after printing it; failure
		// handling is left to the inherited requestFailed.
		Object result = null;
		try {
			result = api.deleteMomentTask(momentId);
		} catch (WebAPIException e) {
			e.printStackTrace();
			result = e;
		}
		return result;
	}
	
	@Override
	protected void requestSuccess(BaseResult baseResult) {
		// A null listener is allowed, in which case a successful deletion produces no callback.
		if (listener != null){
			listener.onDeleteSucceed();
		}
		
	}

}
