/*
 * Fetches one page of likes for a moment from the feed API and parses the JSON reply into a
 * LikeListEntity. The background step returns that entity, or the WebAPIException that stopped the
 * request, and the base task's post-execute step receives it.
 */
package com.ralrilin.kodakmomentslib.thread.likes;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralrilin.kodakmomentslib.cumulussocial.api.KAFeedAPI;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.likes.LikeListEntity;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.thread.comments.CommentBaseTask;

import org.json.JSONException;

public class GetLikesTask extends CommentBaseTask {

	private Context mContext;
	private GetLikesRequest mRequest;
	
	public GetLikesTask(Context context, TaskComplatedListener taskListener,
			GetLikesRequest request) {
		super(context, taskListener);
		this.mContext = context;
		this.mRequest = request;
	}

	public GetLikesTask(Context context, TaskComplatedListener taskListener,
			GetLikesRequest request, String localyticsEventKey) {
		super(context, taskListener, localyticsEventKey);
		this.mContext = context;
		this.mRequest = request;
	}

	
	
	@Override
	protected Object doInBackground(Void... params) {
		KAFeedAPI api = new KAFeedAPI(mContext);
		LikeListEntity entity = null;
		try {
			Gson gson = new Gson();
			// The moment id, page size and start offset go to the API exactly as set on the
			// request, so the caller must fill all three fields before the task runs.
			String jsonResult = api.getLikessForMoment(mRequest.moment_id, mRequest.limit, mRequest.startIndex);
			if(!TextUtils.isEmpty(jsonResult)){
				entity = gson.fromJson(jsonResult, LikeListEntity.class);
			}
		} catch (WebAPIException e) {
			e.printStackTrace();
			// The exception is returned as the result rather than null, so the listener can tell a
			// failed request apart from an empty reply.
			return e;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// This is null when the response is empty or a JSONException is caught, so listeners must
		// accept null.
		return entity;
	}

	@Override
	protected void onPreExecute() {
		// Both lifecycle overrides only pass through to the base task.
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Object data) {
		super.onPostExecute(data);
	}

	/**
	 * A plain mutable holder that is read only in the background step.
	 */
	public static class GetLikesRequest{
		public String moment_id;
		public int limit;
		public int startIndex;
	}
}
