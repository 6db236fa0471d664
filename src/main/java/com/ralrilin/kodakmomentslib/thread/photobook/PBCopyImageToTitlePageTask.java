/*
 * Puts a copy of an image that is already uploaded onto a photobook page, replacing that page's
 * current image. While it works, a full-screen wait dialog is shown. The background step clones
 * the content, removes the page's first image layer content if one is set, adds the clone and
 * records the source id on the item. Subclasses get the new page through onSucceed, or the
 * exception with the page reached so far through onFailed, and only when the activity is not
 * finishing.
 */
package com.ralrilin.kodakmomentslib.thread.photobook;

import android.os.AsyncTask;

import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.bean.items.PhotobookItem;
import com.ralrilin.kodakmomentslib.culumus.api.PhotobookAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.PhotobookLayer;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.PhotobookPage;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.widget.WaitingDialogFullScreen;

public abstract class PBCopyImageToTitlePageTask extends AsyncTask<Void, Void, Object> {

	private BaseActivity mActivity;
	private String mImageContentId;
	private PhotobookItem mPhotobookItem;
	private PhotobookPage mPage;
	private WaitingDialogFullScreen mWaitingDialogFullScreen;
	
	public PBCopyImageToTitlePageTask(BaseActivity activity, PhotobookItem photobookItem,
			PhotobookPage page, String imageContentId){
		this.mActivity = activity;
		this.mPhotobookItem = photobookItem;
		this.mPage = page;
		this.mImageContentId = imageContentId;
	}
	
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mWaitingDialogFullScreen = new WaitingDialogFullScreen(mActivity);
		mWaitingDialogFullScreen.show(mActivity.getSupportFragmentManager(), "PBMovePageToTitlePageTask");
	}

	@Override
	protected Object doInBackground(Void... params) {
		PhotobookAPI api = new PhotobookAPI(mActivity);
		PhotobookPage newPage = null;
		try {
			// The clone is made before anything is removed, so a failed clone leaves the page
			// untouched and the exception carries null data.
			String contentId = api.cloneImageTask(mImageContentId);
			
			String oldTitleImageContentId = null;
			// The old image is found with the same first-Image-layer rule used when the title
			// image is changed to an uploaded photo.
			for(PhotobookLayer layer : mPage.layers){
				if(layer.type.equals("Image") && layer.contentId != null && layer.contentId.length() > 0){
					oldTitleImageContentId = layer.contentId;
					break;
				}
			}
			
			if(oldTitleImageContentId != null){
				newPage = api.removePhotoFromPageTask(mPhotobookItem.getPhotobook().id, oldTitleImageContentId);
			}
			
			// The clone id goes on the page, while the item records the source id next, in the
			// same way as when the photobook is first built.
			newPage = api.addImageToPageTask(mPhotobookItem.getPhotobook().id, mPage, contentId);

			mPhotobookItem.setTitlePageImageCloneSrcId(mImageContentId);
			
			return newPage;
		} catch (WebAPIException e) {
			e.printStackTrace();
			// If the add fails after a removal, the page without its old image is passed to
			// onFailed so the caller can show the page's actual state.
			e.setData(newPage);
			return e;
		}
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if(!mActivity.isFinishing()){
			mWaitingDialogFullScreen.dismiss();
			
			if(result instanceof WebAPIException){
				WebAPIException exception = (WebAPIException) result;
				onFailed(exception, exception.getData() == null ? null : (PhotobookPage) exception.getData());
			}else if(result instanceof PhotobookPage){
				onSucceed((PhotobookPage) result);
			}
		}
	}
	

	protected abstract void onFailed(WebAPIException exception, PhotobookPage newTitlePage);

	protected abstract void onSucceed(PhotobookPage page);
}
