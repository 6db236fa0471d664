/*
 * Sends a follow call for one user id and parses the JSON reply into a FollowEntity. When a
 * signed-in user's feed id is known, it stores the reply's following and sent-request values in
 * KAAccountManager. An optional analytics event key, given through the four-argument constructor,
 * is recorded through KMLocalyticsUtil before the network call. The task's result is the
 * FollowEntity, the WebAPIException on a web failure, or null for an empty reply or a caught
 * JSONException.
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
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;

import java.util.HashMap;

import org.json.JSONException;

public class FollowUserTask extends CommentBaseTask {

    private Context mContext;
    private FollowUserRequest mRequest;
    /**
     * Null when the three-argument constructor is used, so no event is recorded in that case.
     */
    private String localyticsEventKey;

    public FollowUserTask(Context context, TaskComplatedListener taskComplatedListener, FollowUserRequest request) {
        super(context, taskComplatedListener);
        this.mContext = context;
        this.mRequest = request;
    }

    public FollowUserTask(Context context, TaskComplatedListener taskComplatedListener, FollowUserRequest request, String localyticsEventKey) {
        super(context, taskComplatedListener);
        this.mContext = context;
        this.mRequest = request;
        this.localyticsEventKey = localyticsEventKey;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


    @Override
    protected Object doInBackground(Void... params) {
        // Recorded before the follow call, so the event is logged even when the call later fails.
        if(!TextUtils.isEmpty(localyticsEventKey)){
            KMLocalyticsUtil.recordLocalyticsEvents(mActivity,localyticsEventKey);
        }
        KAFeedAPI kaFeedAPI = new KAFeedAPI(mContext);
        FollowEntity followEntity = null;
        try {
            Gson gson = new Gson();
            String responseStr = kaFeedAPI.FollowUser(mRequest.id);
            // An empty reply or a JSONException leaves followEntity null for the listener.
            if (!TextUtils.isEmpty(responseStr)) {
                followEntity = gson.fromJson(responseStr, FollowEntity.class);
                // Empty unless account info exists; an empty value skips the account update while
                // still returning the reply.
                String uid = "";
                if (KAAccountManager.getInstance().getUserAccountInfo() != null) {
                    uid = KAAccountManager.getInstance().getUserAccountInfo().getMomentsFeedUserId();
                }
                if (!TextUtils.isEmpty(uid)) {
                    // Unlike the request-approval tasks, the second slot carries the following
                    // value and the third is null; the fourth carries the sent requests.
                    KAAccountManager.getInstance().setFollowResult(null, followEntity.getResult().getFollowing(), null, followEntity.getResult().getFollowrequest_sent(), uid);
                }
            }

        } catch (WebAPIException e) {
            e.printStackTrace();
            // The exception is returned as the result, so the listener must tell it apart from a
            // FollowEntity by type.
            return e;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return followEntity;

    }

    @Override
    protected void onPostExecute(Object object) {
        super.onPostExecute(object);
    }

    @Override
    protected HashMap<String, String> getLocalyticsAttrs(Object object) {
        return null;
    }

    /**
     * Holds the id of the user to follow.
     */
    public static class FollowUserRequest {
        public String id;
    }

}
