package com.ralrilin.kodakmomentslib.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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

/** J20 posting a moment: the Create tab's picker, the story, a quote, the post; a follower's like and comment counted in the feed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateMomentTest {
    static final String STORY = "We went to the sea. The water was cold. We laughed.";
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
        d.click("txt_tab_title#1");
        assertTrue(d.current() instanceof MImageSelectionMainActivity);
        d.waitFor("lineLy_album_select_item").click("lineLy_album_select_item#0").click("img_image_selection_photo#0");
        assertTrue(d.current() instanceof MomentTellYourStoryActivity);
        d.type("publish_text", STORY).click("txt_actionbar_right");
        assertTrue(d.current() instanceof MomentCreateYourMomentActivity);
        d.view("moment_scrollView").scrollTo(0, 10000);
        Social.tap(d, "tab_3");
        assertTrue(d.current() instanceof MomentQuoteActivity);
        d.click("tv_quote_item#2").click("txt_actionbar_right");
        assertTrue(d.current() instanceof MomentCreateYourMomentActivity);
        d.click("txt_actionbar_right");
        d.waitUntil(() -> d.current() instanceof MMainActivity);
        List<FeedEntity> mine = new KAFeedAPI(app).getMomentsFeedTask(25, "forward", "", "mymoments").getResult().getFeed();
        assertEquals(1, mine.size());
        assertEquals(CAPTION, mine.get(0).getCaption());

        // a follower likes and comments; Ann's feed shows the counts
        Social.signUp("Bob", Social.email("bob"));
        KAFeedAPI bob = new KAFeedAPI(app);
        bob.FollowUser(annId);
        bob.likeMoment(mine.get(0).getId());
        bob.addCommentForMoment(mine.get(0).getId(), "Lovely");
        Social.logIn(ann);
        AppDriver feed = AppDriver.start(new Intent(app, MMainActivity.class));
        feed.waitUntil(() -> feed.find("recyler_item_Author") != null
                && "Ann Lee".equals(((TextView) feed.view("recyler_item_Author#0")).getText().toString()));
        assertEquals("1", ((TextView) feed.view("recyler_item_likes#0")).getText().toString());
        assertEquals("1", ((TextView) feed.view("recyler_item_comments#0")).getText().toString());
    }
}
