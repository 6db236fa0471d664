/*
 * Selects photos for a collage. In single-pick mode a tap returns the photo as the activity
 * result. Otherwise a tap toggles the photo in the temporary selection, and an alert is shown
 * instead when the change would leave the current collage page's min–max image count. The starting
 * selection comes from the current collage item.
 */
package com.ralrilin.kodakmomentslib.activity.imageselection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.Collage;
import com.ralrilin.kodakmomentslib.manager.CollageManager;
import com.ralrilin.kodakmomentslib.manager.GalleryManager;
import com.ralrilin.kodakmomentslib.widget.mobile.GeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.KMImageView;

import java.util.List;

public class CollageImageSelector extends ImageSelector {

	BaseImageSelectionMainActivity mActivity;
	public CollageImageSelector(Context context) {
		if (context instanceof BaseImageSelectionMainActivity) {
			mActivity = (BaseImageSelectionMainActivity) context;
		}
		// mActivity is set before this call because getSelectedPhotos reads the single-pick mode
		// from it.
		mTempSelectedPhotos.addAll(getSelectedPhotos(context));
	}
	
	@Override
	public void selectPhoto(Context context, KMImageView imageView, PhotoInfo photo) {
		if(mActivity != null && mActivity.isSelectOneMode()) {
			Intent intent = new Intent();
			intent.putExtra("RESULT_DATA_PHOTO", photo);
			mActivity.setResult(Activity.RESULT_OK, intent);
			mActivity.finish();
			return;
		}
		
		Collage collage = CollageManager.getInstance().getCurrentCollage();
		
		/**********************************************************
		 * handle for the TOO MANY IMAGE Issue.
		 * If the clicked photo has NOT been selected, we must make 
		 * sure we do NOT go over what is allowed.
		 *********************************************************/
		int nCurrentSelected = mTempSelectedPhotos.size();
		// Example: max is 4 and 4 are selected; tapping an unselected photo gives 4 + 1 = 5 > 4,
		// so the alert shows and nothing changes.
		if (!photo.isSelected() && nCurrentSelected + 1 > collage.page.maxNumberOfImages) {
			new GeneralAlertDialogFragment(mActivity, true).setTitle(R.string.collage_TooManyImages_Title).
					setMessage(mActivity.getString(R.string.collage_TooManyImages, collage.page.minNumberOfImages, collage.page.maxNumberOfImages)).
					setPositiveButton(R.string.Common_OK, null).
					show(mActivity.getSupportFragmentManager(), "collage_TooManyImages");
			return;
		} 
		
		// Example: min is 2 and 2 are selected; tapping a selected photo gives 2 - 1 = 1 < 2, so
		// the alert shows instead of deselecting.
		if (photo.isSelected() && nCurrentSelected - 1 < collage.page.minNumberOfImages) {
			new GeneralAlertDialogFragment(mActivity, true).setTitle(R.string.collage_TooFewImages_Title).
					setMessage(mActivity.getString(R.string.collage_TooFewImages, collage.page.minNumberOfImages, collage.page.maxNumberOfImages)).
					setPositiveButton(R.string.Common_OK, null).
					show(mActivity.getSupportFragmentManager(), "collage_TooFewImages");
			return;
		}

		if(photo.isSelected()) {
			removePhotoFromTempSelectedList(photo);
			// The photo was selected, so this sets it to false; in the other branch the same
			// expression sets it to true.
			photo.setSelected(photo.isSelected() ? false : true);
			removeImageViewChecked(photo);
			imageView.setmSelected(photo.isSelected());
			((MImageSelectionMainActivity)context).refreshImageTray();
		} else {
			// Both branches update the temporary list, the photo flag, the tracked image views and
			// the view's check state, then refresh the tray, which requires context to be an
			// MImageSelectionMainActivity.
			addPhotoToTempSelectedList(photo); 
			photo.setSelected(photo.isSelected() ? false : true);
			addKMImageViewToList(imageView);
			imageView.setmSelected(photo.isSelected());
			((MImageSelectionMainActivity)context).refreshImageTray();
		}
	}

	@Override
	public List<PhotoInfo> getSelectedPhotos(Context context) {
		List<PhotoInfo> photos;
		// Outside single-pick mode, the collage item's photos are also passed to
		// GalleryManager.addSelectedPhotoToList before its clearSelectedPhotos runs; in
		// single-pick mode GalleryManager is not touched.
		if(mActivity == null || !mActivity.mIsSelectOneMode) {
			photos = CollageManager.getInstance().getCurrentCollageItem().getSelectedPhotos();
			GalleryManager.getInstance().addSelectedPhotoToList(photos);
			GalleryManager.getInstance().clearSelectedPhotos();
		}
		else {
			photos = CollageManager.getInstance().getCurrentCollageItem().getSelectedPhotos();
		}
		return photos;
	}
}
