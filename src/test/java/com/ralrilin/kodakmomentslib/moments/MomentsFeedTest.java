/*
 * Checks the Moments feed from a follower's side. Most tests sign up Ann, post with the shared
 * caption, sign up Bob and have him follow her, then drive the main screen or a moment's detail
 * screen. They cover a feed row's like count and layout, and adding and deleting a comment. They
 * also cover that a like on a moment opened from a profile leaves the feed's copy in
 * SocialMomentManager alone. The last two cover paging by 25 and the sign-up screen offered to a
 * signed-out user. Counts are checked on screen and again through KAFeedAPI.
 */
package com.ralrilin.kodakmomentslib.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Matrix;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.AppDriver;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.WebStandInRule;
import com.ralrilin.kodakmomentslib.activity.home.MMainActivity;
import com.ralrilin.kodakmomentslib.activity.momentsfeed.MSignUpActivity;
import com.ralrilin.kodakmomentslib.activity.momentsfeed.MomentItemDetail;
import com.ralrilin.kodakmomentslib.cumulussocial.api.KAFeedAPI;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.moment.FeedEntity;
import com.ralrilin.kodakmomentslib.manager.KAAccountManager;
import com.ralrilin.kodakmomentslib.manager.SocialMomentManager;
import com.ralrilin.kodakmomentslib.widget.SwipeToLoadLayout;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The Moments feed: a followed user's moment, like and unlike, comments, the signed-out prompts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MomentsFeedTest {
    @Rule
    public WebStandInRule web = new WebStandInRule();
    private KM2Application app;
    private File beach;

    @Before
    public void setUp() throws Exception {
        app = KM2Application.getInstance();
        Social.start(web);
        // One landscape photo used for every post in this class.
        beach = new File(getClass().getResource("/standin/media/beach.jpg").toURI());
    }

    private static String text(AppDriver d, String id) {
        return ((TextView) d.view(id)).getText().toString();
    }

    @Test
    public void likeUnlikeCommentAndRemoveTheComment() throws Exception {
        String annId = Social.signUp("Ann", Social.email("ann"));
        Social.post(beach, CreateMomentTest.CAPTION);
        Social.signUp("Bob", Social.email("bob"));
        new KAFeedAPI(app).FollowUser(annId);

        AppDriver d = AppDriver.start(new Intent(app, MMainActivity.class));
        d.waitFor("recyler_item_Author");
        assertEquals("Ann Lee", text(d, "recyler_item_Author#0"));
        assertTrue("the quote shows", text(d, "recyler_item_content#0").startsWith("We laughed"));
        // The like goes through Social.tap; the count changes to 1 only once the request has
        // returned.
        Social.tap(d, "recyler_item_bottom_like#0");
        d.waitUntil(() -> "1".equals(text(d, "recyler_item_likes#0")));
        assertTrue("the count shows beside the like", d.view("recyler_item_likes#0").getWidth() > 0);
        TextView label = (TextView) d.view("tv_custom_tab_view#0");
        // The label's text layout must fit within its view's height, so the word is not cut off.
        assertTrue("the Like label shows whole", label.getLayout().getHeight() <= label.getHeight());
        ImageView photo = (ImageView) d.view("recyler_item_image#0");
        // Waits until the loaded image is wider than it is tall, which shows the landscape photo
        // itself is displayed.
        d.waitUntil(() -> photo.getDrawable().getIntrinsicWidth() > photo.getDrawable().getIntrinsicHeight());
        float[] m = new float[9];
        photo.getImageMatrix().getValues(m);
        // Equal X and Y scale in the image matrix means the photo is not stretched, within 0.001.
        assertEquals("the 3:2 photo keeps its shape", m[Matrix.MSCALE_X], m[Matrix.MSCALE_Y], 0.001f);

        // the comment area opens the moment with its comments; an empty comment is not sent
        d.click("recyler_item_bottom_comment#0");
        assertTrue(d.current() instanceof MomentItemDetail);
        // Three spaces only: nothing is posted, so exactly one comment exists afterwards.
        d.type("edit_addComment", "   ").click("btn_comment_post");
        d.type("edit_addComment", "Lovely").click("btn_comment_post");
        d.waitFor("comment_displayName");
        assertEquals("Bob Lee", text(d, "comment_displayName#0"));
        assertEquals("Lovely", text(d, "txt_sub_common#0"));
        // The comment count is checked on the server as well as on screen.
        assertEquals(1, comments(annMoment()));
        d.click("btn_common_delete#0");
        d.waitUntil(() -> d.find("comment_displayName") == null);
        assertEquals(0, comments(annMoment()));

        // back closes the panel, then the moment; a second tap on like takes the like back
        d.back();
        // The first back closes the comment panel, so the input field is gone while the moment
        // stays open.
        assertEquals(null, d.find("edit_addComment"));
        // tab_1 is the like on the detail screen; tapping it again takes back the like made in the
        // feed, so the count drops to 0.
        Social.tap(d, "tab_1");
        d.waitUntil(() -> "0".equals(text(d, "ViewPage_fragment_likes#0")));
        d.back();
    }

    /** A moment opened from a profile: its like goes to the profile's list, the feed keeps its own. */
    @Test
    public void likeOnAMomentOpenedFromAProfileLeavesTheFeedAlone() throws Exception {
        String annId = Social.signUp("Ann", Social.email("ann"));
        Social.post(beach, CreateMomentTest.CAPTION);
        Social.signUp("Bob", Social.email("bob"));
        KAFeedAPI api = new KAFeedAPI(app);
        api.FollowUser(annId);
        SocialMomentManager manager = SocialMomentManager.getInstance(app);
        // The feed slot and the profile slot each get their own result of the same query, so the
        // two can be told apart by identity.
        manager.setMomentEntity(api.getMomentsFeedTask(25, "forward", "", "all"));
        manager.setLastProfileMomentEntity(api.getMomentsFeedTask(25, "forward", "", "all"));
        FeedEntity inFeed = manager.getMomentEntity().getResult().getFeed().get(0);

        AppDriver d = AppDriver.start(new Intent(app, MomentItemDetail.class)
                .putExtra("RecyclerViewItemPosition", 0).putExtra("IntentKeyFromProfile", true));
        Social.tap(d, "tab_1");
        d.waitUntil(() -> "1".equals(text(d, "ViewPage_fragment_likes#0")));
        // The feed still holds the same entity instance, while the profile's copy shows the like.
        assertSame(inFeed, manager.getMomentEntity().getResult().getFeed().get(0));
        assertEquals(1, manager.getLastProfileMomentEntity().getResult().getFeed().get(0).getLikes_total());
    }

    /** 25 moments a page: pulling up at the end loads the older ones, then there are no more. */
    @Test
    public void feedPages() throws Exception {
        String annId = Social.signUp("Ann", Social.email("ann"));
        // 27 posts make one full page of 25 and a second page of 2.
        for (int i = 1; i <= 27; i++) {
            Social.post(beach, "Moment number " + i + ".");
        }
        Social.signUp("Bob", Social.email("bob"));
        new KAFeedAPI(app).FollowUser(annId);

        AppDriver d = AppDriver.start(new Intent(app, MMainActivity.class));
        // waitFor returns the driver, so the list view can be looked up in the same chain.
        RecyclerView list = (RecyclerView) d.waitFor("recyler_item_Author").view("swipe_target");
        // the list's two empty rows may show before the first page comes
        d.waitUntil(() -> list.getAdapter().getItemCount() == 25);
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) d.view("swipe_refresh");
        // Setting loading on asks for the next page, as pulling up at the end of the list would.
        swipe.setLoadingMore(true);
        d.waitUntil(() -> list.getAdapter().getItemCount() == 27);
        // After the short page of 2, a further request is turned down at once and loading stays
        // off.
        swipe.setLoadingMore(true);
        assertFalse("a short page was the last", swipe.isLoadingMore());
    }

    /** Signed out, the feed shows public moments; liking or commenting leads to sign-up. */
    @Test
    public void signedOutLikeAndCommentLeadToSignUp() throws Exception {
        Social.signUp("Ann", Social.email("ann"));
        Social.post(beach, CreateMomentTest.CAPTION);
        // Logging out after posting leaves a public moment for a signed-out viewer.
        KAAccountManager.getInstance().logout();

        AppDriver d = AppDriver.start(new Intent(app, MMainActivity.class));
        d.waitFor("recyler_item_Author");
        Social.tap(d, "recyler_item_bottom_like#0");
        assertTrue(d.current() instanceof MSignUpActivity);
        d.back();
        d.click("recyler_item_bottom_comment#0");
        assertTrue(d.current() instanceof MSignUpActivity);
        d.back();
        // Opening the moment itself works signed out; only its like leads to sign-up.
        d.click("moment_recyler_item_contain#0");
        assertTrue(d.current() instanceof MomentItemDetail);
        d.view("moment_scrollView").scrollTo(0, 10000);
        Social.tap(d, "tab_1");
        assertTrue(d.current() instanceof MSignUpActivity);
        // No like was recorded on the server.
        assertEquals(0, annMoment().getLikes_total());
    }

    private FeedEntity annMoment() throws Exception {
        // Reads the first moment of the "all" feed; the tests that call it have posted a single
        // moment, so it is Ann's.
        return new KAFeedAPI(app).getMomentsFeedTask(25, "forward", "", "all").getResult().getFeed().get(0);
    }

    private static int comments(FeedEntity moment) {
        return moment.getComments_total();
    }
}
