/*
 * Picks one photo to start a new moment. In single-pick mode the photo is returned as the activity
 * result. Otherwise it is stored in SocialMomentManager and MomentTellYourStoryActivity is opened
 * with the tapped thumbnail's screen rectangle and a create flag. It tracks no multi-selection:
 * getSelectedPhotos returns null and the temporary list is never seeded.
 */
package com.ralrilin.kodakmomentslib.activity.imageselection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;

import com.ralrilin.kodakmomentslib.activity.momentsfeed.MomentTellYourStoryActivity;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.cumulussocial.api.BaseKAWebAPI;
import com.ralrilin.kodakmomentslib.manager.SocialMomentManager;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;
import com.ralrilin.kodakmomentslib.widget.mobile.KMImageView;

import java.util.List;

public class CreateMomentPhotoSelector extends ImageSelector {
    private Context mContext;
    private BaseKAWebAPI api;
    private BaseImageSelectionMainActivity mActivity;

    public CreateMomentPhotoSelector(Context context) {
        mContext = context;
        if (mContext instanceof BaseImageSelectionMainActivity) {
            mActivity = (BaseImageSelectionMainActivity) context;
        }
    }

    @Override
    public void selectPhoto(Context context, KMImageView imageView, PhotoInfo photo) {
        if (mActivity != null && mActivity.isSelectOneMode()) {
            Intent intent = new Intent();
            intent.putExtra("RESULT_DATA_PHOTO", photo);
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
            return;
        }

        Intent createMoment = new Intent(mActivity, MomentTellYourStoryActivity.class);
        SocialMomentManager.getInstance(mContext).setSelectPhoto(photo);
        // The rectangle is in window coordinates with the status bar height taken off; e.g. a
        // 200×200 view at (40, 300) with a 60-pixel status bar gives Rect(40, 240, 240, 440).
        int[] location = new int[2];
        imageView.getLocationInWindow(location);
        int left = location[0];
        int right = left + imageView.getWidth();
        int top = location[1] - SharedPreferrenceUtil.statusBarHeight(mContext);
        int bottom = top + imageView.getHeight();
        Rect rect = new Rect(left, top, right, bottom);
        createMoment.putExtra("key_rect", rect);
        createMoment.putExtra("key_create", true);
        mActivity.startActivity(createMoment);
    }

    @Override
    public List<PhotoInfo> getSelectedPhotos(Context context) {
        return null;
    }
}
