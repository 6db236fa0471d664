/*
 * Sends an unfollow call for one user id and parses the JSON reply into a FollowEntity. When a
 * signed-in user's feed id is known, it stores the reply's following and sent-request values
 * through KAAccountManager, using the same slots as FollowUserTask. An optional event key from the
 * four-argument constructor is recorded through KMLocalyticsUtil before the call. The task's
 * result is the FollowEntity, the WebAPIException on a web failure, or null when the reply was
 * empty or a JSONException was caught.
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

import org.json.JSONException;

public class UnFollowUserTask extends CommentBaseTask {

    private Context mContext;
    private UnFollowUserRequest mRequest;
    /**
     * Stays null with the three-argument constructor, in which case no event is recorded.
     */
    private String localyticsEventKey;


    public UnFollowUserTask(Context context, TaskComplatedListener taskComplatedListener, UnFollowUserRequest request) {
        super(context, taskComplatedListener);
        this.mContext = context;
        this.mRequest = request;
    }

    public UnFollowUserTask(Context context, TaskComplatedListener taskComplatedListener, UnFollowUserRequest request,String eventKey) {
        super(context, taskComplatedListener);
        this.mContext = context;
        this.mRequest = request;
        this.localyticsEventKey = eventKey;
    }

    @Override
    protected Object doInBackground(Void... params) {
        // Logged ahead of the network call, so it counts attempts rather than successful
        // unfollows.
        if(!TextUtils.isEmpty(localyticsEventKey)){
            KMLocalyticsUtil.recordLocalyticsEvents(mActivity,localyticsEventKey);
        }
        KAFeedAPI kaFeedAPI = new KAFeedAPI(mContext);
        FollowEntity followEntity = null;
        try {
            Gson gson = new Gson();
            String responseStr = kaFeedAPI.UnFollowUser(mRequest.id);
            if (!TextUtils.isEmpty(responseStr)) {
                followEntity = gson.fromJson(responseStr, FollowEntity.class);
                // Left empty without account info, which skips the account update but still
                // returns the parsed reply.
                String uid = "";
                if (KAAccountManager.getInstance().getUserAccountInfo() != null) {
                    uid = KAAccountManager.getInstance().getUserAccountInfo().getMomentsFeedUserId();
                }
                if (!TextUtils.isEmpty(uid)) {
                    // The second argument is the following value and the fourth is the sent
                    // requests; the first and third are null.
                    KAAccountManager.getInstance().setFollowResult(null, followEntity.getResult().getFollowing(), null, followEntity.getResult().getFollowrequest_sent(), uid);
                }
            }

        } catch (WebAPIException e) {
            e.printStackTrace();
            // The listener receives the exception object itself and must check its type.
            return e;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return followEntity;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object object) {
        super.onPostExecute(object);

    }


    /**
     * Holds the id of the user to unfollow.
     */
    public static class UnFollowUserRequest {
        public String id;
    }

}
