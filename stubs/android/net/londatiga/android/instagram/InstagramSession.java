package net.londatiga.android.instagram;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the Instagram sign-in library's session (net.londatiga.android.instagram, which no
 * registry serves): the signed-in user and access token, kept in the app's preferences.
 */
public class InstagramSession {
    private static final String PREFS = "instagram_session";
    private final SharedPreferences mPrefs;

    public InstagramSession(Context context) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void store(InstagramUser user) {
        mPrefs.edit().putString("access_token", user.accessToken).putString("id", user.id)
                .putString("username", user.username).putString("full_name", user.fullName)
                .putString("profile_picture", user.profilPicture).commit();
    }

    public void reset() {
        mPrefs.edit().clear().commit();
    }

    public boolean isActive() {
        return getAccessToken().length() > 0;
    }

    public String getAccessToken() {
        return mPrefs.getString("access_token", "");
    }

    public InstagramUser getUser() {
        InstagramUser user = new InstagramUser();
        user.accessToken = getAccessToken();
        user.id = mPrefs.getString("id", "");
        user.username = mPrefs.getString("username", "");
        user.fullName = mPrefs.getString("full_name", "");
        user.profilPicture = mPrefs.getString("profile_picture", "");
        return user;
    }
}
