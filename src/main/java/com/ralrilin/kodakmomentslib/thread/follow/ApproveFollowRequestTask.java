/*
 * Approves one pending follow request by its id and parses the service's JSON reply into a
 * FollowEntity. When a signed-in user's feed id is known, it copies the reply's received and sent
 * follow-request values into KAAccountManager. doInBackground does all the network and parsing
 * work and hands onPostExecute one of three results: the parsed FollowEntity, the WebAPIException
 * that stopped the call, or null when the reply was empty or a JSONException was caught.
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

public class ApproveFollowRequestTask extends CommentBaseTask {

    private Context mContext;
    private RequestedToFollowRequest mRequest;

    public ApproveFollowRequestTask(Context context, TaskComplatedListener taskComplatedListener, RequestedToFollowRequest request) {
        super(context, taskComplatedListener);
        this.mContext = context;
        this.mRequest = request;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Void... params) {

        KAFeedAPI kaFeedAPI = new KAFeedAPI(mContext);
        FollowEntity followEntity = null;

        try {
            Gson gson = new Gson();
            String responseStr = kaFeedAPI.approveFollowRequest(mRequest.id);
            if (!TextUtils.isEmpty(responseStr)) {
                followEntity = gson.fromJson(responseStr, FollowEntity.class);
                // uid stays empty when no account info exists, which skips the account update
                // below, but the parsed reply is still returned.
                String uid = "";
                if (KAAccountManager.getInstance().getUserAccountInfo() != null) {
                    uid = KAAccountManager.getInstance().getUserAccountInfo().getMomentsFeedUserId();
                }
                if (!TextUtils.isEmpty(uid)) {
                    // Only the received and sent request values are passed; the first two
                    // arguments are null here.
                    KAAccountManager.getInstance().setFollowResult(null, null,
                            followEntity.getResult().getFollowrequest_received(),
                            followEntity.getResult().getFollowrequest_sent(), uid);
                }
            }
        } catch (WebAPIException e) {
            e.printStackTrace();
            // Returning the exception itself, not null, lets the listener tell a web failure from
            // an empty reply by checking the result's type.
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

    /**
     * Holds the follow request id; it is read only when the task runs, so it can be set after
     * construction.
     */
    public static class RequestedToFollowRequest {
        public String id;
    }

}
