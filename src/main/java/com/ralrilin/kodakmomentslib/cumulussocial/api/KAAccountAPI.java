/*
 * Calls the user-account service to create accounts, sign in by email or social token, read and
 * update the profile, send password-reset mail, fetch notifications and search users. Each method
 * appends a path to baseUrl and sends JSON through the inherited httpPostTask, httpGetTask or
 * httpPutTask, whose credentials come from BaseKAWebAPI. The reply body is then parsed with Gson.
 * Language comes from the inherited localLanguage, while country comes either from the instance's
 * countryCode or from an argument, depending on the method.
 */
package com.ralrilin.kodakmomentslib.cumulussocial.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.account.KATokenResult;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.account.KaUserAccountInfo;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.follow.FollowResult;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.result.BaseResult;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.result.GetAccountInfoResult;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;

import org.json.JSONException;
import org.json.JSONObject;

public class KAAccountAPI extends BaseKAWebAPI {
    /**
     * Page size that getUsers always sends as max_results.
     */
    private final int default_max_result = 25;
    private final String baseUrl;
    /**
     * Shared parser for some methods; others create their own Gson, which parses the same way.
     */
    private Gson gson;

    public KAAccountAPI(Context context) {
        super(context);
        if (environment != null) baseUrl = environment.ka_user_account;
        else
            baseUrl = "";
        gson = new Gson();
    }

