/*
 * Robolectric tests that drive the account screens with AppDriver against the local web server
 * that WebStandInRule starts and points the app's preferences at. setUp chooses the US
 * environments and resets the KAAccountManager singleton, so every test starts from a new manager.
 * Each test signs up with a fresh address, then checks two things: the manager's local copy, and
 * the server's copy read back through onServer. Some steps swap an endpoint or the token authority
 * for WebStandInRule.closedUrl() to check how failures are handled, and restore the account
 * endpoint afterwards so later steps can reach the server again.
 */
package com.ralrilin.kodakmomentslib.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.ralrilin.kodakmomentslib.AppDriver;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.WebStandInRule;
import com.ralrilin.kodakmomentslib.activity.account.MAccountActivity;
import com.ralrilin.kodakmomentslib.activity.momentsfeed.MKAAccountLoginActivity;
import com.ralrilin.kodakmomentslib.activity.momentsfeed.MSignUpActivity;
import com.ralrilin.kodakmomentslib.activity.momentsfeed.MSignUpEmailActivity;
import com.ralrilin.kodakmomentslib.activity.momentsfeed.MUpdateProfile;
import com.ralrilin.kodakmomentslib.cumulussocial.api.BaseKAWebAPI;
import com.ralrilin.kodakmomentslib.cumulussocial.api.KAAccountAPI;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.account.KaUserAccountInfo;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.manager.KAAccountManager;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.facebook.FacebookLoginPage;
import standin.google.GoogleAccountChooser;
import standin.media.MediaStoreStandIn;

