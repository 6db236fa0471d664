/*
 * Deletes one comment by its id in the background and parses the reply into a CommentListEntity.
 * The base class's onPostExecute passes that result to the listener only on success. Unlike the
 * add and get tasks, this task has only the two-argument constructor, so it never supplies an
 * event key.
 */
package com.ralrilin.kodakmomentslib.thread.comments;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralrilin.kodakmomentslib.cumulussocial.api.KAFeedAPI;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.comments.CommentListEntity;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;

import org.json.JSONException;

public class RemoveCommentsTask extends CommentBaseTask {
	private Context mContext;
	private RemoveCommentRequest mRequest;
	
	public RemoveCommentsTask(Context context, TaskComplatedListener listener,
			RemoveCommentRequest request) {
		super(context, listener);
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
			String jsonMoments = api.removeCommentForMoment(
					mRequest.commentId);
			CommentListEntity commentsResult = null;
			if (!TextUtils.isEmpty(jsonMoments)) {
				commentsResult = gson.fromJson(jsonMoments, CommentListEntity.class);
			}
			return commentsResult;
		} catch (WebAPIException e) {
			// Errors are logged and the exception is returned, so the base class handles it.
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
	
	/**
	 * Only commentId is sent to the API.
	 */
	public static class RemoveCommentRequest {
		public String commentId;
	}
}
