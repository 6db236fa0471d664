package net.londatiga.android.instagram;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Stand-in for the Instagram sign-in library (net.londatiga.android.instagram, which no registry
 * serves). authorize asks the service at apiUrl for an authorization code for this app (the
 * approval the library's sign-in page collects from the user) and trades it for an access token;
 * the session keeps it. The listener hears on the main thread.
 */
public class Instagram {
    public interface InstagramAuthListener {
        void onSuccess(InstagramUser user);

        void onError(String error);

        void onCancel();
    }

    private final InstagramSession mSession;
    private final String mClientId;
    private final String mApiUrl;
    private final String mRedirectUri;

    /**
     * The third argument is the service address, where the library takes the client secret; no
     * secret goes with the token request.
     */
    public Instagram(Context context, String clientId, String apiUrl, String redirectUri) {
        mSession = new InstagramSession(context);
        mClientId = clientId;
        mApiUrl = apiUrl;
        mRedirectUri = redirectUri;
    }

    public InstagramSession getSession() {
        return mSession;
    }

    public void resetSession() {
        mSession.reset();
    }

    /**
     * No sign-in page opens and the user approves nothing: the code is asked for directly over
     * HTTP, where the library shows a web dialog for the login, so onCancel is never called here.
     */
    public void authorize(final InstagramAuthListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String code = requestCode();
                    JSONObject answer = new JSONObject(post(mApiUrl + "oauth/access_token", "client_id=" + enc(mClientId)
                            + "&grant_type=authorization_code&redirect_uri=" + enc(mRedirectUri) + "&code=" + enc(code)));
                    JSONObject u = answer.getJSONObject("user");
                    final InstagramUser user = new InstagramUser();
                    user.accessToken = answer.getString("access_token");
                    user.id = u.optString("id");
                    user.username = u.optString("username");
                    user.fullName = u.optString("full_name");
                    user.profilPicture = u.optString("profile_picture");
                    mSession.store(user);
                    main.post(new Runnable() {
                        public void run() {
                            listener.onSuccess(user);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        public void run() {
                            listener.onError(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }

    /** The code the authorize address hands to the redirect address. */
    private String requestCode() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(mApiUrl + "oauth/authorize?client_id=" + enc(mClientId)
                + "&redirect_uri=" + enc(mRedirectUri) + "&response_type=code").openConnection();
        c.setInstanceFollowRedirects(false);
        String location = c.getHeaderField("Location");
        if (c.getResponseCode() / 100 != 3 || location == null || !location.contains("code=")) {
            throw new Exception("no authorization: HTTP " + c.getResponseCode());
        }
        return location.substring(location.indexOf("code=") + 5).split("&")[0];
    }

    private static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        if (c.getResponseCode() != 200) {
            throw new Exception("token service: HTTP " + c.getResponseCode());
        }
        InputStream in = c.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }
}