/** The account: sign up with e-mail (or Facebook), log out and in, profile, privacy, the web login; its rules and token expiry. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountTest {
    /**
     * This password has nine characters, mixing upper and lower case letters with digits, so it
     * passes every check that signUpFormRules trips on purpose.
     */
    private static final String PASSWORD = "Moments42";
    /**
     * JUnit runs the rule's before() ahead of setUp, so the server is already up and the
     * preferences point at it when useCountry fetches the endpoints.
     */
    @Rule
    public WebStandInRule web = new WebStandInRule();
    private KM2Application app;
    private KAAccountManager manager;

    @Before
    public void setUp() throws Exception {
        app = KM2Application.getInstance();
        web.useCountry("US");
        // Sets the static sInstance field to null through reflection, so the getInstance call
        // below builds a new manager and no sign-in held by an earlier test's instance carries
        // over.
        Field instance = KAAccountManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        manager = KAAccountManager.getInstance();
    }

    /**
     * nanoTime makes the address differ from call to call, so repeated sign-ups against the same
     * server never reuse an address.
     */
    private static String email() {
        return "ann" + System.nanoTime() + "@example.com";
    }

    /**
     * Ticks the agreement first; the first test shows that without it, picking e-mail leaves the
     * screen on MSignUpActivity.
     */
    private static AppDriver signUpForm() {
        AppDriver d = AppDriver.start(new Intent(KM2Application.getInstance(), MSignUpActivity.class));
        return d.click("checkbox_switch").click("linear_signUp_email");
    }

    /**
     * The confirm field is typed apart from the password, so a case can make the two differ.
     */
    private static void fill(AppDriver d, String email, String password, String confirm) {
        d.type("etxt_sign_up_firstName", "Ann").type("etxt_sign_up_LastName", "Lee").type("etxt_sign_up_email", email)
                .type("etxt_sign_up_password", password).type("etxt_sign_up_confrim_password", confirm);
    }

    /**
     * The sign-up counts as done once the driver has no current activity, meaning the flow has
     * closed its screens; the same driver is returned.
     */
    private AppDriver signUp(String email) {
        AppDriver d = signUpForm();
        fill(d, email, PASSWORD, PASSWORD);
        d.click("btn_sign_up");
        return d.waitUntil(() -> d.current() == null);
    }

    /**
     * Reads the account back from the server instead of the manager's cached copy, so assertions
     * on it prove that the change was stored remotely.
     */
    private KaUserAccountInfo onServer() throws Exception {
        return new KAAccountAPI(app).getKAUserAccountInfo().getKaUserAccountInfo();
    }

    @Test
    public void signUpLogOutLogInUpdateProfileAndKeepPrivate() throws Exception {
        AppDriver d = AppDriver.start(new Intent(app, MSignUpActivity.class));
        d.click("linear_signUp_email");
        assertTrue("without the agreement ticked nothing starts", d.current() instanceof MSignUpActivity);
        assertEquals(app.getString(R.string.sign_up_disagree_content), ((TextView) d.view("txt_sign_up_agreement_context")).getText().toString());

        String email = email();
        signUp(email);
        assertTrue(manager.hasSignedIn());
        assertEquals("Ann", manager.getUserAccountInfo().getFirstName());
        assertEquals(email, onServer().getEmail());

        AppDriver account = AppDriver.start(new Intent(app, MAccountActivity.class));
        account.click("relative_account_logout_container");
        assertFalse(manager.hasSignedIn());
        // Looks up the login-or-sign-up container only to check that it is there; the returned
        // view is unused.
        account.view("relaLy_account_login_or_sign_up");

        AppDriver login = AppDriver.start(new Intent(app, MSignUpActivity.class).putExtra(MSignUpActivity.IS_LOGIN, true));
        // Any password other than PASSWORD is used here, so the login must be refused and the
        // manager must stay signed out.
        login.type("edit_login_email", email).type("edit_login_password", "Wrong4242").click("btn_log_in");
        login.waitUntil(() -> login.dump().contains("wrong e-mail address or password"));
        assertFalse(manager.hasSignedIn());
        // Dismisses the error dialog, then requests a reset link for the same address.
        login.click("btn_dialog_positive").click("text_forgot_password").type("edit_enter_email", email).click("btn_send_link");
        login.waitFor("text_send_success_message");
        assertTrue(((TextView) login.view("text_send_success_message")).getText().toString().contains(email));
        // Only the password is retyped: the e-mail typed earlier is relied on to remain in its
        // field after btn_done.
        login.click("btn_done").type("edit_login_password", PASSWORD).click("btn_log_in");
        login.waitUntil(() -> login.current() == null);
        assertEquals("Lee", manager.getUserAccountInfo().getLastName());

        AppDriver profile = AppDriver.start(new Intent(app, MUpdateProfile.class));
        profile.type("etxt_update_firstName", "Anne").type("etxt_update_LastName", "Lee").type("etxt_update_phone", "5550142").click("btn_update_continue");
        profile.waitUntil(() -> profile.current() == null);
        // The phone number is checked on the server and the first name in the manager, so both the
        // upload and the local update are covered.
        assertEquals("5550142", onServer().getCellPhone());
        assertEquals("Anne", manager.getUserAccountInfo().getFirstName());
        // the account server out of reach: the save says so and the screen stays
        String accounts = app.getCurrentEvironment().ka_user_account;
        app.getCurrentEvironment().ka_user_account = WebStandInRule.closedUrl();
        AppDriver offline = AppDriver.start(new Intent(app, MUpdateProfile.class));
        offline.type("etxt_update_firstName", "Anna").type("etxt_update_LastName", "Lee").click("btn_update_continue");
        offline.waitUntil(() -> offline.dump().contains(app.getString(R.string.error_server)));
        // The waiting dialog must be gone once the error shows, not left over the screen.
        assertFalse(offline.dump().contains(app.getString(R.string.Common_please_wait)));
        assertTrue(offline.current() instanceof MUpdateProfile);
        app.getCurrentEvironment().ka_user_account = accounts;

        account = AppDriver.start(new Intent(app, MAccountActivity.class));
        account.click("sv_keep_account_private");
        // The test waits on the manager first, then confirms the server got the same flag.
        account.waitUntil(() -> manager.getUserAccountInfo().isMomentsFeedIsPrivate());
        assertTrue(onServer().isMomentsFeedIsPrivate());
    }

    /** A Google sign-up makes an account without names: the profile screen asks for them, and takes a photo. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void googleSignUpAsksForTheProfile() throws Exception {
        // Puts one photo in the media store, so the album picker below has an item #0 to open.
        MediaStoreStandIn.install();
        MediaStoreStandIn.addPhoto(app, new File(getClass().getResource("/standin/media/beach.jpg").toURI()));
        AppDriver d = AppDriver.start(new Intent(app, MSignUpActivity.class));
        d.click("checkbox_switch").click("linear_signUp_google");
        String email = email();
        GoogleAccountChooser.answer(d.current(), email);
        d.settle().waitUntil(() -> d.current() instanceof MUpdateProfile);
        assertEquals(email, manager.getUserAccountInfo().getEmail());
        d.click("tv_update_addPhoto").waitFor("lineLy_album_select_item").click("lineLy_album_select_item#0").click("img_image_selection_photo#0");
        d.type("etxt_update_firstName", "Gil").type("etxt_update_LastName", "Ray").click("btn_update_continue");
        d.waitUntil(() -> d.current() == null);
        assertEquals("Ray", onServer().getLastName());
        // A non-empty thumbnail URL on the server shows that the chosen photo was uploaded with
        // the profile.
        assertFalse(onServer().getProfileThumbresUrl().isEmpty());
    }

    /** A Facebook sign-up, its login cancelled once, makes the account of the token's address. */
    @Test
    public void facebookSignUpAfterACancelledLogin() throws Exception {
        AppDriver d = AppDriver.start(new Intent(app, MSignUpActivity.class));
        // Clears any current Facebook token, so the sign-up has to go through the login page.
        AccessToken.setCurrentAccessToken(null);
        // Going back from the Facebook login cancels it, and the sign-up screen must remain.
        d.click("checkbox_switch").click("linear_signUp_facebook").back();
        assertTrue(d.current() instanceof MSignUpActivity);
        String email = email();
        d.click("linear_signUp_facebook");
        FacebookLoginPage.answer(d.current(), email);
        d.settle().waitUntil(() -> d.current() instanceof MUpdateProfile);
        assertEquals(email, manager.getUserAccountInfo().getEmail());
    }

    /** The sign-up form's own checks, in order: names, e-mail, password length, its kinds of characters, the repeat. */
    @Test
    public void signUpFormRules() {
        AppDriver d = signUpForm();
        // Each row holds the e-mail, password, confirmation and the name of the expected string
        // resource. Each row breaks one rule: an empty address, one without a domain ending, a
        // six-character password, one of lower-case letters only, one of letters only, and a
        // confirmation with an extra x.
        String[][] cases = {
                {"", PASSWORD, PASSWORD, "SIGNUP_USERNAME_WRONG"},
                {"ann@example", PASSWORD, PASSWORD, "SIGNUP_USERNAME_WRONG"},
                {email(), "Short1", "Short1", "SIGNUP_PASSWORD_LENGTH_WRONG"},
                {email(), "alllowercase", "alllowercase", "SIGNUP_PASSWORD_CONTENTS_WRONG"},
                {email(), "OnlyLetters", "OnlyLetters", "SIGNUP_PASSWORD_CONTENTS_WRONG"},
                {email(), PASSWORD, PASSWORD + "x", "Passwords_Must_Match"},
        };
        for (String[] c : cases) {
            fill(d, c[0], c[1], c[2]);
            d.click("btn_sign_up");
            // Resolves the resource name to its id at run time, so the table can hold plain names.
            String message = app.getString(app.getResources().getIdentifier(c[3], "string", app.getPackageName()));
            // Only the first 20 characters are compared; a message shorter than that would make
            // substring throw.
            assertTrue(c[3] + "\n" + d.dump(), d.dump().contains(message.substring(0, 20)));
            // After the dialog closes, the form must stay open for the next row, which fills every
            // field again.
            d.click("btn_dialog_positive");
            assertTrue(d.current() instanceof MSignUpEmailActivity);
        }
        assertFalse(manager.hasSignedIn());
    }

    /** An access token past its time is renewed with the refresh token before the next call. */
    @Test
    public void expiredTokenIsRenewed() throws Exception {
        signUp(email());
        String before = manager.getKaToken().getAccessToken();
        // A creation time of zero makes the stored token look expired, as the next assertion
        // confirms.
        SharedPreferrenceUtil.setLong(app, "key_ka_token_create_time", 0L);
        assertTrue(manager.isIdTokenExpired());

        AppDriver account = AppDriver.start(new Intent(app, MAccountActivity.class));
        // The privacy toggle is a call that needs the token, so it triggers the renewal.
        account.click("sv_keep_account_private");
        account.waitUntil(() -> manager.getUserAccountInfo().isMomentsFeedIsPrivate());
        assertNotEquals(before, manager.getKaToken().getAccessToken());
        assertFalse(manager.isIdTokenExpired());

        // the renewal can't reach the token service: the call fails, and the token stays for the next try
        String renewed = manager.getKaToken().getAccessToken();
        SharedPreferrenceUtil.setLong(app, "key_ka_token_create_time", 0L);
        // Expires the token again and points the token authority at a port with no listener, so
        // the renewal cannot connect.
        SharedPreferrenceUtil.setString(app, BaseKAWebAPI.PREF_KA_TOKEN_AUTHORITY, WebStandInRule.closedUrl());
        try {
            onServer();
            fail("a call without its token went through");
        } catch (WebAPIException e) {
            // The failed renewal must leave the earlier access token in place.
            assertEquals(renewed, manager.getKaToken().getAccessToken());
        }
    }

    /** The web login: its page takes e-mail and password, the code it hands back becomes a token and the account. */
    @Test
    public void webLoginTurnsCodeIntoAccount() throws Exception {
        String email = email();
        signUp(email);
        // Logs out so the web login has to sign the account in again.
        manager.logout();

        AppDriver d = AppDriver.start(new Intent(app, MKAAccountLoginActivity.class)
                .putExtra(MKAAccountLoginActivity.KA_SIGN_IN_METHOD, KAAccountManager.KASignInMethod.KODAK_ALARIS));
        WebView page = (WebView) d.view("webView_kaLogin");
        // The test posts the login form to the URL the WebView loaded with its own
        // HttpURLConnection, instead of going through the WebView.
        String url = shadowOf(page).getLastLoadedUrl();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the 302 and its Location header, which carries the code,
        // can be read.
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The e-mail is URL-encoded because of its @; PASSWORD has only letters and digits and
            // is sent as is.
            out.write(("email=" + URLEncoder.encode(email, "UTF-8") + "&password=" + PASSWORD).getBytes("UTF-8"));
        }
        assertEquals(302, c.getResponseCode());
        // Hands the redirect target to the activity's WebViewClient as if the page had navigated
        // there; true means the client took over the load.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, c.getHeaderField("Location")));
        d.waitUntil(() -> d.current() == null);
        assertTrue(manager.hasSignedIn());
        assertEquals(email, manager.getUserAccountInfo().getEmail());
    }
}
