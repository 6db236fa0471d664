package com.ralrilin.kodakmomentslib.moments;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.AppDriver;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.WebStandInRule;
import com.ralrilin.kodakmomentslib.activity.momentsfeed.MSignUpActivity;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.cumulussocial.api.KAFeedAPI;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.createmoment.AssetInfosEntity;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.createmoment.CreateMomentRequest;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.moment.SocialROI;
import com.ralrilin.kodakmomentslib.manager.KAAccountManager;
import com.ralrilin.kodakmomentslib.manager.SocialMomentManager;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;

import org.json.JSONArray;

/** The moments tests' accounts (made and used through the account screens), posts and taps. */
final class Social {
    static final String PASSWORD = "Moments42";

    private Social() {
    }

    /**
     * The US shop (Moments features on), its country list loaded as the start does. The phone has
     * posted a moment before, so the feed leaves out the welcome moments (the stand-in's public
     * moments, which other tests fill).
     */
    static void start(WebStandInRule web) throws Exception {
        KM2Application app = KM2Application.getInstance();
        web.useCountry("US");
        app.setCountryInfos(new GeneralAPI(app).getCountryInfosTask());
        SharedPreferrenceUtil.setBoolean(app, "KEY_isCreatedMoment", true);
        reset();
    }

    static void reset() throws Exception {
        Field account = KAAccountManager.class.getDeclaredField("sInstance");
        account.setAccessible(true);
        account.set(null, null);
        SocialMomentManager.socialMomentManager = null;
    }

    static String email(String name) {
        return name.toLowerCase() + System.nanoTime() + "@example.com";
    }

    /** Signs up with e-mail (names first and Lee) and stays signed in; answers the user's feed id. */
    static String signUp(String first, String email) {
        KAAccountManager.getInstance().logout();
        AppDriver d = AppDriver.start(new Intent(KM2Application.getInstance(), MSignUpActivity.class));
        d.click("checkbox_switch").click("linear_signUp_email");
        d.type("etxt_sign_up_firstName", first).type("etxt_sign_up_LastName", "Lee").type("etxt_sign_up_email", email)
                .type("etxt_sign_up_password", PASSWORD).type("etxt_sign_up_confrim_password", PASSWORD).click("btn_sign_up");
        d.waitUntil(() -> d.current() == null);
        return KAAccountManager.getInstance().getUserAccountInfo().getMomentsFeedUserId();
    }

    static void logIn(String email) {
        KAAccountManager.getInstance().logout();
        AppDriver d = AppDriver.start(new Intent(KM2Application.getInstance(), MSignUpActivity.class).putExtra(MSignUpActivity.IS_LOGIN, true));
        d.type("edit_login_email", email).type("edit_login_password", PASSWORD).click("btn_log_in");
        d.waitUntil(() -> d.current() == null);
    }

    /** Posts a moment of this picture as the signed-in user, as CreateMomentTask sends it. */
    static void post(File picture, String caption) throws Exception {
        KAFeedAPI api = new KAFeedAPI(KM2Application.getInstance());
        PhotoInfo photo = new PhotoInfo();
        photo.setPhotoPath(picture.getPath());
        photo.setPhotoSource(AppConstants.PhotoSource.PHONE_ALBUM);
        String uri = new JSONArray(api.uploadMomentImageTask(photo)).getJSONObject(0).getString("uri");
        AssetInfosEntity asset = new AssetInfosEntity();
        asset.setUri(uri);
        SocialROI whole = new SocialROI();
        whole.setX(0);
        whole.setY(0);
        whole.setW(1);
        whole.setH(1);
        asset.setCrop_roi(whole);
        CreateMomentRequest request = new CreateMomentRequest();
        request.setCaption(caption);
        request.setTitle("");
        request.setAcl(CreateMomentRequest.ACL_FOLLOWERS);
        request.setLayout_style(SocialMomentManager.Theme_one_light);
        request.setAsset_infos(Collections.singletonList(asset));
        api.createMomentTask(request);
    }

    /** A finger down and up on the view: the moment screens' tabs and like areas act on touches. */
    static AppDriver tap(AppDriver d, String id) {
        View v = d.view(id);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 2, 2, 0));
        return d.settle();
    }
}
