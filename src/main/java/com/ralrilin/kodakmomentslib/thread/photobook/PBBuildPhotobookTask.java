/*
 * Creates a photobook on the server from the selected photos and sets up its title page, then
 * opens the preview. onPreExecute takes the current item, book id and photo list from
 * PhotobookManager. The background step clones each photo as a background copy and builds the book
 * from the original ids. It clones the last photo onto the title page, caches the book's theme and
 * stores the background copies on the item. The result is the Photobook or the WebAPIException
 * that stopped the sequence. onPostExecute either opens the preview or shows the error with a
 * handler that clears the selection.
 */
package com.ralrilin.kodakmomentslib.thread.photobook;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.activity.photobook.MPhotobookPreviewActivity;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.items.PhotobookItem;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.culumus.api.PhotobookAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.content.ThemeResults;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.Photobook;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.PhotobookPage;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.manager.PhotobookManager;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class PBBuildPhotobookTask extends AsyncTask<Void, Integer, Object> {

	private BaseActivity activity;
	private PhotobookAPI photobookApi;
	private GeneralAPI api;
	private String photobookId;
	private List<String> contentIds;
	private List<PhotoInfo> mBgPhotos;
	private PhotobookItem mCurrentPhotobookItem;
	/**
	 * Package-private. The empty list set in the constructor is replaced in onPreExecute by the
	 * item's selected photos.
	 */
	List<PhotoInfo> photos;

	private ProgressBar progressBar;
	private TextView tip;
	
	public PBBuildPhotobookTask(BaseActivity activity, ProgressBar progressBar, TextView txtTip) {
		this.activity = activity;
		this.photobookApi = new PhotobookAPI(activity);
		this.api = new GeneralAPI(activity);
		photos = new ArrayList<PhotoInfo>();
		mBgPhotos = new ArrayList<PhotoInfo>();
		
		this.progressBar = progressBar;
		this.tip = txtTip;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		contentIds = new ArrayList<String>();
		mCurrentPhotobookItem = PhotobookManager.getInstance()
				.getCurrentPhotobookItem();
		photobookId = mCurrentPhotobookItem.getPhotobook().id;
		photos = mCurrentPhotobookItem.getSelectedPhotos();
	}

	@Override
	protected Object doInBackground(Void... params) {
		Object succeed = null;
		try {
			// clone every selected photo so it can be used as a background photo
			for (PhotoInfo photoInfo : photos) {
				contentIds.add(photoInfo.getImageResource().id);
				// Each clone becomes a background photo that points at the cloned content id.
				// contentIds keeps the original ids for building the book.
				String id = api.cloneImageTask(photoInfo.getImageResource().id);
				PhotoInfo bgInfo = photoInfo.clone();
				bgInfo.getImageResource().id = id;
				mBgPhotos.add(bgInfo);
			}
			// This is the only progress report: the bar jumps to 90 once every photo has been
			// cloned.
			publishProgress(90);
			
			Photobook photobook = photobookApi.buildPhotobookTask(photobookId, "",contentIds);
			
			PhotobookPage titlePage = PhotobookManager.getInstance().getTitlePage(photobook);
			
			// The title page uses the last selected photo. At least one photo must be selected,
			// because with none the index here is -1.
			String cloneSrcId = contentIds.get(contentIds.size()-1);
			
			String id = photobookApi.cloneImageTask(cloneSrcId);
			
			// The clone, not the source, is placed on the title page. The next step records the
			// source id on the item so it stays known which photo the title image came from.
			titlePage = photobookApi.addImageToPageTask(photobookId, titlePage, id);
			
			
			//add title page image
			PhotobookManager.getInstance().getCurrentPhotobookItem().setTitlePageImageCloneSrcId(cloneSrcId);
			// Writes the updated title page back into the photobook object that becomes the task
			// result.
			PhotobookManager.getInstance().updatePageInPhotobook(photobook, titlePage);
			
			//get Theme
			if(!PhotobookManager.getInstance().getThemesMap().containsKey(photobook.theme)){
				// A theme is fetched only when the shared map has no entry for its key, so
				// repeated builds with the same theme make the request once.
				ThemeResults tempThemes = api.getThemeTask(photobook.theme);
				PhotobookManager.getInstance().getThemesMap().put(photobook.theme, tempThemes);
			}
			
			// The first build stores the list; later builds append to it, so background photos
			// accumulate across builds on the same item.
			if(mCurrentPhotobookItem.getBackgroundPhotos() == null){
				mCurrentPhotobookItem.setBackgroundPhotos(mBgPhotos);
			}else{
				mCurrentPhotobookItem.addBackgroundPhotos(mBgPhotos);
			}
			
			succeed = photobook;
		} catch (WebAPIException e) {
			e.printStackTrace();
			// The exception is returned rather than handled here, so the error dialog is shown
			// from the UI thread in onPostExecute.
			succeed = e;
		} 

		return succeed;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// values[0] is always 90, the one value published.
		progressBar.setProgress(values[0]);
		tip.setText(R.string.Photobook_Creating_Title_Page);
		
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);

		if (result != null) {
			if (result instanceof Photobook) {
				PhotobookItem photobookItem = PhotobookManager.getInstance()
						.getCurrentPhotobookItem();
				photobookItem.setPhotobook((Photobook) result);
				
				
				Intent intent = new Intent(activity, MPhotobookPreviewActivity.class);
				activity.startActivity(intent);
				activity.finish();
			} else if(result instanceof WebAPIException){
				WebAPIException exception = (WebAPIException) result;
				BaseGeneralAlertDialogFragment.OnClickListener onClickListener = new BaseGeneralAlertDialogFragment.OnClickListener() {
					
					@Override
					public void onClick(
							BaseGeneralAlertDialogFragment dialogFragment, View v) {
						// Dismissing the error clears the selection before the activity closes, so
						// the next attempt starts with no photos chosen.
						PhotobookItem photobookItem = PhotobookManager
								.getInstance()
								.getCurrentPhotobookItem();
						if(photobookItem != null){
							photobookItem.getSelectedPhotos().clear();
						}
						activity.finish();
					}
				};
				exception.handleException(activity, onClickListener);
			}
		}
	}
}
