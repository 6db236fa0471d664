/*
 * Runs a photobook creation request off the UI thread and turns the server's answer into a
 * PhotobookItem that PhotobookManager holds as the current item. onPreExecute shows a full-screen
 * waiting dialog. doInBackground returns either the new Photobook or the caught WebAPIException as
 * a plain Object. onPostExecute branches on that object's runtime type and calls the subclass's
 * onSucceed or onFailed, then dismisses the dialog unless the activity is finishing.
 */
package com.ralrilin.kodakmomentslib.thread.photobook;

import android.os.AsyncTask;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.items.PhotobookItem;
import com.ralrilin.kodakmomentslib.culumus.api.PhotobookAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.config.PhotobookConfigEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.Photobook;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.manager.PhotobookManager;
import com.ralrilin.kodakmomentslib.widget.WaitingDialogFullScreen;

import java.util.ArrayList;
import java.util.List;

public abstract class PBCreatePhotobookTask extends AsyncTask<Void, Void, Object> {

    private PhotobookConfigEntry photobookConfigEntry;
    private WaitingDialogFullScreen mWaitingDialogFullScreen;
    private BaseActivity mActivity;

    public PBCreatePhotobookTask(BaseActivity activity, PhotobookConfigEntry photobookConfigEntry) {
        mActivity = activity;
        this.photobookConfigEntry = photobookConfigEntry;
    }

    @Override
    protected void onPreExecute() {
        mWaitingDialogFullScreen = new WaitingDialogFullScreen(mActivity, false);
        mWaitingDialogFullScreen.show(mActivity.getSupportFragmentManager(), "PBCreatePhotobookTask");
    }

    @Override
    protected Object doInBackground(Void... params) {
        PhotobookAPI photobookApi = new PhotobookAPI(mActivity);
        // Declared as Object so one value can carry either the success result or the exception to
        // onPostExecute, since AsyncTask has no separate error channel.
        Object result;
        try {
            Photobook mPhotobook = photobookApi.createPhotobookTask(photobookConfigEntry.productIdentifier);
            result = mPhotobook;
        } catch (WebAPIException e) {
            result = e;
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // With a null result neither callback runs, and only the dialog dismissal below applies.
        if (result != null) {
            if (result instanceof WebAPIException) {
                onFailed((WebAPIException) result);
            } else if (result instanceof Photobook) {
                Photobook mPhotobook = (Photobook) result;
                // The new item starts with an empty photo list.
                List<PhotoInfo> photos =  new ArrayList<PhotoInfo>();
                // The product entry is looked up only in the first catalog, so at least one
                // catalog must be loaded or get(0) throws.
                RssEntry entry = KM2Application.getInstance().getCatalogs().get(0).getProductEntry(photobookConfigEntry.productIdentifier);
                PhotobookItem photobookItem = new PhotobookItem(mPhotobook,entry,photos);
                // The item is registered as current before its image adjustment is set, so the
                // manager and onSucceed share the same object.
                PhotobookManager.getInstance().setCurrentPhotobookItem(photobookItem);
                photobookItem.setImageadjustment(PhotobookManager.getInstance().getImageadjustment(mPhotobook));
                onSucceed(photobookItem);
            }
        }
        // Skipped once the activity is finishing; the callbacks above have already run by then.
        if (!mActivity.isFinishing()) {
            mWaitingDialogFullScreen.dismiss();
        }
    }


    protected abstract void onSucceed(PhotobookItem photobookItem);

    protected abstract void onFailed(WebAPIException e);
}
