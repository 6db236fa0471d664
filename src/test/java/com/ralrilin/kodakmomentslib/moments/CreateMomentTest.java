package com.ralrilin.kodakmomentslib.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.AppDriver;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.WebStandInRule;
import com.ralrilin.kodakmomentslib.activity.imageselection.MImageSelectionMainActivity;
import com.ralrilin.kodakmomentslib.activity.momentsfeed.MSignUpActivity;
import com.ralrilin.kodakmomentslib.activity.momentsfeed.MomentCreateYourMomentActivity;
import com.ralrilin.kodakmomentslib.activity.momentsfeed.MomentQuoteActivity;
import com.ralrilin.kodakmomentslib.activity.momentsfeed.MomentTellYourStoryActivity;
import com.ralrilin.kodakmomentslib.cumulussocial.api.KAFeedAPI;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.moment.FeedEntity;
import com.ralrilin.kodakmomentslib.manager.KAAccountManager;
import com.ralrilin.kodakmomentslib.manager.SocialMomentManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.media.MediaStoreStandIn;

/** J20 posting a moment: the Create tab's picker, the story, a quote, the post. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateMomentTest {
    static final String STORY = "We went to the sea. The water was cold. We laughed.";
    @Rule
    public WebStandInRule web = new WebStandInRule();
    private KM2Application app;

    @Before
    public void setUp() throws Exception {
        app = KM2Application.getInstance();
        web.useCountry("US");
        Field account = KAAccountManager.class.getDeclaredField("sInstance");
        account.setAccessible(true);
        account.set(null, null);
        SocialMomentManager.socialMomentManager = null;
    }

    static void signUp(String first, String email) {
        AppDriver d = AppDriver.start(new Intent(KM2Application.getInstance(), MSignUpActivity.class));
        d.click("checkbox_switch").click("linear_signUp_email");
        d.type("etxt_sign_up_firstName", first).type("etxt_sign_up_LastName", "Lee").type("etxt_sign_up_email", email)
                .type("etxt_sign_up_password", "Moments42").type("etxt_sign_up_confrim_password", "Moments42").click("btn_sign_up");
        d.waitUntil(() -> d.current() == null);
    }

    /** A finger down and up on the view, as on a tab of the moment screens. */
    static void tap(AppDriver d, String id) {
        View v = d.view(id);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 2, 2, 0));
        d.settle();
    }

    @Test
    public void postAMomentWithAPhotoAStoryAndAQuote() throws Exception {
        signUp("Ann", "ann" + System.nanoTime() + "@example.com");
        MediaStoreStandIn.install();
        MediaStoreStandIn.addPhoto(app, new File(getClass().getResource("/standin/media/beach.jpg").toURI()));
        app.setFlowType(AppConstants.FlowType.CREATE_MOMENT);
        AppDriver d = AppDriver.start(new Intent(app, MImageSelectionMainActivity.class));
        d.waitFor("lineLy_album_select_item").click("lineLy_album_select_item#0").click("img_image_selection_photo#0");
        assertTrue(d.current() instanceof MomentTellYourStoryActivity);
        d.type("publish_text", STORY).click("txt_actionbar_right");
        assertTrue(d.current() instanceof MomentCreateYourMomentActivity);
        d.view("moment_scrollView").scrollTo(0, 10000);
        tap(d, "tab_3");
        assertTrue(d.current() instanceof MomentQuoteActivity);
        d.click("tv_quote_item#2").click("txt_actionbar_right");
        assertTrue(d.current() instanceof MomentCreateYourMomentActivity);
        d.click("txt_actionbar_right");
        d.waitUntil(() -> d.current() == null);
        List<FeedEntity> mine = new KAFeedAPI(app).getMomentsFeedTask(25, "forward", "", "mymoments").getResult().getFeed();
        assertEquals(1, mine.size());
        assertEquals("We went to the sea. The water was cold. |We laughed.|", mine.get(0).getCaption());
    }
}
