/*
 * Replaces a photobook's title-page image with a photo whose upload may still be in progress. The
 * constructor wraps the photo and adds it to the item's selected photos. onPreExecute shows a
 * full-screen wait dialog and starts the upload service. The background step polls every 500 ms
 * until the photo has an image resource or its thumbnail state is UPLOADED_FAILED. It then clones
 * the image as a background copy, removes the old title image and adds the new one. Subclasses
 * receive the page, or the WebAPIException with the last page reached, through onSucceed or
 * onFailed.
 */
package com.ralrilin.kodakmomentslib.thread.photobook;

import android.os.AsyncTask;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.items.PhotobookItem;
import com.ralrilin.kodakmomentslib.culumus.api.PhotobookAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.PhotobookLayer;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.PhotobookPage;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.util.Log;
import com.ralrilin.kodakmomentslib.widget.WaitingDialogFullScreen;
import com.ralrilin.kodakmomentslib.widget.mobile.GeneralAlertDialogFragment;

public abstract class PBChangeTitlePageImageTask extends AsyncTask<Void, Void, Object> {

	private BaseActivity mActivity;
	private PhotobookItem mPhotobookItem;
	private PhotobookPage mTitlePage;
	private PhotoInfo mPhoto;
	private WaitingDialogFullScreen mWaitDialog;
	
	private static final String TAG = "PBChangeTitlePageImageTask";
	/**
	 * Sentinel result that onPostExecute compares against to detect a failed upload.
	 */
	private static final String UPLOAD_FAILED = "upload_failed";
	
	public PBChangeTitlePageImageTask(BaseActivity activity, 
			PhotobookItem photobookItem, PhotobookPage titlePage, PhotoInfo photoInfo){
		this.mActivity = activity;
		this.mPhotobookItem = photobookItem;
		this.mTitlePage = titlePage;
		mPhoto = photoInfo.builderPhotoWithRSSEntry(photobookItem.getEntry());
		// The photo joins the selection as soon as the task is built, and it is taken out again
		// only when its upload fails.
		photobookItem.getSelectedPhotos().add(mPhoto);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mWaitDialog = new WaitingDialogFullScreen(mActivity);
		mWaitDialog.show(mActivity.getSupportFragmentManager(), TAG);
		
		mActivity.startUploadService();
	}
	
	@Override
	protected Object doInBackground(Void... params) {
		PhotobookAPI api = new PhotobookAPI(mActivity);
		boolean uploadingIsDone = false;
		Object results = null;
		PhotobookPage page = null;
		try {
			// poll until the photo has been uploaded or its upload failed
			while (uploadingIsDone == false) {
				// The upload service is started again on every poll, not only once in
				// onPreExecute.
				mActivity.startUploadService();
				// The failure check runs first, so a failed upload ends the loop even if the photo
				// has no resource yet.
				if (AppConstants.PhotoUploadingState.UPLOADED_FAILED.equals(mPhoto
						.getThumbnailUploadingState())) {
					results = UPLOAD_FAILED;
					break;
				}
				// Having an image resource is what counts as a finished upload.
				if (mPhoto.getImageResource() != null) {
					uploadingIsDone = true;
				}
				if (uploadingIsDone) {
					
					
					// The clone only feeds the background copy; the title page gets the uploaded
					// photo's own id below.
					String cloneSourceContentId = api.cloneImageTask(mPhoto.getImageResource().id);
					PhotoInfo bgPic = mPhoto.clone();
					bgPic.getImageResource().id = cloneSourceContentId;
					mPhotobookItem.addBackgroundPhoto(bgPic);
					
					String oldTitleImageContentId = null;
					// The existing title image is the first Image layer with a non-empty content
					// id; if there is none, no removal is made.
					for(PhotobookLayer layer : mTitlePage.layers){
						if(layer.type.equals("Image") && layer.contentId != null && layer.contentId.length() > 0){
							oldTitleImageContentId = layer.contentId;
							break;
						}
					}
					
					if(oldTitleImageContentId != null){
						// This page is overwritten by the add call. It outlives that call only
						// when the add throws, and then the catch attaches it to the exception.
						page = api.removePhotoFromPageTask(mPhotobookItem.getPhotobook().id, oldTitleImageContentId);
					}
					
					page = api.addImageToPageTask(mPhotobookItem.getPhotobook().id, mTitlePage, mPhoto.getImageResource().id);
					
					// The clone source id is cleared because the title image is now the uploaded
					// photo itself, not a clone of an earlier one.
					mPhotobookItem.setTitlePageImageCloneSrcId(null);
					
					results = page;
				} else {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						// An interrupt is only logged, and polling carries on.
						e.printStackTrace();
					}
				}
			}
			
		} catch (WebAPIException e) {
			Log.e(TAG,e);
			results = e;
			// The data is null when the failure came before or during the removal call.
			e.setData(page);
		}

		return results;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		
		if(UPLOAD_FAILED.equals(result)){
			// The failed photo is taken out of the selection even when the activity is finishing,
			// so the item never keeps an unuploaded photo.
			mPhotobookItem.getSelectedPhotos().remove(mPhoto);
		}
		
		// When the activity is finishing, the dialog, the error alert and both callbacks are
		// skipped.
		if(!mActivity.isFinishing()){
			mWaitDialog.dismiss();
			if(UPLOAD_FAILED.equals(result)){
				GeneralAlertDialogFragment dialog = new GeneralAlertDialogFragment(mActivity, true);
				dialog.setMessage(R.string.image_load_wrong)
					.setPositiveButton(R.string.Common_OK, null)
					.show(mActivity.getSupportFragmentManager(), "upload error");
			}else if(result instanceof WebAPIException){
				WebAPIException webAPIException = (WebAPIException) result;
				onFailed(webAPIException, webAPIException.getData() == null ? null : (PhotobookPage) webAPIException.getData());
			}else if(result instanceof PhotobookPage){
				onSucceed((PhotobookPage) result);
			}
		}
	}
	
	protected abstract void onFailed(WebAPIException webAPIException, PhotobookPage photobookPage);
	protected abstract void onSucceed(PhotobookPage photobookPage);
	
	
}
