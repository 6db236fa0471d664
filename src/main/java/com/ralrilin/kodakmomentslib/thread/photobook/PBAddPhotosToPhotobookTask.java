/*
 * Sends the ids of the current photobook's selected photos to the server to add them to the book.
 * On success it opens the preview screen and closes the calling activity. onPreExecute collects
 * the book id and content ids from PhotobookManager's current item on the UI thread, so the
 * background step makes only the network call.
 */
package com.ralrilin.kodakmomentslib.thread.photobook;

import android.content.Intent;
import android.os.AsyncTask;

import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.activity.photobook.MPhotobookPreviewActivity;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.items.PhotobookItem;
import com.ralrilin.kodakmomentslib.culumus.api.PhotobookAPI;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.manager.PhotobookManager;

import java.util.ArrayList;
import java.util.List;

public class PBAddPhotosToPhotobookTask extends AsyncTask<Void, Void, Boolean> {

	private BaseActivity activity;
	private PhotobookAPI photobookApi;
	private String photobookId;
	private List<String> contentIds;
	
	public PBAddPhotosToPhotobookTask(BaseActivity activity) {
		this.activity = activity;
		this.photobookApi = new PhotobookAPI(activity);
	}
	
	@Override
	protected void onPreExecute() {
		// A new list is built on each execution, so ids never carry over from an earlier run.
		contentIds = new ArrayList<String>();
		PhotobookItem photobookItem = PhotobookManager.getInstance().getCurrentPhotobookItem();
		photobookId = photobookItem.getPhotobook().id;
		List<PhotoInfo> selectedPhotos = photobookItem.getSelectedPhotos();
		for (PhotoInfo photoInfo : selectedPhotos) {
			// Every selected photo must already have an image resource; its id is what the server
			// receives.
			contentIds.add(photoInfo.getImageResource().id);
		}
		super.onPreExecute();
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		boolean succeed = false;
		try {
			succeed = photobookApi.addPhotosToBookTask(photobookId, contentIds);
		} catch (WebAPIException e) {
			// A failure is only logged, and false is returned, so onPostExecute does nothing and
			// the user stays on the current screen.
			e.printStackTrace();
		}
		return succeed;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// The result is never null here, because doInBackground returns a primitive boolean that
		// is boxed.
		if(result.booleanValue()){
			Intent intent = new Intent(activity, MPhotobookPreviewActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
	}
}
