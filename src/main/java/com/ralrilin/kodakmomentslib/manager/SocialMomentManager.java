/*
 * Holds shared state for building a social moment: the moment being edited, the last profile
 * moment, a selected photo, a layout theme, a sun or moon flag, an ROI and a create-moment
 * request. Callers get the single instance through getInstance and read and write these values
 * from screen to screen. setTheme also writes the theme into the shared request, creating that
 * request first if it is absent. startOver finishes the story and image-selection activities, then
 * resets the creation values to their defaults.
 */
package com.ralrilin.kodakmomentslib.manager;

import android.content.Context;

import com.ralrilin.kodakmomentslib.AppManager;
import com.ralrilin.kodakmomentslib.activity.imageselection.MImageSelectionMainActivity;
import com.ralrilin.kodakmomentslib.activity.momentsfeed.MomentTellYourStoryActivity;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.createmoment.CreateMomentRequest;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.moment.MomentEntity;
import com.ralrilin.kodakmomentslib.interfaces.IGeneralManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SocialMomentManager implements IGeneralManager {
    /**
     * Created on the first getInstance call and reused after that.
     */
    public static SocialMomentManager socialMomentManager = null;
    private Context context;
    private MomentEntity momentEntity = new MomentEntity();
    private MomentEntity lastProfileMomentEntity = new MomentEntity();
    private PhotoInfo selectPhoto = new PhotoInfo();
    private boolean userClickedCreateMomentButton = false;
    private boolean isBackAfterLogin = false;

    /**
     * Static, so it is shared by every caller. It is created on demand by getCreateMomentRequest
     * and cleared by startOver.
     */
    private static CreateMomentRequest createMomentRequest;


    /**
     * Sun and Moon are the values used for displayMoonOrSun. Moon is the default, and startOver
     * restores it.
     */
    public static final int Sun = 8;
    public static final int Moon = 7;
    private int displayMoonOrSun = Moon;

    /**
     * Layout style names. The one passed to setTheme is also copied into the request's layout
     * style.
     */
    public static final String Theme_one_light = "layout1_light";
    public static final String Theme_one_dark = "layout1_dark";
    public static final String Theme_two_light = "layout2_light";
    public static final String Theme_two_dark = "layout2_dark";
    public static final String Theme_three_light = "layout3_light";
    public static final String Theme_three_dark = "layout3_dark";
    private String Theme = Theme_one_light;
    private ROI mRoi;

    private SocialMomentManager(Context context) {
        this.context = context;
    }

    /**
     * Only the context from the first call is stored. Later calls return the same instance and
     * ignore their argument.
     */
    public static SocialMomentManager getInstance(Context context) {
        if (socialMomentManager == null) {
            socialMomentManager = new SocialMomentManager(context);
        }
        return socialMomentManager;
    }

    public MomentEntity getMomentEntity() {

        return momentEntity;
    }

    public void setMomentEntity(MomentEntity momentEntity) {
        this.momentEntity = momentEntity;
    }

    public MomentEntity getLastProfileMomentEntity() {
        return lastProfileMomentEntity;
    }

    public void setLastProfileMomentEntity(MomentEntity lastProfileMomentEntity) {
        this.lastProfileMomentEntity = lastProfileMomentEntity;
    }

    public PhotoInfo getSelectPhoto() {
        // Returns a clone, so changes to the returned photo leave the stored one as it was.
        return selectPhoto.clone();
    }

    public void setSelectPhoto(PhotoInfo selectPhoto) {
        // Stores a clone of the argument. A null argument throws, because clone is called on it.
        this.selectPhoto = selectPhoto.clone();
    }

    public boolean isUserClickedCreateMomentButton() {
        return userClickedCreateMomentButton;
    }

    public void setUserClickedCreateMomentButton(boolean userClickedCreateMomentButton) {
        this.userClickedCreateMomentButton = userClickedCreateMomentButton;
    }

    public String getTheme() {
        return Theme;
    }

    public void setTheme(String theme) {
        Theme = theme;
        // Goes through getCreateMomentRequest, so after startOver this builds a new request that
        // carries only this layout.
        getCreateMomentRequest().setLayout_style(theme);
    }

    public int getDisplayMoonOrSun() {
        return displayMoonOrSun;
    }

    public void setDisplayMoonOrSun(int theme) {
        this.displayMoonOrSun = theme;
    }

    public boolean isBackAfterLogin() {
        return isBackAfterLogin;
    }

    public void setBackAfterLogin(boolean backAfterLogin) {
        isBackAfterLogin = backAfterLogin;
    }

    public CreateMomentRequest getCreateMomentRequest() {
        // Built on demand, so callers never get null here, even after startOver or
        // setCreateMomentRequest(null).
        if(createMomentRequest == null) {
            createMomentRequest = new CreateMomentRequest();
        }
        return createMomentRequest;
    }

    public void setCreateMomentRequest(CreateMomentRequest createMomentRequest) {
        SocialMomentManager.createMomentRequest = createMomentRequest;
    }

    public void setROI(ROI roi) {
        mRoi = roi;
    }

    public ROI getROI() {
        return mRoi;
    }

    @Override
    public void saveGlobalVariables(Map<String, Serializable> saveMaps) {

    }

    @Override
    public void restoreGlobalVariables(Map<String, Serializable> restoreMaps) {

    }

    @Override
    public void startOver() {

        AppManager appManager = AppManager.getInstance();

        //remove all MomentTellYourStoryActivity activities
        List<MomentTellYourStoryActivity> momentTellYourStoryActivities = new ArrayList<MomentTellYourStoryActivity>();
        // The result of findActivityInStack replaces the empty list. The null and size check
        // guards against an absent or empty result.
        momentTellYourStoryActivities = AppManager.getInstance().findActivityInStack(MomentTellYourStoryActivity.class);
        if (momentTellYourStoryActivities != null && momentTellYourStoryActivities.size() > 0) {
            for (MomentTellYourStoryActivity momentTellYourStoryActivity : momentTellYourStoryActivities) {
                // Each activity is finished and then dropped from AppManager's tracking, so it is
                // not found again later.
                momentTellYourStoryActivity.finish();
                appManager.removeActivity(momentTellYourStoryActivity);
            }
            momentTellYourStoryActivities.clear();
        }

        //remove all MImageSelectionMainActivity activities
        List<MImageSelectionMainActivity> mImageSelectionMainActivities = new ArrayList<MImageSelectionMainActivity>();
        mImageSelectionMainActivities = AppManager.getInstance().findActivityInStack(MImageSelectionMainActivity.class);
        if (mImageSelectionMainActivities != null && mImageSelectionMainActivities.size() > 0) {
            for (MImageSelectionMainActivity mImageSelectionMainActivity : mImageSelectionMainActivities) {
                mImageSelectionMainActivity.finish();
                appManager.removeActivity(mImageSelectionMainActivity);
            }
            mImageSelectionMainActivities.clear();
        }

        // Only the photo, flag, theme, request and ROI are reset. momentEntity,
        // lastProfileMomentEntity, userClickedCreateMomentButton and isBackAfterLogin keep their
        // values.
        selectPhoto = new PhotoInfo();
        displayMoonOrSun = Moon;
        Theme = Theme_one_light;
        // Clearing the request drops its layout style and content. The next getCreateMomentRequest
        // call starts a new one.
        createMomentRequest = null;
        mRoi = null;

    }
}
