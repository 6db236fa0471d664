/*
 * Process-wide access to Google photo albums and OAuth tokens, kept in one lazily created instance
 * that also holds the current GoogleUser. Album feeds, photo feeds and token exchanges are sent
 * asynchronously with OkHttp. Each result is posted to the caller's Handler under a
 * GooglePhotosHandler code, so it is handled on that handler's thread rather than OkHttp's worker
 * thread. Tokens from a successful exchange or refresh are stored both in memory and in the
 * "google_user" preferences file. getPhotoListInAlbum reads the in-memory user, so a user must be
 * set or saved before it is called. The base URLs come from setting(), which lets a stored
 * preference replace the built-in address.
 */
package com.ralrilin.kodakmomentslib.activity.imageselection.googleInput;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.bean.AlbumHolder;
import com.ralrilin.kodakmomentslib.bean.AlbumInfo;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class GoogleApi {

    /**
     * Name of the private preferences file that holds the saved user fields; clearGoogleUser wipes
     * this whole file.
     */
    private static final String SHAREDPREFERENCES_GOOGLE = "google_user";
    /**
     * Default feed base. The user id is appended directly after the trailing slash, so the value
     * must end with "/".
     */
    private static final String PICASAWEB_PREFIX = "https://picasaweb.google.com/data/feed/api/user/";
    /**
     * Default token endpoint, used when PREF_GOOGLE_TOKEN_URL holds no value. It is a public,
     * non-final field, so it can be changed per instance.
     */
    public String googleAccessTokeRequestUrl = "https://www.googleapis.com/oauth2/v4/token";
    /** Settings (prefs) that point the photo feed and the token service elsewhere, as at a stand-in. */
    public static final String PREF_GOOGLE_PHOTOS_URL = "google_photos_url";
    public static final String PREF_GOOGLE_TOKEN_URL = "google_token_url";

    /**
     * volatile makes sure other threads see a fully built instance once the double-checked lock in
     * getInstance has published it.
     */
    private static volatile GoogleApi instance = null;
    private GoogleUser googleUser;

    private GoogleApi() {

    }
    /**
     * Double-checked locking: the lock is taken only while no instance exists yet, and the second
     * null check stops two racing threads from each creating one.
     */
    public static GoogleApi getInstance() {
        if (instance == null) {
            synchronized (GoogleApi.class) {
                if (instance == null) {
                    instance = new GoogleApi();
                }
            }
        }
        return instance;
    }
    /**
     * Returns the stored preference when it is non-empty, otherwise the given default. For
     * example, an empty "google_photos_url" yields PICASAWEB_PREFIX.
     */
    private static String setting(String pref, String address) {
        String value = SharedPreferrenceUtil.getString(KM2Application.getInstance(), pref);
        return value.length() > 0 ? value : address;
    }

    public GoogleUser getGoogleUser() {
        return googleUser;
    }

    public void setGoogleUser(GoogleUser googleUser) {
        this.googleUser = googleUser;
    }

    /**
     * Builds a URL such as base + "u1?access_token=T&v=2&kind=album" and fetches the album list.
     * Every outcome posts HANDLER_ALBUM_END with a Bundle whose "success_flag" tells the receiver
     * whether to read the other keys.
     */
    public void getGoogleAlbums(String userId, String access_token, final String productId, final Handler handler) {
        String getAlbumUrl = setting(PREF_GOOGLE_PHOTOS_URL, PICASAWEB_PREFIX) + userId + "?access_token=" + access_token + "&v=2&kind=album";
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(getAlbumUrl)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure sends a bundle that carries only the false flag.
                Bundle bundle = new Bundle();
                bundle.putBoolean("success_flag", false);
                Message msg = handler.obtainMessage();
                msg.what = GooglePhotosHandler.HANDLER_ALBUM_END;
                msg.obj = bundle;
                msg.sendToTarget();

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Bundle bundle = new Bundle();
                // The flag first mirrors the HTTP status; a parse error below turns it back to
                // false.
                bundle.putBoolean("success_flag", response.isSuccessful());
                if (response.isSuccessful()) {
                    InputStream ins = response.body().byteStream();
                    try {
                        List<AlbumInfo> googleAlbums = GooglePhotosParser.parseAlbumsXml(ins);
                        // A successful parse that finds no albums still reports success, but
                        // without the "albumsHolder", "photoSource" and "productId" keys, so the
                        // receiver must cope when they are absent.
                        if (googleAlbums != null && googleAlbums.size() > 0) {
                            AlbumHolder albumHolder = new AlbumHolder();
                            albumHolder.setAlbums(googleAlbums);
                            bundle.putSerializable("albumsHolder", albumHolder);
                            bundle.putSerializable("photoSource", AppConstants.PhotoSource.GOOGLE_INPUT);
                            bundle.putString("productId", productId);
                        }
                        Message msg = handler.obtainMessage();
                        msg.what = GooglePhotosHandler.HANDLER_ALBUM_END;
                        msg.obj = bundle;
                        msg.sendToTarget();
                    } catch (XmlPullParserException e) {
                        bundle.putBoolean("success_flag", false);
                        Message msg = handler.obtainMessage();
                        msg.what = GooglePhotosHandler.HANDLER_ALBUM_END;
                        msg.obj = bundle;
                        msg.sendToTarget();
                    } finally {
                        // The response is closed after parsing, because the parser reads straight
                        // from the body stream.
                        response.close();
                    }
                }else{
                    // A non-2xx status keeps the flag false from above and sends no album data.
                    response.close();
                    Message msg = handler.obtainMessage();
                    msg.what = GooglePhotosHandler.HANDLER_ALBUM_END;
                    msg.obj = bundle;
                    msg.sendToTarget();
                }
            }
        });
    }

    /**
     * Builds the URL from the stored googleUser, so setGoogleUser or saveGoogleUser must have run
     * first. The albumInfo passed in is filled in place and sent as msg.obj; when the feed can't be
     * had it is sent as it was.
     */
    public void getPhotoListInAlbum(final AlbumInfo albumInfo, final Handler handler, AppConstants.PhotoSource photoSource) {
        // The URL has the form base + userId + "/albumid/" + albumId + "?access_token=" + token +
        // "&v=2". It reads googleUser directly, so it needs a user to be set.
        String getPhotosUrl = setting(PREF_GOOGLE_PHOTOS_URL, PICASAWEB_PREFIX) + googleUser.getUserId() + "/albumid/" + albumInfo.getmAlbumId() + "?access_token=" +
                googleUser.getAccess_token() + "&v=2";
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(getPhotosUrl)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures, parse errors and HTTP errors all send the passed album
                // unchanged under HANDLER_PHOTO_IN_ALBUM_END, so the receiver always gets an
                // answer.
                Message msg = handler.obtainMessage();
                msg.what = GooglePhotosHandler.HANDLER_PHOTO_IN_ALBUM_END;
                msg.obj = albumInfo;
                msg.sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    response.body().toString();
                    InputStream ins = response.body().byteStream();
                    try {
                        // The parser copies this album's id and name onto each photo as its bucket
                        // id and bucket name.
                        List<PhotoInfo> photos = GooglePhotosParser.parsePhotosXml(ins, albumInfo);
                        albumInfo.setmPhotosInAlbum(photos);
                        Message msg = handler.obtainMessage();
                        msg.what = GooglePhotosHandler.HANDLER_PHOTO_IN_ALBUM_END;
                        msg.obj = albumInfo;
                        msg.sendToTarget();
                    } catch (XmlPullParserException e) {
                        // Routing through onFailure sends the same reply as a network failure.
                        onFailure(call, new IOException(e));
                    } finally {
                        response.close();
                    }
                } else {
                    response.close();
                    onFailure(call, new IOException(response.message()));
                }
            }

        });
    }

    /**
     * Replaces the in-memory user and writes all six fields. commit writes synchronously before
     * returning, so a following getGoogleUserFromLocal sees the new values.
     */
    public void saveGoogleUser(Context context, GoogleUser googleUser) {
        this.googleUser = googleUser;
        SharedPreferences sharedPref = context.getSharedPreferences(GoogleApi.SHAREDPREFERENCES_GOOGLE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("user_id", googleUser.getUserId());
        editor.putString("access_token", googleUser.getAccess_token());
        editor.putString("id_token", googleUser.getIdToken());
        editor.putString("refresh_token", googleUser.getRefresh_token());
        editor.putInt("expires_in", googleUser.getExpires());
        editor.putLong("create_time", googleUser.getCreate_time());
        editor.commit();
    }

    /**
     * Read the save Google user info from the local
     * sharedPreferences.
     *
     * @param context
     * @return null means there is no user data in the
     * sharedPreferences.
     */
    public GoogleUser getGoogleUserFromLocal(Context context){
        SharedPreferences sharedPref = context.getSharedPreferences(GoogleApi.SHAREDPREFERENCES_GOOGLE, Context.MODE_PRIVATE);
        GoogleUser googleUser = null;
        String userId = sharedPref.getString("user_id", "");
        String accessToken = sharedPref.getString("access_token", "");
        String idToken = sharedPref.getString("id_token", "");
        String refreshToken = sharedPref.getString("refresh_token", "");
        int expires = sharedPref.getInt("expires_in", 0);
        long createTime = sharedPref.getLong("create_time", 0);
        // Only the user id decides whether a saved user exists. Missing token fields come back as
        // "" and missing numbers as 0.
        if (!TextUtils.isEmpty(userId)){
            googleUser = new GoogleUser(userId,accessToken,idToken,expires,refreshToken);
            googleUser.setCreate_time(createTime);
        }
        return googleUser;
    }

    /**
     * Clears the whole preferences file as well as the in-memory user, so getGoogleUserFromLocal
     * then returns null.
     */
    public void clearGoogleUser(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(GoogleApi.SHAREDPREFERENCES_GOOGLE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.clear();
        editor.commit();
        googleUser = null;
    }

    /**
     * The create time is in milliseconds and expires is in seconds, hence the multiplication by
     * 1000L in long arithmetic. For example, create 1,000,000 with expires 3600 counts as expired
     * once now reaches 4,600,000. A null user returns false.
     */
    public boolean isTokenExpired(GoogleUser googleUser) {
        boolean isExpired = false;
        if (googleUser != null) {
            long createTime = googleUser.getCreate_time();
            long currentTime = System.currentTimeMillis();
            if (currentTime - createTime >= googleUser.getExpires() * 1000L) {
                isExpired = true;
            }
        }
        return isExpired;
    }

    /**
     * Exchanges a sign-in auth code for tokens. The client id and secret come from string
     * resources, and the result is posted as a Boolean under HANDLER_GET_ACCESSTOKEN_END.
     */
    public void getAccessToken(final Context context, String authCode, final GoogleSignInAccount acct, final Handler handler){
        final String clientId = context.getString(R.string.google_input_client_id);
        final String authClientSecret = context.getString(R.string.google_input_auth_client_secret);

        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("grant_type", "authorization_code")
                .add("client_id", clientId)
                .add("client_secret", authClientSecret)
                .add("redirect_uri", "")
                .add("code", authCode)
                .build();
        Request request = new Request.Builder()
                .url(setting(PREF_GOOGLE_TOKEN_URL, googleAccessTokeRequestUrl))
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = handler.obtainMessage();
                msg.what = GooglePhotosHandler.HANDLER_GET_ACCESSTOKEN_END;
                msg.obj = false;
                msg.sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        response.close();
                        Message msg = handler.obtainMessage();
                        msg.what = GooglePhotosHandler.HANDLER_GET_ACCESSTOKEN_END;
                        msg.obj = false;
                        msg.sendToTarget();
                        return;
                    }
                    // An error status reports false. Fields missing from the body become an
                    // empty string or 0, and the user is saved with those values.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    String accessToken = jsonObject.optString("access_token");
                    String refreshToken = jsonObject.optString("refresh_token");
                    int expires = jsonObject.optInt("expires_in");
                    // The user id and id token come from the sign-in account, while the access
                    // token, refresh token and expiry come from the response.
                    GoogleUser googleUser = new GoogleUser(acct.getId(),accessToken,acct.getIdToken(),expires,refreshToken);
                    // The create time is stamped now so that isTokenExpired measures the lifetime
                    // from this exchange.
                    googleUser.setCreate_time(System.currentTimeMillis());

                    //save the Google account into local
                    GoogleApi.getInstance().saveGoogleUser(context, googleUser);
                    // True is sent only after the user has been saved, so the receiver can use the
                    // stored token right away.
                    Message msg = handler.obtainMessage();
                    msg.what = GooglePhotosHandler.HANDLER_GET_ACCESSTOKEN_END;
                    msg.obj = true;
                    msg.sendToTarget();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = GooglePhotosHandler.HANDLER_GET_ACCESSTOKEN_END;
                    msg.obj = false;
                    msg.sendToTarget();
                }
            }
        });
    }

    /**
     * Send a refresh token request to google and handle the response
     *
     * @param googleUser
     * @param handler
     */
    public void refreshToken(final Context context,final GoogleUser googleUser, final Handler handler) {
        final String clientId = context.getString(R.string.google_input_client_id);
        final String authClientSecret = context.getString(R.string.google_input_auth_client_secret);
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("grant_type", "refresh_token")
                .add("client_id", clientId)
                .add("client_secret", authClientSecret)
                .add("refresh_token", googleUser.getRefresh_token())
                .build();
        Request request = new Request.Builder()
                .url(setting(PREF_GOOGLE_TOKEN_URL, googleAccessTokeRequestUrl))
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = handler.obtainMessage();
                msg.what = GooglePhotosHandler.HANDLER_REFRESH_TOKEN_END;
                msg.obj = false;
                msg.sendToTarget();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        String message = jsonObject.toString();
                        JSONObject result = new JSONObject(message);
                        // getString throws when "access_token" is missing, which reports false. A
                        // missing "expires_in" becomes 0, so isTokenExpired treats the saved token
                        // as expired at once, because now minus the create time is at least 0.
                        String token = result.getString("access_token");
                        int expires = result.optInt("expires_in");

                        // The new user carries over only the user id and refresh token. The id
                        // token is not copied, so the saved id_token comes from whatever a fresh
                        // GoogleUser holds.
                        GoogleUser refreshResult = new GoogleUser();
                        refreshResult.setUserId(googleUser.getUserId());
                        refreshResult.setRefresh_token(googleUser.getRefresh_token());
                        refreshResult.setCreate_time(System.currentTimeMillis());
                        refreshResult.setExpires(expires);
                        refreshResult.setAccess_token(token);
                        // Saving also replaces the in-memory user that getPhotoListInAlbum reads.
                        GoogleApi.this.saveGoogleUser(context, refreshResult);
                        Message msg = handler.obtainMessage();
                        msg.what = GooglePhotosHandler.HANDLER_REFRESH_TOKEN_END;
                        msg.obj = true;
                        msg.sendToTarget();
                    }else{
                        response.close();
                        Message msg = handler.obtainMessage();
                        msg.what = GooglePhotosHandler.HANDLER_REFRESH_TOKEN_END;
                        msg.obj = false;
                        msg.sendToTarget();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = GooglePhotosHandler.HANDLER_REFRESH_TOKEN_END;
                    msg.obj = false;
                    msg.sendToTarget();
                }
            }
        });
    }
}
