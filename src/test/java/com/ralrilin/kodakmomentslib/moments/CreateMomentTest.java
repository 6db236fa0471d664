/*
 * Drives moment posting and deletion through the app's screens, with the web rule handed to
 * Social.start before each test. The posting test signs a user up and adds a photo. It then goes
 * from the Create tab through the picker, story, quote and post screens, and reads the user's own
 * feed through KAFeedAPI. A second user then follows, likes and comments, and the first user's
 * feed must show both counts. The deletion test posts through Social, swipes the profile row left
 * with raw touch events, confirms the delete and expects an empty profile.
 */
package com.ralrilin.kodakmomentslib.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.AppDriver;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.WebStandInRule;
import com.ralrilin.kodakmomentslib.activity.home.MMainActivity;
import com.ralrilin.kodakmomentslib.activity.imageselection.MImageSelectionMainActivity;
import com.ralrilin.kodakmomentslib.activity.momentsfeed.MomentCreateYourMomentActivity;
import com.ralrilin.kodakmomentslib.activity.momentsfeed.MomentQuoteActivity;
import com.ralrilin.kodakmomentslib.activity.momentsfeed.MomentTellYourStoryActivity;
import com.ralrilin.kodakmomentslib.cumulussocial.api.KAFeedAPI;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.moment.FeedEntity;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.media.MediaStoreStandIn;

/** Posting a moment: the Create tab's picker, the story, a quote, the post; a follower's like and comment counted in the feed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateMomentTest {
    static final String STORY = "We went to the sea. The water was cold. We laughed.";
    /**
     * The same text as STORY with its last sentence between bars, which marks the chosen quote;
     * MomentsFeedTest reuses it.
     */
    static final String CAPTION = "We went to the sea. The water was cold. |We laughed.|";
    @Rule
    public WebStandInRule web = new WebStandInRule();
    private KM2Application app;

    @Before
    public void setUp() throws Exception {
        app = KM2Application.getInstance();
        Social.start(web);
    }

    @Test
    public void postAMomentWithAPhotoAStoryAndAQuote() throws Exception {
        String ann = Social.email("ann");
        String annId = Social.signUp("Ann", ann);
        MediaStoreStandIn.install();
        MediaStoreStandIn.addPhoto(app, new File(getClass().getResource("/standin/media/beach.jpg").toURI()));
        AppDriver d = AppDriver.start(new Intent(app, MMainActivity.class));
        // The second tab title opens the image picker.
        d.click("txt_tab_title#1");
        assertTrue(d.current() instanceof MImageSelectionMainActivity);
        // waitFor lets the album list load; picking a single photo goes straight on to the story
        // screen.
        d.waitFor("lineLy_album_select_item").click("lineLy_album_select_item#0").click("img_image_selection_photo#0");
        assertTrue(d.current() instanceof MomentTellYourStoryActivity);
        d.type("publish_text", STORY).click("txt_actionbar_right");
        assertTrue(d.current() instanceof MomentCreateYourMomentActivity);
        // Scrolled to the bottom first, so tab_3 is on screen for the tap.
        d.view("moment_scrollView").scrollTo(0, 10000);
        Social.tap(d, "tab_3");
        assertTrue(d.current() instanceof MomentQuoteActivity);
        // The third quote item is chosen and confirmed, which returns to the create screen.
        d.click("tv_quote_item#2").click("txt_actionbar_right");
        assertTrue(d.current() instanceof MomentCreateYourMomentActivity);
        d.click("txt_actionbar_right");
        // Posting goes back to the main screen only after its work completes, hence waitUntil
        // rather than an immediate check.
        d.waitUntil(() -> d.current() instanceof MMainActivity);
        d.click("txt_tab_title#1");
        assertTrue("Create opens the picker again", d.current() instanceof MImageSelectionMainActivity);
        // Reads up to 25 of the signed-in user's own moments straight from the API: exactly one,
        // with the quote bars kept in its caption.
        List<FeedEntity> mine = new KAFeedAPI(app).getMomentsFeedTask(25, "forward", "", "mymoments").getResult().getFeed();
        assertEquals(1, mine.size());
        assertEquals(CAPTION, mine.get(0).getCaption());

        // a follower likes and comments; Ann's feed shows the counts
        Social.signUp("Bob", Social.email("bob"));
        // A new KAFeedAPI after Bob's sign-up, so the follow, like and comment below are his.
        KAFeedAPI bob = new KAFeedAPI(app);
        bob.FollowUser(annId);
        bob.likeMoment(mine.get(0).getId());
        bob.addCommentForMoment(mine.get(0).getId(), "Lovely");
        // Logging back in as Ann before starting the main screen makes the feed the one she sees.
        Social.logIn(ann);
        AppDriver feed = AppDriver.start(new Intent(app, MMainActivity.class));
        // The feed loads asynchronously, so the wait lasts until rows exist and the first row's
        // author is Ann Lee.
        feed.waitUntil(() -> feed.find("recyler_item_Author") != null
                && "Ann Lee".equals(((TextView) feed.view("recyler_item_Author#0")).getText().toString()));
        assertEquals("1", ((TextView) feed.view("recyler_item_likes#0")).getText().toString());
        assertEquals("1", ((TextView) feed.view("recyler_item_comments#0")).getText().toString());
    }

    /** A moment swiped aside on the own profile and deleted; without moments the profile offers to create one. */
    @Test
    public void deleteTheLastMomentFromTheProfile() throws Exception {
        Social.signUp("Ann", Social.email("ann"));
        // Social.post creates the moment directly, without the create screens.
        Social.post(new File(getClass().getResource("/standin/media/beach.jpg").toURI()), CAPTION);
        AppDriver d = AppDriver.start(new Intent(app, MMainActivity.class));
        // The third tab title opens the profile, whose list loads before a row appears.
        d.click("txt_tab_title#2");
        d.waitUntil(() -> d.find("id_front") != null);
        View list = d.view("swipe_target");
        View row = d.view("id_front");
        int[] at = new int[2], rowAt = new int[2];
        list.getLocationOnScreen(at);
        row.getLocationOnScreen(rowAt);
        // y is the row's vertical centre relative to the list: with the list at 100 and the row at
        // 180 on screen, 60 high, y = 180 - 100 + 30 = 110.
        float y = rowAt[1] - at[1] + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A leftward drag from x 600 to x 300 over 60 ms at that height, sent as down, two moves
        // and up, so the list sees one whole gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 500, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 300, y, 0));
        d.settle();
        // A negative translation means the row has moved to the left.
        assertTrue("the row is swiped aside", row.getTranslationX() < 0);
        // id_back lies behind the swiped row; the dialog's positive button confirms the delete.
        d.click("id_back").click("btn_dialog_positive");
        d.waitUntil(() -> d.find("button_create_moment") != null);
        // With no moments left, the profile count reads 0 and the API returns an empty feed.
        assertEquals("0", ((TextView) d.view("text_moments_num")).getText().toString());
        assertTrue(new KAFeedAPI(app).getMomentsFeedTask(25, "forward", "", "mymoments").getResult().getFeed().isEmpty());
    }
}
