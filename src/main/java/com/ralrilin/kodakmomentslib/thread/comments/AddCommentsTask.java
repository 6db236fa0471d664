/*
 * Posts a new comment on a moment in the background and parses the server's JSON reply into a
 * CommentListEntity for CommentBaseTask to deliver. Callers fill an AddCommentsRequest and pass it
 * with a listener to a constructor, then run the task. doInBackground reads the request, and
 * onPostExecute defers to the base class, which passes only successful results to the listener.
 */
package com.ralrilin.kodakmomentslib.thread.comments;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralrilin.kodakmomentslib.cumulussocial.api.KAFeedAPI;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.comments.CommentListEntity;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;

import org.json.JSONException;

public class AddCommentsTask extends CommentBaseTask {
	private Context mContext;
	private AddCommentsRequest mRequest;
	
	public AddCommentsTask(Context context, TaskComplatedListener listener,
			AddCommentsRequest request) {
		super(context, listener);
		mContext = context;
		mRequest = request;
	}

	/**
	 * The extra key goes to the base class's three-argument constructor, which forwards it with
	 * true to SocialBaseAsyncTask.
	 */
	public AddCommentsTask(Context context, TaskComplatedListener listener,
			AddCommentsRequest request, String LocalyticsEventKey) {
		super(context, listener, LocalyticsEventKey);
		mContext = context;
		mRequest = request;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Void... params) {
		KAFeedAPI api = new KAFeedAPI(mContext);
		try {
			Gson gson = new Gson();
			String jsonMoments = api.addCommentForMoment(
					mRequest.momentid, mRequest.comment);
			CommentListEntity commentsResult = null;
			// A null or empty reply leaves the result null, so the base class drops it without
			// calling the listener.
			if (!TextUtils.isEmpty(jsonMoments)) {
				commentsResult = gson.fromJson(jsonMoments, CommentListEntity.class);
			}
			return commentsResult;
		} catch (WebAPIException e) {
			// Failures are logged and the exception is returned, so the base class's
			// WebAPIException branch handles it.
			e.printStackTrace();
			return e;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object data) {
		super.onPostExecute(data);
	}


	public static class AddCommentsRequest {
		public String momentid;
		public String comment;
	}
}
