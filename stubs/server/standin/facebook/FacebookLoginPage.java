package standin.facebook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

/**
 * Stand-in for Facebook's login page (not reachable from this phone, which has no Facebook app
 * either): the Facebook SDK's login screen (FacebookActivity) shows the page in its web dialog,
 * and this answers it for an e-mail address as the page does when the person logs in. It sends
 * the dialog to the redirect address the SDK asked for, with an access token, the permissions
 * asked as granted and a signed request naming the user; the SDK hands the token to the app's
 * FacebookCallback. The token carries the address in its claims, as Google's ID token does: the
 * web stand-in's social service and Graph read it from there.
 */
public final class FacebookLoginPage {
    private FacebookLoginPage() {
    }

    public static void answer(Activity loginScreen, String email) throws Exception {
        if (!loginScreen.getClass().getSimpleName().equals("FacebookActivity")) {
            throw new IllegalStateException("not Facebook's login screen: " + loginScreen);
        }
        WebView page = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        Uri asked = Uri.parse(shadowOf(page).getLastLoadedUrl());
        String id = "fb-" + Integer.toHexString(email.hashCode());
        String token = part("{\"alg\":\"none\"}") + "." + part(new JSONObject().put("sub", id).put("email", email).toString()) + ".";
        String signed = part("unsigned") + "." + part(new JSONObject().put("user_id", id).put("algorithm", "HMAC-SHA256").toString());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, asked.getQueryParameter("redirect_uri")
                + "#access_token=" + token + "&expires_in=5184000&signed_request=" + signed + "&granted_scopes=" + asked.getQueryParameter("scope"));
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String part(String json) throws Exception {
        return Base64.encodeToString(json.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