    @Deprecated
    public String createLocalB2CAccount(String email, String password, String countryCode) {
        String url = baseUrl + "/api/UserAccount/CreateLocalB2CAccount";
        String result = "";
        JSONObject postJosn = new JSONObject();
        try {
            postJosn.put("Email", email);
            postJosn.put("Password", password);
            postJosn.put(Param_CountryCode, countryCode);
            result = httpPostTask(url, postJosn.toString(), "CreateLocalB2CAccount");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (WebAPIException e) {
            e.printStackTrace();
        }
        return result;
    }

    public KATokenResult createLocalAccount(String email, String password, String countryCode)
            throws WebAPIException {
        String url = baseUrl + "/api/UserAccount/CreateLocalAccount";
        KATokenResult tokenResult = null;
        // The loop ends on the first attempt that parses to a non-null result. An empty body makes
        // Gson return null, so that attempt counts as a failure and the next one runs.
        for (int count = 0; tokenResult == null && count < connTryTimes; count++) {
            JSONObject postJosn = new JSONObject();
            try {
                postJosn.put("Email", email);
                postJosn.put("Password", password);
                postJosn.put(Param_CountryCode, countryCode);
                postJosn.put(Param_LanguageCode, localLanguage);

                String result = httpPostTask(url, postJosn.toString(), "createLocalAccount");
                tokenResult = gson.fromJson(result, KATokenResult.class);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (WebAPIException e) {
                // rethrow only on the last attempt
                if ((count + 1) >= connTryTimes) {
                    throw e;
                }
            }
        }
        return tokenResult;
    }

    /**
     * Unlike createLocalAccount, this sign-in sends no language and makes a single attempt;
     * WebAPIException propagates, and an empty body yields null.
     */
    public KATokenResult signInWithEmail(String email, String password, String countryCode) throws
            WebAPIException {
        String url = baseUrl;
        url += "/api/UserAccount/SignIn";
        JSONObject postJson = new JSONObject();
        String result = "";
        KATokenResult tokenResult = null;
        try {
            postJson.put("Email", email);
            postJson.put("Password", password);
            postJson.put(Param_CountryCode, countryCode);
            result = httpPostTask(url, postJson.toString(), "UserAccount/SignIn");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (result != null && !"".equals(result)) {
            Gson gson = new Gson();
            tokenResult = gson.fromJson(result, KATokenResult.class);
        }
        return tokenResult;
    }

    /**
     * Sends the provider name and the provider's token together with the country and language; an
     * empty reply yields null.
     */
    public KATokenResult signInWithSocialMediaAccount(String socialMediaName, String
            socialMediaAccountToken, String countryCode) throws WebAPIException {
        String url = baseUrl;
        url += "/api/SocialMedia/SignIn";
        JSONObject postJson = new JSONObject();
        String result = "";
        KATokenResult tokenResult = null;
        try {
            postJson.put("SocialMediaName", socialMediaName);
            postJson.put("SocialMediaAccountToken", socialMediaAccountToken);
            postJson.put(Param_CountryCode, countryCode);
            postJson.put(Param_LanguageCode, localLanguage);

            result = httpPostTask(url, postJson.toString(), "SocialMedia/SignIn");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (result != null && !"".equals(result)) {
            Gson gson = new Gson();
            tokenResult = gson.fromJson(result, KATokenResult.class);
        }
        return tokenResult;
    }

    /**
     * Uses the lower-case country and language query keys with the instance's countryCode rather
     * than an argument; an empty reply yields null.
     */
    public GetAccountInfoResult getKAUserAccountInfo() throws WebAPIException {
        String url = baseUrl;
        url += "/api/UserAccount?";
        url += Param_Country + "=" + countryCode;
        url += "&" + Param_Language + "=" + localLanguage;
        String result = httpGetTask(url, "getKAUserAccountInfo");
        GetAccountInfoResult getAccountInfoResult = null;
        if (!TextUtils.isEmpty(result)) {
            Gson gson = new Gson();
            getAccountInfoResult = gson.fromJson(result, GetAccountInfoResult.class);
        }
        return getAccountInfoResult;
    }

    /**
     * Sets language and country on the caller's object before serializing it, so the object passed
     * in is modified. Request errors are printed and give null.
     */
    public GetAccountInfoResult updateKAUserAccountInfo(KaUserAccountInfo userAccountInfo) {
        String url = baseUrl;
        url += "/api/UserAccount";
        Gson gson = new Gson();
        userAccountInfo.setLanguage(localLanguage);
        userAccountInfo.setCountryCode(countryCode);
        String info = gson.toJson(userAccountInfo);
        GetAccountInfoResult result = null;
        try {
            String data = httpPutTask(url, info, "updateKAUserAccountInfo");
            result = gson.fromJson(data, GetAccountInfoResult.class);
        } catch (WebAPIException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null on an empty body; JSON errors are swallowed, while WebAPIException reaches the
     * caller.
     */
    public BaseResult resetPasswordSendEmail(String email, String countryCode) throws
            WebAPIException {
        String url = baseUrl;
        url += "/api/passwordreset/sendmail";
        BaseResult baseResult = null;
        JSONObject postJson = new JSONObject();
        try {
            postJson.put("Email", email);
            postJson.put(Param_CountryCode, countryCode);
            postJson.put(Param_LanguageCode, localLanguage);

            String result = httpPostTask(url, postJson.toString(), "resetPasswordSendEmail");
            if (!TextUtils.isEmpty(result)) {
                baseResult = gson.fromJson(result, BaseResult.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return baseResult;
    }

    /**
     * Returns the raw notification JSON, or "" when the request fails.
     */
    public String getNotificationsForAUser() {
        String url = baseUrl + "/api/Notification";
        String result = "";
        try {
            result = httpGetTask(url, "Get Notifications");
        } catch (WebAPIException e) {
            e.printStackTrace();
        }
        return result;
    }

    public FollowResult getUsers(String input) throws WebAPIException, JSONException {
        // The search text is inserted into the query as given, followed by max_results=25.
        String url = baseUrl + "/api/UserAccount/FindUsers" + "?text=" + input + "&max_results=" + default_max_result;
        String result = httpGetTask(url, "getUsers");
        Gson gson = new Gson();
        FollowResult followResult = gson.fromJson(result, FollowResult.class);
        return followResult;
    }

    /**
     * A max_result of zero or less leaves out the limit, so 0 gives "…/FindUsers?text=ann" and the
     * server applies its own default.
     */
    public FollowResult getUsersForMaxResult(String input, int max_result) throws WebAPIException, JSONException {
        String url = null;
        if (max_result > 0) {
            url = baseUrl + "/api/UserAccount/FindUsers" + "?text=" + input + "&max_results=" + max_result;
        } else {
            url = baseUrl + "/api/UserAccount/FindUsers" + "?text=" + input;
        }

        String result = httpGetTask(url, "getUsers");
        Gson gson = new Gson();
        FollowResult followResult = gson.fromJson(result, FollowResult.class);
        return followResult;
    }
}
