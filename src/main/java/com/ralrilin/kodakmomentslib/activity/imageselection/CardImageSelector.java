/*
 * Selects a photo for a greeting card. Its temporary selection starts from the current greeting
 * card item's photos, and tapping any photo ends the screen, returning that photo in the
 * RESULT_DATA_PHOTO extra.
 */
package com.ralrilin.kodakmomentslib.activity.imageselection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.manager.GreetingCardManager;
import com.ralrilin.kodakmomentslib.widget.mobile.KMImageView;

import java.util.List;

public class CardImageSelector extends ImageSelector {

    BaseImageSelectionMainActivity mActivity;

    public CardImageSelector(Context context) {
        if (context instanceof BaseImageSelectionMainActivity) {
            mActivity = (BaseImageSelectionMainActivity) context;
        }
        mTempSelectedPhotos.addAll(getSelectedPhotos(context));
    }

    @Override
    public void selectPhoto(Context context, KMImageView kmImageView, PhotoInfo photoInfo) {
        Intent intent = new Intent();
        intent.putExtra("RESULT_DATA_PHOTO", photoInfo);
        // This needs the selector to be built from a BaseImageSelectionMainActivity, since
        // mActivity is set only in that case.
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }

    @Override
    public List<PhotoInfo> getSelectedPhotos(Context context) {
        return GreetingCardManager.getInstance().getmCurrentGreetingCardItem().getSelectedPhotos();
    }
}
