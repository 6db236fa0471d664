/*
 * Loads the suggested users to follow and parses the JSON reply into a FollowEntity, without
 * touching the stored account state. An optional analytics event key, given by the three-argument
 * constructor, is recorded before the request. Both web and JSON failures are only printed, so the
 * result is either a FollowEntity or null, never an exception. onPostExecute runs the base
 * handling and then passes the result to the listener this class keeps.
 */
package com.ralrilin.kodakmomentslib.thread.follow;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralrilin.kodakmomentslib.cumulussocial.api.KAFeedAPI;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.follow.FollowEntity;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.thread.comments.CommentBaseTask;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.util.Log;

import org.json.JSONException;

public class GetSuggestFollowTask extends CommentBaseTask {

    private Context mContext;
    /**
     * A separate reference to the same listener given to the base constructor, used directly in
     * onPostExecute.
     */
    private TaskComplatedListener listener;
    private String localyticsEventKey;

    public GetSuggestFollowTask(Context context, TaskComplatedListener taskComplatedListener) {
        super(context, taskComplatedListener);
        this.mContext = context;
        this.listener = taskComplatedListener;
    }

    public GetSuggestFollowTask(Context context, TaskComplatedListener taskComplatedListener,String localyticsEventKey) {
        super(context, taskComplatedListener);
        this.mContext = context;
        this.listener = taskComplatedListener;
        this.localyticsEventKey = localyticsEventKey;
    }

    @Override
    protected Object doInBackground(Void... params) {
        if(!TextUtils.isEmpty(localyticsEventKey)){
            Log.e("devtag","doInBackground");
            // Recorded before the request, whatever its outcome.
            KMLocalyticsUtil.recordLocalyticsEvents(mActivity,localyticsEventKey);
        }
        KAFeedAPI kaFeedAPI = new KAFeedAPI(mContext);
        FollowEntity followEntity = null;
        try {
            Gson gson = new Gson();
            String responseStr = kaFeedAPI.getSuggestedFollowers();
            if (!TextUtils.isEmpty(responseStr)) {
                followEntity = gson.fromJson(responseStr, FollowEntity.class);
            }
        } catch (WebAPIException e) {
            // Unlike the other follow tasks, a web failure is not returned, so the listener
            // receives null and cannot tell a failure from an empty reply.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return followEntity;

    }

    @Override
    protected void onPostExecute(Object object) {
        super.onPostExecute(object);
        // Called after the base handling, with the FollowEntity or null from doInBackground.
        listener.onCompleted(object);
    }
}
