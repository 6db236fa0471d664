/*
 * Shared base for the comment tasks: each subclass does its work in doInBackground, and this
 * class's onPostExecute gives the listener only results that are a BaseResult reporting success.
 * Its own doInBackground returns null, so running this class directly never notifies the listener.
 */
package com.ralrilin.kodakmomentslib.thread.comments;

import android.content.Context;

import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.result.BaseResult;
import com.ralrilin.kodakmomentslib.thread.social.SocialBaseAsyncTask;
import com.ralrilin.kodakmomentslib.widget.WaitingDialogFullScreen;

public class CommentBaseTask extends SocialBaseAsyncTask {
	private Context mContext;
	private WaitingDialogFullScreen mWaitingDialog;
	private TaskComplatedListener mListener;
	/**
	 * The context must be a BaseActivity, because it is cast for the superclass; any other context
	 * throws ClassCastException here.
	 */
	public CommentBaseTask(Context context, TaskComplatedListener listener) {
		super((BaseActivity)context);
		mContext = context;
		mListener = listener;
	}
	
	public CommentBaseTask(Context context, TaskComplatedListener listener, String LocalyticsEventKey) {
		super((BaseActivity)context, true, LocalyticsEventKey);
		mContext = context;
		mListener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Void... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Object data) {
		super.onPostExecute(data);
		// A WebAPIException is handled by the base class; only a succeeded BaseResult reaches the
		// listener. Null or any other object is dropped without notice.
		if (data instanceof BaseResult && ((BaseResult)data).isSucceeded()) {
			// mListener is not null-checked, so a task built with a null listener throws here once
			// a successful result arrives.
			mListener.onCompleted(data);
		}
    }


	@Override
	protected void requestSuccess(BaseResult result) {
		
	}
	
	public interface TaskComplatedListener {
		public void onCompleted(Object result);
	}
}
