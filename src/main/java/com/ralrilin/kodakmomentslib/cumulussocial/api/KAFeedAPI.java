/*
 * Wraps the moments feed web service: each method builds a URL from the environment's feed base
 * address, sends one HTTP call through the inherited GET/POST/PUT/DELETE helpers and returns the
 * raw response body or a Gson-parsed bean. The feed, moment-creation and moment-deletion calls
 * retry up to connTryTimes and rethrow only the last WebAPIException. The other calls make a
 * single attempt and let WebAPIException propagate, except getProfileSummary, which swallows it.
 * Country, language and the sign-in state come from the base class.
 */
package com.ralrilin.kodakmomentslib.cumulussocial.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.createmoment.AssetInfosEntity;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.createmoment.CreateMomentRequest;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.moment.MomentEntity;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.moment.SocialROI;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.result.BaseResult;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KAFeedAPI extends BaseKAWebAPI {
    /**
     * Instance field initializers run after super(context) returns, so this reads the environment
     * the base constructor set up; with no environment the paths stay relative, e.g. "/api/feed".
     */
    private final String baseUrl = environment == null ? "" : environment.ka_moments_feed;

    private Gson gson = new Gson();

    public KAFeedAPI(Context context) {
        super(context);
    }

    /**
     * The path depends on sign-in: signed-in users get "/api/feed", anyone else "/api/basefeed";
     * both receive the same JSON body.
     */
    public MomentEntity getMomentsFeedTask(int max_monts, String direction, String moment_id,
                                           String filter) throws WebAPIException, JSONException, Exception {
        String url = baseUrl;
        if (manager.hasSignedIn()) {
            url += "/api/feed";
        } else {
            url += "/api/basefeed";
        }
        JSONObject postJson = new JSONObject();
        postJson.put("filter", filter);
        postJson.put("max_moments", max_monts);
        postJson.put("direction", direction);
        postJson.put("current_moment_id", moment_id);
        postJson.put("country", countryCode);
        postJson.put("language", localLanguage);

        MomentEntity momentEntity = null;
        int count = 0;
        // Loops until a non-null entity is parsed. With connTryTimes 3, failures at count 0 and 1
        // are swallowed and the failure at count 2 is rethrown (2 + 1 >= 3). If connTryTimes is 0
        // or less, no request is made and null is returned.
        while (momentEntity == null && count < connTryTimes) {
            try {
                String result = httpPostTask(url, postJson.toString(), "getMomentsFeedTask");
                momentEntity = new Gson().fromJson(result, MomentEntity.class);
            } catch (WebAPIException err) {
                if ((count + 1) >= connTryTimes) {
                    throw err;
                }
            }
            count++;
        }
        return momentEntity;
    }

    /**
     * Returns "" instead of throwing when the request fails; a null or empty userId sends the
     * request with no query.
     */
    public String getProfileSummary(String userId) {
        String result = "";
        String url = baseUrl;
        if (TextUtils.isEmpty(userId))
            url += "/api/social/profilesummary";
        else {
            url += "/api/social/profilesummary?userid=" + userId;
        }

        try {
            result = httpGetTask(url, "getProfileSummary");
        } catch (WebAPIException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getCommentsForMoment(String moment_id, int limit, int startIndex) throws WebAPIException, JSONException {
        // Arguments are concatenated as given, e.g. m1, 20, 0 gives
        // "/api/comments?momentid=m1&limit=20&startindex=0&direction=backwards".
        String url = baseUrl + "/api/comments?momentid=" + moment_id + "&limit=" + limit + "&startindex=" + startIndex + "&direction=backwards";

        String result = httpGetTask(url, "getCommentsForMoment");
        return result;
    }

    public String addCommentForMoment(String momentid, String comment) throws WebAPIException, JSONException {
        String url = baseUrl + "/api/comments";
        JSONObject postJson = new JSONObject();
        postJson.put("momentid", momentid);
        postJson.put("comment", comment);

        String result = httpPostTask(url, postJson.toString(), "addCommentForMoment");
        Log.i(TAG, result);
        return result;
    }

    public String removeCommentForMoment(String commentId) throws WebAPIException, JSONException {
        String url = baseUrl + "/api/comments/" + commentId;

        String result = httpDeleteTask(url, null, "removeCommentForMoment");
        Log.i(TAG, result);
        return result;
    }

    public String getLikessForMoment(String id, int limit, int startIndex) throws WebAPIException, JSONException {
        String url = baseUrl + "/api/moments/" + id + "/likes?&limit=" + limit + "&startindex=" + startIndex + "&direction=backwards";

        String result = httpGetTask(url, "getLikessForMoment");
        return result;
    }

    public String likeMoment(String id) throws WebAPIException, JSONException {
        String url = baseUrl + "/api/moments/" + id + "/like";
        // The like POST carries an empty JSON object, so the body sent is "{}".
        JSONObject postJson = new JSONObject();

        String result = httpPostTask(url, postJson.toString(), "likeMoment");
        Log.i(TAG, result);
        return result;
    }

    public String unlikeMoment(String id) throws WebAPIException, JSONException {
        // Same URL as likeMoment; only the HTTP method (DELETE instead of POST) tells the two
        // apart.
        String url = baseUrl + "/api/moments/" + id + "/like";

        String result = httpDeleteTask(url, null, "unlikeMoment");
        Log.i(TAG, result);
        return result;
    }

    public String getFollowInfoForUser(String id) throws WebAPIException, JSONException {
        String url = baseUrl + "/api/social/followinfo";
        // The userid query is added only for a non-null, non-empty id.
        if (id != null && !id.equals("")) {
            url += "?userid=" + id;
        }
        String result = httpGetTask(url, "getFollowInfoForUser");
        return result;
    }

    public String createMomentTask(CreateMomentRequest request) throws WebAPIException {
        String url = baseUrl + "/api/moments";

        String result = "";
        int count = 0;
        // An empty string means no successful response yet. A JSONException is printed and leaves
        // result empty, so the next pass rebuilds the body, and "" is returned once every attempt
        // is used.
        while ("".equals(result) && count < connTryTimes) {
            try {
                // Gson serialises the request and the tree is then edited per asset; jsonArr index
                // i matches asset_infos index i because both come from the same list.
                JSONObject jsonPost = new JSONObject(gson.toJson(request));
                JSONArray jsonArr = jsonPost.getJSONArray("asset_infos");
                for (int i = 0; i < request.getAsset_infos().size(); i++) {
                    AssetInfosEntity assetInfosEntity = request.getAsset_infos().get(i);
                    JSONObject jsAsset = jsonArr.getJSONObject(i);
                    // getCrop_roi returns a copy, or null when none is set, so assets without a
                    // crop keep Gson's own output.
                    SocialROI roi = assetInfosEntity.getCrop_roi();
                    if (roi != null) {
                        JSONArray jsROI = new JSONArray();
                        jsROI.put(roi.getX());
                        jsROI.put(roi.getY());
                        jsROI.put(roi.getW());
                        jsROI.put(roi.getH());
                        jsAsset.put("crop_roi", roi.toString());
                    }
                }

                result = httpPostTask(url, jsonPost.toString(), "createMomentTask");
            } catch (WebAPIException err) {
                if ((count + 1) >= connTryTimes) {
                    throw err;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            count++;
        }
        return result;
    }

    public BaseResult deleteMomentTask(String momentId) throws WebAPIException {
        String url = baseUrl + "/api/moments/" + momentId;
        BaseResult result = null;
        int count = 0;
        // Same retry rule as getMomentsFeedTask: a null parse triggers another attempt and only
        // the final WebAPIException escapes.
        while (result == null && count < connTryTimes) {
            try {
                String strResult = httpDeleteTask(url, "", "deleteMomentTask");
                result = gson.fromJson(strResult, BaseResult.class);
            } catch (WebAPIException err) {
                if ((count + 1) >= connTryTimes) {
                    throw err;
                }
            }
            count++;
        }
        return result;
    }

    public String FollowUser(String id) throws WebAPIException, JSONException {
        String url = baseUrl + "/api/social/follow?userid=" + id;

        // Follow and unfollow share one URL and differ only by PUT versus DELETE, both with an
        // empty body.
        String result = httpPutTask(url, "", "FollowUser");
        return result;
    }

    public String UnFollowUser(String id) throws WebAPIException, JSONException {
        String url = baseUrl + "/api/social/follow?userid=" + id;

        String result = httpDeleteTask(url, "", "UnFollowUser");
        return result;
    }

    public String approveFollowRequest(String id) throws WebAPIException, JSONException {
        // Approve and decline likewise share this URL, using PUT and DELETE.
        String url = baseUrl + "/api/social/followrequest?userid=" + id;

        String result = httpPutTask(url, "", "Requset2Follow");
        return result;
    }

    public String declineFollowRequest(String id) throws WebAPIException, JSONException {
        String url = baseUrl + "/api/social/followrequest?userid=" + id;

        String result = httpDeleteTask(url, "", "UnRequest2Follow");
        return result;
    }

    public String getSuggestedFollowers() throws WebAPIException, JSONException {
        // The trailing "?" lets the country parameter follow directly without an ampersand.
        String url = baseUrl + "/api/social/suggested_followers?";
        url += "country=" + countryCode;
        url += "&language=" + localLanguage;

        String result = httpGetTask(url, "getSuggestedFollowers");
        return result;
    }
}
