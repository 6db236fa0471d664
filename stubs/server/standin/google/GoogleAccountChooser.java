package standin.google;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONObject;

/**
 * Stand-in for Google's account chooser in Google Play services (not on this phone): answers the
 * Google sign-in screen (play-services-auth's SignInHubActivity) with an account for the e-mail
 * address, as the chooser does when the person picks it. The account's ID token is a JWT whose
 * claims carry the address; its server auth code is for the photo service's token exchange.
 */
public final class GoogleAccountChooser {
    private GoogleAccountChooser() {
    }

    public static void answer(Activity signInScreen, String email) throws Exception {
        if (!signInScreen.getClass().getSimpleName().equals("SignInHubActivity")) {
            throw new IllegalStateException("not Google's sign-in screen: " + signInScreen);
        }
        String id = "g-" + Integer.toHexString(email.hashCode());
        String claims = new JSONObject().put("sub", id).put("email", email).toString();
        String idToken = part("{\"alg\":\"none\"}") + "." + part(claims) + ".";
        JSONObject account = new JSONObject().put("id", id).put("tokenId", idToken).put("email", email)
                .put("serverAuthCode", "code-" + id).put("expirationTime", System.currentTimeMillis() / 1000 + 3600)
                .put("obfuscatedIdentifier", id).put("grantedScopes", new org.json.JSONArray().put("email").put("profile"));
        signInScreen.setResult(Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(account.toString())));
        signInScreen.finish();
    }

    private static String part(String json) throws Exception {
        return Base64.encodeToString(json.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
