/*
 * Adds a set of photos to a collage page on the server once they have finished uploading. The
 * constructor stores what builderPhotoWithRSSEntry returns for each photo and appends those photos
 * to the item's selected photos right away. onPreExecute shows a full-screen waiting dialog.
 * doInBackground polls until every photo has an image resource, clones each image as a background
 * photo kept in CollageManager, and then inserts the image ids into the page. onPostExecute
 * reports through onFinished, and on UPLOAD_FAILED it removes the photos added by the constructor.
 */
package com.ralrilin.kodakmomentslib.thread.collage;

import android.os.AsyncTask;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.items.CollageItem;
import com.ralrilin.kodakmomentslib.culumus.api.CollageAPI;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.CollagePage;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMConfig;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.manager.CollageManager;
import com.ralrilin.kodakmomentslib.manager.KMConfigManager;
import com.ralrilin.kodakmomentslib.util.Log;
import com.ralrilin.kodakmomentslib.widget.WaitingDialogFullScreen;
import com.ralrilin.kodakmomentslib.widget.mobile.GeneralAlertDialogFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class AddImagesToCollageTask extends AsyncTask<Void, Void, Object> {
    private static final String TAG = "AddImagesToCollageTask";
    private List<PhotoInfo> mPhotos;
    private List<PhotoInfo> mBgPhotos;
    private CollageItem mCollageItem;
    private BaseActivity mActivity;
    private WaitingDialogFullScreen mWaitingDialog;
    public static final String UPLOAD_FAILED = "UPLOAD_FAILED";
    private AppConstants.ActivityTheme mActivityTheme;

    public AddImagesToCollageTask(BaseActivity activity, AppConstants.ActivityTheme activityTheme, CollageItem item,
            List<PhotoInfo> photos) {
        super();
        mActivity = activity;
        this.mCollageItem = item;
        this.mActivityTheme = activityTheme;
        mPhotos = new ArrayList<PhotoInfo>();
        mBgPhotos = new ArrayList<>();
        for (PhotoInfo photo : photos) {
            mPhotos.add(photo.builderPhotoWithRSSEntry(mCollageItem.getEntry()));
        }
        // The item's selection changes here, before the task runs. onPostExecute undoes this only
        // for the UPLOAD_FAILED error, so other failures leave these photos selected.
        if (mCollageItem.getSelectedPhotos() == null) {
            mCollageItem.setSelectedPhotos(mPhotos);
        } else {
            mCollageItem.getSelectedPhotos().addAll(mPhotos);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The upload service is started here and again on every polling pass in doInBackground.
        mActivity.startUploadService();
        mWaitingDialog = new WaitingDialogFullScreen(mActivity, this.mActivityTheme, false);
        mWaitingDialog.show(mActivity.getSupportFragmentManager(), "CreateCollageTask");
    }

    @Override
    protected Object doInBackground(Void... params) {
        CollageAPI api = new CollageAPI(mActivity);
        boolean executed = false;
        Object result = null;
        // The loop ends only when the insert succeeds or a WebAPIException is thrown. Any other
        // exception leaves doInBackground without a result.
        do {
            try {
                mActivity.startUploadService();
                boolean isUploaded = true;
                // Photos are checked in order and the scan stops at the first one without an image
                // resource. A failed photo later in the list is only seen once the earlier photos
                // have resources.
                for (PhotoInfo photo : mPhotos) {
                    // stop if a photo failed to upload.
                    if (AppConstants.PhotoUploadingState.UPLOADED_FAILED.equals(photo
                            .getPhotoUploadingState())) {
                        throw WebAPIException.customError(UPLOAD_FAILED);
                    }
                    if (photo.getImageResource() == null) {
                        isUploaded = false;
                        break;
                    }
                }
                if (isUploaded) {
                    List<String> contents = new ArrayList<String>();
                    // Each uploaded image is cloned on the server. The clone's id replaces the id
                    // on a cloned PhotoInfo, which becomes a background photo, while the page
                    // content keeps the original ids.
                    for (PhotoInfo photo : mPhotos) {
                        contents.add(photo.getImageResource().id);
                        // create bg photos.
                        GeneralAPI generalApi = new GeneralAPI(mActivity);
                        String bgid = generalApi.cloneImageTask(photo.getImageResource().id);
                        PhotoInfo bgImage = photo.clone();
                        bgImage.getImageResource().id = bgid;
                        mBgPhotos.add(bgImage);

                    }
                    // When no background list exists yet, mBgPhotos itself becomes the manager's
                    // list. Otherwise its entries are appended.
                    if (CollageManager.getInstance().getBackgroundPhotos() == null) {
                        CollageManager.getInstance().setBackgroundPhotos(mBgPhotos);
                    } else {
                        CollageManager.getInstance().addBackgroundPhotos(mBgPhotos);
                    }
                    // The value returned by insertContentTask becomes the task result.
                    // onPostExecute reacts only to a CollagePage or a WebAPIException, so any
                    // other value produces no callback.
                    result = api.insertContentTask(mCollageItem.getCollage().page.id, contents, true);
                    // This config fetch runs only after a successful insert, and its return value
                    // is not used here.
                    KMConfigManager.getInstance().getConfigs(KMConfig.Property.COLLAGE_SHUFFLE_PLAY_LIST);
                    executed = true;
                } else {
                    try {
                        // While images are still missing, the task retries every 500 ms. An
                        // interrupt is printed and polling continues.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    executed = false;
                }
            } catch (WebAPIException e) {
                result = e;
                Log.e(TAG, e);
                return result;
            }
        } while (!executed);
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // If the activity is finishing, the dialog is left as is and onFinished is never called.
        if (!mActivity.isFinishing()) {
            mWaitingDialog.dismiss();
            if (result instanceof WebAPIException) {
                WebAPIException error = (WebAPIException) result;
                if (error.isCustomError() && error.getCode().equals(UPLOAD_FAILED)) {
                    // Removal relies on PhotoInfo equality with the objects the constructor
                    // appended.
                    mCollageItem.getSelectedPhotos().removeAll(mPhotos);
                    new GeneralAlertDialogFragment(mActivity, true).setMessage(R.string.Task_No_Internet)
                            .setPositiveButton(R.string.Common_OK, null)
                            .show(mActivity.getSupportFragmentManager(), "upload error");
                    onFinished(false, null, (WebAPIException) result);
                } else {
                    onFinished(false, null, (WebAPIException) result);
                }
            } else if (result instanceof CollagePage) {
                onFinished(true, (CollagePage) result, null);
            }
        }
    }

    /**
     * @param succeed Whether succeed to add photos.
     * @param detail The collage page with photos added successfully. If failed, it would be null.
     * @param error If succeed, it's NULL.
     */
    protected abstract void onFinished(boolean succeed, CollagePage detail, WebAPIException error);
}
