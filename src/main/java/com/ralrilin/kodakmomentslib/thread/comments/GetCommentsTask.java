/*
 * Fetches one page of comments for a moment in the background and parses the JSON reply into a
 * CommentListEntity. A GetCommentRequest carries the moment id and paging values, and
 * doInBackground passes them to KAFeedAPI. The base class's onPostExecute hands a successful
 * result to the listener.
 */
package com.ralrilin.kodakmomentslib.thread.comments;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralrilin.kodakmomentslib.cumulussocial.api.KAFeedAPI;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.comments.CommentListEntity;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;

import org.json.JSONException;

public class GetCommentsTask extends CommentBaseTask {
	private Context mContext;
	private GetCommentRequest mRequest;
	public GetCommentsTask(Context context, TaskComplatedListener listener, 
			GetCommentRequest request) {
		super(context, listener);
		mContext = context;
		mRequest = request;
	}

	public GetCommentsTask(Context context, TaskComplatedListener listener, 
			GetCommentRequest request, String LocalyticsEventKey) {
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
			// limit and startIndex are passed on unchanged, so paging follows whatever the caller
			// set; int fields left unset are 0.
			String jsonMoments = api.getCommentsForMoment(
					mRequest.moment_id, mRequest.limit, mRequest.startIndex);
			CommentListEntity commentsResult = null;
			if (!TextUtils.isEmpty(jsonMoments)) {
				commentsResult = gson.fromJson(jsonMoments, CommentListEntity.class);
			}
			return commentsResult;
		} catch (WebAPIException e) {
			// Errors are logged and handed to the base class so its error handling runs.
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


	public static class GetCommentRequest {
		public String moment_id;
		public int limit;
		public int startIndex;
	}
}
