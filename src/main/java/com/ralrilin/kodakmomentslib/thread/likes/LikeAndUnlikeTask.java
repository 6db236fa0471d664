/*
 * Toggles the current user's like on a moment and drives the like button through the round trip.
 * The button's state, read in the constructor, chooses the call: DEFAULT calls like and SELECTED
 * calls unlike. The button shows WAITING_TASK while the request runs, and afterwards it is set to
 * the new state. If the call throws or returns an empty reply, the button goes back to the state
 * it had before.
 */
package com.ralrilin.kodakmomentslib.thread.likes;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralrilin.kodakmomentslib.cumulussocial.api.KAFeedAPI;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.likes.LikeListEntity;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.thread.comments.CommentBaseTask;
import com.ralrilin.kodakmomentslib.widget.mobile.social.TabView4Moment;
import com.ralrilin.kodakmomentslib.widget.mobile.social.TabView4Moment.State;

import org.json.JSONException;

public class LikeAndUnlikeTask extends CommentBaseTask {

	private Context mContext;
	private LikeAndUnlikeRequest mRequest;
	/**
	 * Snapshot taken when the task is built, before onPreExecute sets the waiting state. It
	 * chooses the API call and is the fallback state on failure.
	 */
	private State state;
	/**
	 * Written in the background step and read in onPostExecute to set the button.
	 */
	private State newState;
	private TabView4Moment likeButton;
	
	public LikeAndUnlikeTask(Context context,
			TaskComplatedListener taskListener, LikeAndUnlikeRequest request, TabView4Moment btnLike) {
		super(context, taskListener);
		this.mContext = context;
		this.mRequest = request;
		this.likeButton = btnLike;
		this.state = btnLike.getState();
	}

	public LikeAndUnlikeTask(Context context,
			TaskComplatedListener taskListener, LikeAndUnlikeRequest request, TabView4Moment btnLike,
			String localyticsEventKey) {
		super(context, taskListener, localyticsEventKey);
		this.mContext = context;
		this.mRequest = request;
		this.likeButton = btnLike;
		this.state = btnLike.getState();
	}

	
	
	@Override
	protected Object doInBackground(Void... params) {
		KAFeedAPI api = new KAFeedAPI(mContext);
		LikeListEntity entity = null;
		String jsonData = null;
		try {
			Gson gson = new Gson();
			// If the snapshot is neither DEFAULT nor SELECTED, for example WAITING_TASK, no
			// request is made. jsonData stays null, so the else branch below sets newState to that
			// same snapshot.
			if(state == State.DEFAULT){
				jsonData = api.likeMoment(mRequest.moment_id);
				newState = State.SELECTED;
			}else if(state == State.SELECTED){
				jsonData = api.unlikeMoment(mRequest.moment_id);
				newState = State.DEFAULT;
			}
			if(!TextUtils.isEmpty(jsonData)){
				entity = gson.fromJson(jsonData, LikeListEntity.class);
			}else{
				// An empty reply counts as failure, so the button returns to its earlier state
				// rather than showing the toggled one.
				newState = state;
			}
		} catch (WebAPIException e) {
			newState = state;
			e.printStackTrace();
		} catch (JSONException e) {
			newState = state;
			e.printStackTrace();
		}
		
		return entity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		likeButton.setState(State.WAITING_TASK);
	}

	@Override
	protected void onPostExecute(Object data) {
		super.onPostExecute(data);
		
		// The button follows only newState; the parsed entity goes on to the base task.
		likeButton.setState(newState);
		
	}

	public static class LikeAndUnlikeRequest{
		public String moment_id;
	}
}
