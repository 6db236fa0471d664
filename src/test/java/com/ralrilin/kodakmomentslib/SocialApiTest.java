/*
 * Runs the social account and feed calls end to end against the server behind WebStandInRule:
 * sign-up, sign-in, uploading and creating a moment, feed queries, following, liking, commenting,
 * notifications and token expiry. KAAccountManager is a singleton that keeps the signed-in token
 * as JSON, and the API classes read it for each call. setUp resets the singleton so no token
 * survives from an earlier test. The helpers signIn and signUp switch the acting user by logging
 * out and storing a fresh token before the calls that follow. Gson turns answers into beans, while
 * org.json picks out single fields.
 */
package com.ralrilin.kodakmomentslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.cumulussocial.api.KAAccountAPI;
import com.ralrilin.kodakmomentslib.cumulussocial.api.KAFeedAPI;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.account.KATokenResult;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.comments.CommentListEntity;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.createmoment.AssetInfosEntity;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.createmoment.CreateMomentRequest;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.follow.FollowEntity;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.likes.LikeListEntity;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.moment.ContentEntity;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.moment.SocialROI;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.result.CreateMomentResult;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.result.GetAccountInfoResult;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.result.UploadResult;
import com.ralrilin.kodakmomentslib.manager.KAAccountManager;
import com.ralrilin.kodakmomentslib.thread.social.SignUpWithEmailTask;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The social API (accounts, moments, likes, comments, follows) against the web stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SocialApiTest {
    /**
     * Gives each test the server the API calls reach; useCountry and server() configure it.
     */
    @Rule
    public final WebStandInRule web = new WebStandInRule();
    private final Gson gson = new Gson();
    private KAAccountManager manager;

    @Before
    public void setUp() throws Exception {
        // The private static sInstance is set to null by reflection, so getInstance builds a new
        // manager instead of one still holding a token.
        Field instance = KAAccountManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        manager = KAAccountManager.getInstance();
        web.useCountry("US");
    }

    /** Signs in as the program does: the token answer is kept as JSON by the manager. */
    private KATokenResult signIn(String email, String password) throws Exception {
        manager.logout();
        KATokenResult token = new KAAccountAPI(KM2Application.getInstance()).signInWithEmail(email, password, "US");
        // The token is stored only on success, so a failed sign-in leaves the manager signed out,
        // as the wrong-password test checks.
        if (token.isSucceeded()) {
            manager.setKeyKaToken(gson.toJson(token));
        }
        return token;
    }

    /**
     * Creates an account with the fixed password "secret1" and stores its token, so the next calls
     * act as the new user. It sets the first name through an update and returns the feed user id
     * that others use to find and follow this user.
     */
    private String signUp(String email, String first) throws Exception {
        manager.logout();
        KAAccountAPI api = new KAAccountAPI(KM2Application.getInstance());
        manager.setKeyKaToken(gson.toJson(api.createLocalAccount(email, "secret1", "US")));
        GetAccountInfoResult info = api.getKAUserAccountInfo();
        info.getKaUserAccountInfo().setFirstName(first);
        assertTrue(api.updateKAUserAccountInfo(info.getKaUserAccountInfo()).isSucceeded());
        return info.getKaUserAccountInfo().getMomentsFeedUserId();
    }

    private static PhotoInfo photo() throws Exception {
        File file = File.createTempFile("moment", ".jpg");
        // A 40 by 30 image with no pixels drawn is enough here; only its path and source are set
        // on the PhotoInfo.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        PhotoInfo photo = new PhotoInfo();
        photo.setPhotoPath(file.getPath());
        photo.setPhotoSource(AppConstants.PhotoSource.PHONE_ALBUM);
        return photo;
    }

    @Test
    public void signUpPostLikeCommentAndFollow() throws Exception {
        // Ann signs up through the sign-up task, with her name and no photo
        manager.logout();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The task runs in the background. The loop idles the main looper up to 300 times with 20
        // ms pauses, about six seconds, until the task finishes the activity, whose result code is
        // then checked.
        new SignUpWithEmailTask(activity, "ann@example.com", "secret1", new SignUpWithEmailTask.UpdateInfo("Ann", "Lee", null)).execute();
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(manager.hasSignedIn());
        assertEquals("Lee", manager.getUserAccountInfo().getLastName());
        String ann = manager.getUserAccountInfo().getMomentsFeedUserId();

        // she posts a moment: the photo is uploaded as a multipart form, then the moment is made
        KAFeedAPI feed = new KAFeedAPI(KM2Application.getInstance());
        // The upload answer is a JSON list, so it is read with a TypeToken; its first entry's uri
        // is what the moment refers to.
        List<UploadResult> uploads = gson.fromJson(feed.uploadMomentImageTask(photo()), new TypeToken<List<UploadResult>>() {}.getType());
        assertTrue(uploads.get(0).isSucceeded());
        CreateMomentRequest request = new CreateMomentRequest();
        request.setCaption("Beach day");
        AssetInfosEntity asset = new AssetInfosEntity();
        asset.setUri(uploads.get(0).getUri());
        // The crop uses x 0.1, w 0.5 and h 1; the w of 0.5 is read back from the liked moment
        // below, showing the crop was kept.
        SocialROI roi = new SocialROI();
        roi.setX(0.1);
        roi.setW(0.5);
        roi.setH(1);
        asset.setCrop_roi(roi);
        request.setAsset_infos(Collections.singletonList(asset));
        String created = feed.createMomentTask(request);
        assertTrue(gson.fromJson(created, CreateMomentResult.class).isSucceeded());
        // The moment id comes from result.id of the create answer and is used for the like and the
        // comment.
        String moment = new JSONObject(created).getJSONObject("result").getString("id");

        // Bob logs in, finds Ann's public moments, follows her, likes and comments her moment
        signUp("bob@example.com", "Bob");
        assertTrue(signIn("bob@example.com", "secret1").isSucceeded());
        // Ann's own feed shows her one moment to Bob. The "all" feed is empty before he follows
        // her and holds that moment afterwards.
        assertEquals(1, feed.getMomentsFeedTask(10, "forward", "", "user:" + ann).getResult().getFeed().size());
        assertEquals(0, feed.getMomentsFeedTask(10, "forward", "", "all").getResult().getFeed().size());
        FollowEntity follow = gson.fromJson(feed.FollowUser(ann), FollowEntity.class);
        assertEquals(1, follow.getResult().getFollowing().size());
        assertEquals(1, feed.getMomentsFeedTask(10, "forward", "", "all").getResult().getFeed().size());
        String liked = feed.likeMoment(moment);
        assertTrue(gson.fromJson(liked, LikeListEntity.class).isSucceeded());
        JSONObject likedMoment = new JSONObject(liked).getJSONObject("result");
        // Both fields are joined into one string, so one assertion checks a total of 1 and that
        // Bob's like is marked.
        assertEquals("1 true", likedMoment.getInt("likes_total") + " " + likedMoment.getBoolean("liked"));
        ContentEntity content = ContentEntity.arrayContentEntityFromData(likedMoment.getJSONArray("content").toString()).get(0);
        assertEquals(0.5, content.getRoi().w, 0);
        assertEquals(uploads.get(0).getUri(), content.getSourcePath());
        CommentListEntity comment = gson.fromJson(feed.addCommentForMoment(moment, "Lovely"), CommentListEntity.class);
        assertEquals(1, comment.getResult().getComments_total());

        // Ann is told of the follow, the like and the comment once as unread
        signIn("ann@example.com", "secret1");
        KAAccountAPI account = new KAAccountAPI(KM2Application.getInstance());
        JSONArray news = new JSONObject(account.getNotificationsForAUser()).getJSONArray("NotificationInfos");
        // Notifications come newest first: the comment is at index 0, and the follow, the first
        // event, is at index 2.
        assertEquals("Bob commented on your moment: Lovely", news.getJSONObject(0).getString("notificationBody"));
        assertEquals("3 false", news.length() + " " + news.getJSONObject(2).getBoolean("read"));
        // Fetching the list a second time shows index 2 as read, so the first fetch marked them
        // read.
        assertTrue(new JSONObject(account.getNotificationsForAUser()).getJSONArray("NotificationInfos").getJSONObject(2).getBoolean("read"));
    }

    @Test
    public void wrongPasswordAndExpiredToken() throws Exception {
        signUp("cy@example.com", "Cy");
        KATokenResult wrong = signIn("cy@example.com", "secret2");
        assertFalse(wrong.isSucceeded());
        // A wrong password fails with error 401 and, as signIn stores nothing on failure, leaves
        // no one signed in.
        assertEquals(401, wrong.getError());
        assertFalse(manager.hasSignedIn());

        // a token past its time is exchanged at the token service before the call; the old one is revoked
        KATokenResult first = signIn("cy@example.com", "secret1");
        // Moving the token's creation time two hours back makes it count as expired. The next call
        // exchanges it first, so the stored access token differs from the one signed in with.
        SharedPreferrenceUtil.setLong(KM2Application.getInstance(), "key_ka_token_create_time", System.currentTimeMillis() - 2 * 3600 * 1000L);
        KAAccountAPI api = new KAAccountAPI(KM2Application.getInstance());
        assertEquals("Cy", api.getKAUserAccountInfo().getKaUserAccountInfo().getFirstName());
        assertNotEquals(first.getAccessToken(), manager.getKaToken().getAccessToken());
        // Putting the first token back and calling again gives 401, which shows the exchanged
        // token no longer works.
        manager.clearKaToken();
        manager.setKeyKaToken(gson.toJson(first));
        GetAccountInfoResult revoked = api.getKAUserAccountInfo();
        assertEquals(401, revoked.getError());
    }
}
