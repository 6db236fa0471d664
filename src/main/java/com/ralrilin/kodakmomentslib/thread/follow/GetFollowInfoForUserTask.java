/*
 * Fetches follow information for a user id and parses the JSON reply into a FollowEntity. It
 * stores the whole result in KAAccountManager only when the id refers to the signed-in user and
 * that user's feed id is known. The second constructor passes a localytics tag on to the base
 * task. doInBackground returns the FollowEntity, the WebAPIException on a web failure, or null
 * when the task was cancelled before starting, the reply was empty, or a JSONException was caught.
 */
package com.ralrilin.kodakmomentslib.thread.follow;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralrilin.kodakmomentslib.cumulussocial.api.KAFeedAPI;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.follow.FollowEntity;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.manager.KAAccountManager;
import com.ralrilin.kodakmomentslib.thread.comments.CommentBaseTask;

import org.json.JSONException;

public class GetFollowInfoForUserTask extends CommentBaseTask {

    private Context mContext;
    private GetFollowInfoForUserRequest mRequest;

    public GetFollowInfoForUserTask(Context context, TaskComplatedListener taskComplatedListener, GetFollowInfoForUserRequest request) {
        super(context, taskComplatedListener);
        mContext = context;
        mRequest = request;
    }

    public GetFollowInfoForUserTask(Context context, TaskComplatedListener taskComplatedListener, GetFollowInfoForUserRequest request,String localyticsTag) {
        super(context, taskComplatedListener,localyticsTag);
        mContext = context;
        mRequest = request;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Void... params) {
        FollowEntity followEntity = null;
        // When isCancel is already set, no network call is made and null is returned.
        if (!isCancel) {
            KAFeedAPI kaFeedAPI = new KAFeedAPI(mContext);
            try {
                Gson gson = new Gson();
                String responseStr = kaFeedAPI.getFollowInfoForUser(mRequest.id);
                if (!TextUtils.isEmpty(responseStr)) {
                    followEntity = gson.fromJson(responseStr, FollowEntity.class);
                    String uid = "";
                    if (KAAccountManager.getInstance().getUserAccountInfo() != null) {
                        uid = KAAccountManager.getInstance().getUserAccountInfo().getMomentsFeedUserId();
                    }
                    // Example: with the signed-in id "abc", a request for "abc" stores the result,
                    // while a request for "xyz" does not, so another user's counts never overwrite
                    // the signed-in user's.
                    if (isUserMySelf()&&!TextUtils.isEmpty(uid)) {
                        // This overload takes the whole result object instead of separate lists.
                        KAAccountManager.getInstance().setFollowResult(followEntity.getResult(), uid);
                    }
                }

            } catch (WebAPIException e) {
                e.printStackTrace();
                // The exception is handed on as the result rather than null.
                return e;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return followEntity;

    }

    @Override
    protected void onPostExecute(Object object) {
        super.onPostExecute(object);
    }

    /**
     * Returns true when there is no account info, when the requested id is empty, or when it
     * equals the signed-in feed id. With no account info uid stays empty, so nothing is stored
     * even though this returns true.
     */
    private boolean isUserMySelf() {
        return KAAccountManager.getInstance().getUserAccountInfo() == null || TextUtils.isEmpty(mRequest.id) || mRequest.id.equals(KAAccountManager.getInstance().getUserAccountInfo().getMomentsFeedUserId());
    }

    public static class GetFollowInfoForUserRequest {
        public String id;
    }
}
