/*
 * Loads one page of the moments feed on a background thread through KAFeedAPI. A fresh load asks
 * for the newest entries going forward, and an add-more load asks for entries going backward from
 * the given id. Any exception is printed and swallowed, so the result is the fetched MomentEntity
 * or null. requestSuccess does nothing.
 */
package com.ralrilin.kodakmomentslib.thread;

import android.content.Context;

import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.cumulussocial.api.KAFeedAPI;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.moment.MomentEntity;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.result.BaseResult;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.thread.social.SocialBaseAsyncTask;

import org.json.JSONException;

public class ProfileGetFeedTask extends SocialBaseAsyncTask {

    private String moment_id;

    private String id;
    private String direction;
    private String filter;
    private boolean isaddmore;
    private BaseActivity activity;
    private KAFeedAPI kaFeedAPI;
    private MomentEntity momentEntity;

    private Context mContext;
    /**
     * Page size sent with every request, so each load asks for 25 moments.
     */
    private int requestNumber = 25;

    public ProfileGetFeedTask(BaseActivity activity, boolean isaddmore, String id, String filter,
                              String gaAction) {
        super(activity, gaAction);
        this.activity = activity;
        this.isaddmore = isaddmore;
        this.id = id;
        this.filter = filter;
    }


    @Override
    protected Object doInBackground(Void... params) {
        try {
            // A cancelled task returns null without making a request.
            if (isCancel) {
                return null;
            }
            kaFeedAPI = new KAFeedAPI(activity);
            // Example: with isaddmore true and id "m42" the call is (25, "backward", "m42",
            // filter); otherwise the id is ignored and "" is sent with "forward".
            if (isaddmore) {
                momentEntity = kaFeedAPI.getMomentsFeedTask(requestNumber, "backward", id, filter);
            } else {
                momentEntity = kaFeedAPI.getMomentsFeedTask(requestNumber, "forward", "", filter);
            }

        } catch (WebAPIException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Still null when the API call threw, since the field is only assigned when the call
        // returns.
        return momentEntity;
    }


    @Override
    protected void requestSuccess(BaseResult result) {


    }


}
