/*
 * Creates a new collage from an RSS entry's product description while a modal waiting dialog is
 * shown, then opens image selection. doInBackground creates the collage and makes it the current
 * CollageItem. It caches the motif's layout styles and the theme results in CollageManager's maps
 * when they are not yet present, then applies the first shuffle settings, or empty ones if there
 * are none. It returns true on success or the caught WebAPIException. onPostExecute dismisses the
 * dialog and either lets the exception handle itself or sets the collage flow type and starts
 * MImageSelectionMainActivity, but only while the activity is not finishing.
 */
package com.ralrilin.kodakmomentslib.thread.collage;

import android.content.Intent;
import android.os.AsyncTask;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.activity.imageselection.MImageSelectionMainActivity;
import com.ralrilin.kodakmomentslib.bean.CollageShufflePlaylist;
import com.ralrilin.kodakmomentslib.bean.items.CollageItem;
import com.ralrilin.kodakmomentslib.culumus.api.CollageAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.Collage;
import com.ralrilin.kodakmomentslib.culumus.bean.content.LayoutStyle;
import com.ralrilin.kodakmomentslib.culumus.bean.content.ThemeResults;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.manager.CollageManager;
import com.ralrilin.kodakmomentslib.widget.WaitingDialog;

import java.util.List;

public class CreateCollageTask extends AsyncTask<Void, Void, Object> {
	private BaseActivity mActivity;
	private RssEntry mRssEntry;
	private WaitingDialog mWaitingDialog;

	public CreateCollageTask(BaseActivity activity, RssEntry mRssEntry) {
		mActivity = activity;
		this.mRssEntry = mRssEntry;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is created with false as its second argument and is shown through the
		// activity's support fragment manager under a fixed tag.
		mWaitingDialog = new WaitingDialog(mActivity, false, R.string.Common_please_wait);
		mWaitingDialog.show(mActivity.getSupportFragmentManager(), "CreateCollageTask");
	}

	@Override
	protected Object doInBackground(Void... params) {
		CollageAPI api = new CollageAPI(mActivity);
		Object o = null;
		try {
			// The collage is created from the product description id with two empty strings and
			// false as the remaining arguments.
			Collage collage = api.createCollageTask(mRssEntry.proDescription.id, "", "",
					false);

			// The new item becomes current before the later calls, so it stays current even if a
			// later request throws.
			CollageItem collageItem = CollageManager.getInstance().newCollageItem(collage, mRssEntry, null);
			CollageManager.getInstance().setCurrentCollageItem(collageItem);

			// The motif and theme lookups are cached by id, so repeated creations with the same
			// motif or theme skip those requests.
			if (!CollageManager.getInstance().getLayoutStyleListMap().containsKey(collage.motifIdSelected.id)) {
				List<LayoutStyle> listLayout = api.getMotifTask(collage.motifIdSelected.id);
				CollageManager.getInstance().getLayoutStyleListMap().put(collage.motifIdSelected.id, listLayout);
			}

			if (!CollageManager.getInstance().getThemesMap().containsKey(collage.theme)) {
				ThemeResults themes = api.getThemeTask(collage.theme);
				CollageManager.getInstance().getThemesMap().put(collage.theme, themes);
			}

			CollageShufflePlaylist playlist = new CollageShufflePlaylist();
			CollageShufflePlaylist.ShuffleParams shuffleParams = playlist.first();
			// With no shuffle params in the playlist, empty strings are sent for style, tint and
			// texture. Either way, the returned page replaces the collage's page.
			if (shuffleParams == null) {
				collage.page = api.setCollageShuffleParams(collage.page.id, "", "", "", true);
			} else {
				collage.page = api.setCollageShuffleParams(collage.page.id, shuffleParams.styleId,
						shuffleParams.tintColor, shuffleParams.textureId, true);
			}

			o = true;
		} catch (WebAPIException e) {
			o = e;
			e.printStackTrace();
		}

		return o;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
		// Runs on the UI thread for each publishProgress call and starts the activity's upload
		// service.
		mActivity.startUploadService();
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// If the activity is finishing, neither the dialog dismissal nor the navigation happens.
		if (mActivity != null && !mActivity.isFinishing()) {
			mWaitingDialog.dismiss();
			if (result instanceof WebAPIException) {
				((WebAPIException) result).handleException(mActivity);
			} else {
				KM2Application.getInstance().setFlowType(AppConstants.FlowType.COLLAGE);
				mActivity.startActivity(new Intent(mActivity, MImageSelectionMainActivity.class));
			}
		}
	}
}
