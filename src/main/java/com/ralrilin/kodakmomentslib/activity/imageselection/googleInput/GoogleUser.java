package com.ralrilin.kodakmomentslib.activity.imageselection.googleInput;

/**
 * The Google account the photo tab signed in with: its id, the photo service's access token (valid
 * for expires seconds from create_time, in ms), the refresh token and the sign-in's ID token.
 */
public class GoogleUser {
    private String userId;
    private String access_token;
    private String idToken;
    private int expires;
    private String refresh_token;
    private long create_time;

    public GoogleUser() {
    }

    public GoogleUser(String userId, String access_token, String idToken, int expires, String refresh_token) {
        this.userId = userId;
        this.access_token = access_token;
        this.idToken = idToken;
        this.expires = expires;
        this.refresh_token = refresh_token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getIdToken() {
        return idToken;
    }

    public int getExpires() {
        return expires;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
}
