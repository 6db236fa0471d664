package com.ralrilin.kodakmomentslib.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.AppDriver;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.WebStandInRule;
import com.ralrilin.kodakmomentslib.activity.follow.MFollowActivity;
import com.ralrilin.kodakmomentslib.activity.home.MMainActivity;
import com.ralrilin.kodakmomentslib.activity.imageselection.MImageSelectionMainActivity;
import com.ralrilin.kodakmomentslib.activity.momentsfeed.MAddFriendsActivity;
import com.ralrilin.kodakmomentslib.cumulussocial.api.KAAccountAPI;
import com.ralrilin.kodakmomentslib.cumulussocial.api.KAFeedAPI;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.account.KaUserAccountInfo;
import com.ralrilin.kodakmomentslib.manager.KAAccountManager;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.media.MediaStoreStandIn;

/** People: follow from the add-friends search, follow requests of a private account, the avatar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PeopleTest {
    /** The Profile tab in the Moments countries' tab bar: Moments, Create, Profile, Shop. */
    private static final String PROFILE_TAB = "txt_tab_title#2";
    @Rule
    public WebStandInRule web = new WebStandInRule();
    private KM2Application app;

    @Before
    public void setUp() throws Exception {
        app = KM2Application.getInstance();
        // Besides choosing the US shop, this clears the account and moment manager singletons, so
        // a user signed in by an earlier test does not carry over.
        Social.start(web);
    }

    private static String text(AppDriver d, String id) {
        return ((TextView) d.view(id)).getText().toString();
    }

    /** The view shows this text (the profile shows a blank copy of its header until its data came). */
    private static boolean shows(AppDriver d, String id, String want) {
        // find may return null while the screen is still loading, so this answers false instead of
        // failing and can be polled by waitUntil.
        View v = d.find(id);
        return v != null && want.equals(((TextView) v).getText().toString());
    }

    @Test
    public void followFromTheSearchThenSeeThemInFollowing() throws Exception {
        // The address carries System.nanoTime, so repeated runs and several sign-ups never reuse
        // an e-mail.
        String zoe = Social.email("zoe");
        Social.signUp("Zoe", zoe);
        // Bob signs up last and stays signed in, so Bob is the one who searches for and follows
        // Zoe.
        Social.signUp("Bob", Social.email("bob"));

        AppDriver d = AppDriver.start(new Intent(app, MMainActivity.class));
        d.click("moment_CircleImageView");
        assertTrue(d.current() instanceof MAddFriendsActivity);
        d.type("etxt_add_friends_search", zoe);
        // The search answers asynchronously; the first result row appears only once it has come
        // back.
        d.waitUntil(() -> d.find("txt_like_common") != null);
        assertEquals("Zoe Lee", text(d, "txt_like_common#0"));
        assertEquals(app.getString(R.string.follow), text(d, "txt_follow_title#0"));
        d.click("follow_button#0");
        // The button's label turns from Follow to Following only after the follow call returns,
        // hence the wait.
        d.waitUntil(() -> app.getString(R.string.following).equals(text(d, "txt_follow_title#0")));
        d.click("img_add_friends_cancel");

        d.click(PROFILE_TAB);
        // Waits for the count to reach 1, since the header first shows a blank copy.
        d.waitUntil(() -> shows(d, "text_following_num", "1"));
        d.click("layout_following");
        assertTrue(d.current() instanceof MFollowActivity);
        d.waitUntil(() -> d.find("txt_like_common") != null);
        assertEquals("Zoe Lee", text(d, "txt_like_common#0"));

        // the row opens her profile, followed
        d.click("txt_like_common#0");
        // A user's profile opens in the main activity, not in a screen of its own.
        assertTrue(d.current() instanceof MMainActivity);
        d.waitUntil(() -> shows(d, "txt_title", "Zoe Lee"));
        assertEquals(app.getString(R.string.following), text(d, "txt_follow_title"));
    }

    /** A private account's followers come by request: one approved becomes a follower, one declined is gone. */
    @Test
    public void privateAccountApprovesOneRequestAndDeclinesAnother() throws Exception {
        String ann = Social.email("ann");
        String annId = Social.signUp("Ann", ann);
        KaUserAccountInfo info = KAAccountManager.getInstance().getUserAccountInfo();
        // The feed is made private on the server before anyone follows, so Bob's and Cy's follows
        // arrive as requests.
        info.setMomentsFeedIsPrivate(true);
        new KAAccountAPI(app).updateKAUserAccountInfo(info);
        Social.signUp("Bob", Social.email("bob"));
        // Bob is signed in after his sign-up, so this request comes from Bob; Cy's below comes
        // from Cy likewise.
        new KAFeedAPI(app).FollowUser(annId);
        Social.signUp("Cy", Social.email("cy"));
        new KAFeedAPI(app).FollowUser(annId);
        // Back to Ann, the owner who sees and answers the requests.
        Social.logIn(ann);

        AppDriver d = AppDriver.start(new Intent(app, MMainActivity.class));
        d.click(PROFILE_TAB);
        d.waitUntil(() -> shows(d, "tv_request_num", "2"));
        d.click("layout_followers");
        // Waiting for the second row makes sure both requests have loaded before the first is
        // read.
        d.waitUntil(() -> d.find("txt_follow_receive_common#1") != null);
        // Request rows show the name last name first, while the followers list shows it first name
        // first.
        assertEquals("Lee Bob", text(d, "txt_follow_receive_common#0"));
        d.click("img_approve_follow#0");
        d.waitUntil(() -> d.find("txt_like_common") != null);
        assertEquals("Bob Lee", text(d, "txt_like_common#0"));
        // With Bob approved, Cy's request has moved up to the first row.
        assertEquals("Lee Cy", text(d, "txt_follow_receive_common#0"));
        d.click("img_decline_follow#0");
        d.waitUntil(() -> d.find("txt_follow_receive_common") == null);
        assertEquals("Bob Lee", text(d, "txt_like_common#0"));
        JSONObject summary = new JSONObject(new KAFeedAPI(app).getProfileSummary(annId)).getJSONObject("result");
        // Only the approved request counts: Bob gives 1 follower, and Cy's declined request adds
        // none.
        assertEquals(1, summary.getInt("followers"));
    }

    @Test
    public void avatarIsChangedThroughThePicker() throws Exception {
        String annId = Social.signUp("Ann", Social.email("ann"));
        MediaStoreStandIn.install();
        MediaStoreStandIn.addPhoto(app, new File(getClass().getResource("/standin/media/beach.jpg").toURI()));

        AppDriver d = AppDriver.start(new Intent(app, MMainActivity.class));
        d.click(PROFILE_TAB);
        d.waitUntil(() -> shows(d, "text_user_name", "Ann Lee"));
        d.click("circleImage_avatar");
        assertTrue(d.current() instanceof MImageSelectionMainActivity);
        // Opens the first album and picks its first photo, which closes the picker and returns to
        // the profile.
        d.waitFor("lineLy_album_select_item").click("lineLy_album_select_item#0").click("img_image_selection_photo#0");
        assertTrue(d.current() instanceof MMainActivity);
        // The account's thumbnail URL stays empty until the new avatar has been uploaded, so this
        // waits for the upload to finish.
        d.waitUntil(() -> !KAAccountManager.getInstance().getUserAccountInfo().getProfileThumbresUrl().isEmpty());
        String avatar = new JSONObject(new KAFeedAPI(app).getProfileSummary(annId)).getJSONObject("result").getString("avatar");
        assertFalse(avatar.isEmpty());
    }
}
