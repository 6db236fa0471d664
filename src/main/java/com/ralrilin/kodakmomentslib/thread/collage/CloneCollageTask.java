/*
 * Creates one new collage per RSS entry by cloning the source collage on the server. Each clone is
 * wrapped in a CollageItem that carries copies of the source item's selected photos and its
 * background photo. A waiting dialog covers the work. The built list goes to onSucceed, while the
 * first WebAPIException stops the loop and goes to onFailed instead, and items already built are
 * then not returned.
 */
package com.ralrilin.kodakmomentslib.thread.collage;

import android.os.AsyncTask;

import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.items.CollageItem;
import com.ralrilin.kodakmomentslib.culumus.api.CollageAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.Collage;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.widget.WaitingDialogFullScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * Clone a collage, and if there are selected photos in source collage, add it to new collage.
 *
 */
public abstract class CloneCollageTask extends AsyncTask<Void, Void, Object> {
    private CollageItem mCollageItem;
    private List<RssEntry> mEntries;
    private BaseActivity mActivity;
    private WaitingDialogFullScreen mWaitingDialogFullScreen;

    public CloneCollageTask(BaseActivity activity, CollageItem collageItem, RssEntry entry) {
        this.mActivity = activity;
        this.mCollageItem = collageItem;
        mEntries = new ArrayList<RssEntry>();
        mEntries.add(entry);
    }

    /**
     * The given list is stored as is, so changes made to it before the task runs change which
     * entries are cloned.
     */
    public CloneCollageTask(BaseActivity activity, CollageItem collageItem, List<RssEntry> entries) {
        this.mActivity = activity;
        this.mCollageItem = collageItem;
        mEntries = entries;
    }

    @Override
    protected void onPreExecute() {
        mWaitingDialogFullScreen = new WaitingDialogFullScreen(mActivity, false);
        mWaitingDialogFullScreen.show(mActivity.getSupportFragmentManager(), "CloneCollageTask");
    }

    @Override
    protected Object doInBackground(Void... params) {
        CollageAPI api = new CollageAPI(mActivity);
        Object result = null;
        try {

            ArrayList<CollageItem> newItems = new ArrayList<CollageItem>();
            result = newItems;
            // The result is set to the list before the loop, so with no entries onSucceed receives
            // an empty list.
            for (RssEntry entry : mEntries) {
                // new collage
                Collage collage = api.cloneCollagesTask(mCollageItem.getCollage().id,
                        entry.proDescription.id, true);

                // copy photo set.
                List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
                // When the source has no selection, the new item gets an empty photo list rather
                // than null.
                if (mCollageItem.getSelectedPhotos() != null) {
                    for (PhotoInfo p : mCollageItem.getSelectedPhotos()) {
                        PhotoInfo newPhoto = p.clone();
                        System.out.println("newPhoto1:" + (newPhoto == p));
                        System.out.println("newPhoto2222:" + newPhoto.equals(p));
                        photos.add(newPhoto);
                    }
                }
                CollageItem newItem = new CollageItem(collage, entry, photos);
                // Each new item takes the source item's background photo.
                newItem.setmBgPhoto(mCollageItem.getmBgPhoto());
                newItems.add(newItem);
            }
        } catch (WebAPIException e) {
            e.printStackTrace();
            // The error replaces the partly built list, so onFailed is the only callback for this
            // run.
            result = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // If the activity is finishing, neither callback runs and the dialog is not dismissed.
        if (!mActivity.isFinishing()) {
            mWaitingDialogFullScreen.dismiss();
            if (result instanceof WebAPIException) {
                onFailed((WebAPIException) result);
            } else {
                onSucceed((List<CollageItem>) result);
            }
        }
    }

    protected abstract void onFailed(WebAPIException error);

    protected abstract void onSucceed(List<CollageItem> newItems);
}
