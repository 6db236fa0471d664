/*
 * Tests the picker's online photo sources (Google, Facebook and Instagram) under Robolectric. Each
 * test signs in through a helper answer page or the login button, checks the listed albums, and
 * takes a photo with pick. In the KAACCOUNT flow set in setUp, a tap closes the picker and returns
 * that photo as its result. setUp clears the GoogleApi and InstagramApi singletons, so no
 * signed-in user carries over from another test.
 */
package com.ralrilin.kodakmomentslib.imageselection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.AppDriver;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.WebStandInRule;
import com.ralrilin.kodakmomentslib.activity.account.MAccountLinkActivity;
import com.ralrilin.kodakmomentslib.activity.imageselection.MImageSelectionMainActivity;
import com.ralrilin.kodakmomentslib.activity.imageselection.googleInput.GoogleApi;
import com.ralrilin.kodakmomentslib.activity.imageselection.googleInput.GoogleUser;
import com.ralrilin.kodakmomentslib.activity.imageselection.instagram.InstagramApi;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;
import com.ralrilin.kodakmomentslib.widget.mobile.SwitchView;

import java.lang.reflect.Field;

import net.londatiga.android.instagram.InstagramSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.facebook.FacebookLoginPage;
import standin.google.GoogleAccountChooser;
import standin.media.MediaStoreStandIn;

/** Photos from online services in the picker: Google (sign-in, albums, an expired token), Instagram (and its link in the account's settings) and Facebook. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OnlinePhotosTest {
    /**
     * Serves the services' web calls for the US data chosen in setUp; its closedUrl is an address
     * that cannot be reached.
     */
    @Rule
    public WebStandInRule web = new WebStandInRule();
    private KM2Application app;

    @Before
    public void setUp() throws Exception {
        app = KM2Application.getInstance();
        web.useCountry("US");
        // Both APIs keep a private static "instance"; it is set to null by reflection so that
        // getInstance builds a fresh one. If the field is renamed, getDeclaredField throws and
        // setUp fails.
        for (Class<?> api : new Class<?>[]{GoogleApi.class, InstagramApi.class}) {
            Field instance = api.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        MediaStoreStandIn.install();
        // the account's profile photo: the picker hands back the photo tapped
        app.setFlowType(AppConstants.FlowType.KAACCOUNT);
    }

    private AppDriver openPicker() {
        return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MImageSelectionMainActivity.class));
    }

    private static String text(AppDriver d, String id) {
        return ((TextView) d.view(id)).getText().toString();
    }

    /** Opens the n-th album and taps its first photo: the picker closes with that photo. */
    private static PhotoInfo pick(AppDriver d, int album, String source) {
        // Waits for the photo grid, because album contents load after the tap.
        d.click("lineLy_album_select_item#" + album).waitFor("img_image_selection_photo");
        // The picker is held before the tap because it finishes on the tap, and its result is read
        // from it afterwards.
        Activity picker = d.current();
        d.click("img_image_selection_photo#0");
        assertTrue(picker.isFinishing());
        // The result intent carries the photo as a Serializable under "RESULT_DATA_PHOTO"; its
        // source name tells which service it came from.
        PhotoInfo photo = (PhotoInfo) shadowOf(picker).getResultIntent().getSerializableExtra("RESULT_DATA_PHOTO");
        assertEquals(source, photo.getPhotoSource().getSourceName());
        return photo;
    }

    @Test
    public void googleSignInListsAlbumsAndRenewsAnExpiredToken() throws Exception {
        AppDriver d = openPicker();
        d.click("txt_image_selection_source_google").click("login_button");
        // Answers the Google account chooser with the given account; settle then lets the sign-in
        // complete before the albums are awaited.
        GoogleAccountChooser.answer(d.current(), "ann@example.com");
        d.settle().waitFor("lineLy_album_select_item");
        assertEquals("Holidays", text(d, "txt_album_select_item_name#0"));
        assertEquals("Family", text(d, "txt_album_select_item_name#1"));
        assertNotNull(pick(d, 0, "google").getSourceUrl());

        // an hour later: the stored token has run out and is renewed before the albums show
        GoogleUser user = GoogleApi.getInstance().getGoogleUserFromLocal(app);
        String before = user.getAccess_token();
        // 3601 * 1000L is 3 601 000 ms, one second past an hour; the L keeps the product in long
        // arithmetic.
        user.setCreate_time(System.currentTimeMillis() - 3601 * 1000L);
        // Saved so that the next picker reads the aged token from storage.
        GoogleApi.getInstance().saveGoogleUser(app, user);
        AppDriver again = openPicker();
        again.click("txt_image_selection_source_google").waitFor("lineLy_album_select_item");
        // A new token shows that it was renewed, not reused.
        assertTrue(!before.equals(GoogleApi.getInstance().getGoogleUser().getAccess_token()));
        assertEquals("Family", text(again, "txt_album_select_item_name#1"));

        // an album whose photos can't be had (the network is gone) opens empty instead of waiting
        SharedPreferrenceUtil.setString(app, GoogleApi.PREF_GOOGLE_PHOTOS_URL, WebStandInRule.closedUrl() + "/");
        again.click("lineLy_album_select_item#1").waitFor("txt_album_select_empty");
    }

    @Test
    public void facebookLoginListsPhotosOfYouAndAlbums() throws Exception {
        AppDriver d = openPicker();
        // Clearing the current token makes the picker ask for a login instead of using an earlier
        // session.
        AccessToken.setCurrentAccessToken(null);
        d.click("txt_image_selection_source_facebook").click("login_button");
        FacebookLoginPage.answer(d.current(), "ann@example.com");
        d.settle().waitFor("lineLy_album_select_item");
        assertEquals("Summer", text(d, "txt_album_select_item_name#1"));
        assertEquals("Photos Of You", text(d, "txt_album_select_item_name#0"));
        // The first album, "Photos Of You", holds two photos; the user's albums, such as "Summer",
        // follow it.
        assertEquals("2", text(d, "txt_album_select_item_count#0"));
        assertNotNull(pick(d, 0, "facebook").getSourceUrl());
    }

    @Test
    public void instagramLoginListsPhotos() throws Exception {
        AppDriver d = openPicker();
        // The Instagram login needs no answer page here; the albums show straight after the login
        // button.
        d.click("txt_image_selection_source_instagram").click("login_button").waitFor("lineLy_album_select_item");
        assertTrue(new InstagramSession(app).isActive());
        assertEquals("standin.photos", text(d, "txt_album_select_item_name#0"));
        assertEquals("4", text(d, "txt_album_select_item_count#0"));
        pick(d, 0, "instagram");

        // the linked accounts (settings) show the session, and unlinking ends it
        AppDriver links = AppDriver.start(new Intent(app, MAccountLinkActivity.class));
        // The switch reflects the session made by the login above.
        SwitchView instagram = (SwitchView) links.view("sv_connect_to_instagram");
        assertTrue(instagram.isOpened());
        // A tap on the same switch unlinks the account: the view shows closed and the stored
        // session is no longer active.
        links.click("sv_connect_to_instagram");
        assertFalse(instagram.isOpened());
        assertFalse(new InstagramSession(app).isActive());
    }
}
