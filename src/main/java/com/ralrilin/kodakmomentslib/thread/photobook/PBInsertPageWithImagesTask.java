/*
 * Adds a new photobook page built from a set of photos once their uploads finish. The constructor
 * rebuilds each photo against the item's product entry. onPreExecute appends the photos to the
 * item's selected photos and starts the activity's upload service. doInBackground polls until
 * every photo has an image resource, clones each image into a background photo, asks the server to
 * insert a page after mPreviousPageId with the image ids as layers, and finds the new page by
 * layer id. The result is the UPLOAD_FAILED marker, a WebAPIException or a ReturnData.
 * onPostExecute rolls back on upload failure, shows an alert, or dispatches to onFailed or
 * onSucceed.
 */
package com.ralrilin.kodakmomentslib.thread.photobook;

import android.os.AsyncTask;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.photobook.MPhotobookPreviewActivity;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.items.PhotobookItem;
import com.ralrilin.kodakmomentslib.culumus.api.PhotobookAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.Photobook;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.PhotobookPage;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.manager.PhotobookManager;
import com.ralrilin.kodakmomentslib.util.Log;
import com.ralrilin.kodakmomentslib.widget.WaitingDialogFullScreen;
import com.ralrilin.kodakmomentslib.widget.mobile.GeneralAlertDialogFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class PBInsertPageWithImagesTask extends AsyncTask<Void, Void, Object> {

    private static final String TAG = "PBInsertPageWithImagesTask";

    private List<PhotoInfo> mAddPhotos;
    private String mPreviousPageId;
    private MPhotobookPreviewActivity mActivity;
    private WaitingDialogFullScreen mWaitDialog;
    private PhotobookItem mPhotobookItem;
    /**
     * Marker returned by doInBackground and matched with equals in onPostExecute, so a failed
     * upload can be told apart from the other result types.
     */
    private static String UPLOAD_FAILED = "UPLOAD_FAILED";

    public PBInsertPageWithImagesTask(MPhotobookPreviewActivity activity, PhotobookItem photobookItem, String previousPageId, List<PhotoInfo> addPhotos) {
        mActivity = activity;
        mPhotobookItem = photobookItem;
        mPreviousPageId = previousPageId;
        // Holds whatever builderPhotoWithRSSEntry returns for each caller photo. The upload states
        // are read from these objects later, not from the caller's list.
        mAddPhotos = new ArrayList<PhotoInfo>();
        for (PhotoInfo photoInfo : addPhotos) {
            PhotoInfo newPhoto = photoInfo.builderPhotoWithRSSEntry(photobookItem.getEntry());
            mAddPhotos.add(newPhoto);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mWaitDialog = new WaitingDialogFullScreen(mActivity);
        mWaitDialog.show(mActivity.getSupportFragmentManager(), "PBInsertPageWithImageTask");
        // When the item has no list yet, mAddPhotos itself becomes its selected list; otherwise
        // the photos are appended to the existing one.
        if(mPhotobookItem.getSelectedPhotos() ==null){
            mPhotobookItem.setSelectedPhotos(mAddPhotos);
        }
        else {
            mPhotobookItem.getSelectedPhotos().addAll(mAddPhotos);
        }

        mActivity.startUploadService();
    }

    @Override
    protected Object doInBackground(Void... params) {


        PhotobookAPI photobookApi = new PhotobookAPI(mActivity);
        boolean taskFinish = false;
        Object result =null;
        Photobook mPhotobook = null;
        PhotobookPage mNewPage = null;
        // Polls every 500 ms with no upper bound. The only exits are all photos uploaded, a failed
        // thumbnail or image upload or a WebAPIException.
        while (!taskFinish) {
            //wait until all images are uploaded
            try {
                // The upload service is started again on every polling pass as well as in
                // onPreExecute.
                mActivity.startUploadService();
                // Assumed ready until a photo without an image resource is found.
                boolean  isRealUploaded = true;
                for (PhotoInfo photoInfo:mAddPhotos) {
                    // A failed thumbnail or full upload on any photo ends the task at once, even
                    // while other photos are still pending, so a failed photo is never waited on.
                    if(AppConstants.PhotoUploadingState.UPLOADED_FAILED.equals(photoInfo.getThumbnailUploadingState())
                            || AppConstants.PhotoUploadingState.UPLOADED_FAILED.equals(photoInfo.getPhotoUploadingState())){
                        result = UPLOAD_FAILED;
                        return result;
                    }
                    // Scanning stops at the first photo without a resource. Photos after it are
                    // not checked for failure until a later pass.
                    if(photoInfo.getImageResource()==null){
                        isRealUploaded = false;
                        break;
                    }
                }
                if(isRealUploaded){

                    //clone images
                    for (PhotoInfo photoInfo:mAddPhotos) {
                        // Each image is cloned on the server, and a cloned PhotoInfo carrying the
                        // clone's id is kept as a background photo. The page layers still use the
                        // original ids: for an image with id A whose clone returns B, the
                        // background photo carries B and layerIds gets A.
                        String clonedId = photobookApi.cloneImageTask(photoInfo.getImageResource().id);
                        PhotoInfo bkPhoto = photoInfo.clone();
                        bkPhoto.getImageResource().id = clonedId;;
                        mPhotobookItem.addBackgroundPhoto(bkPhoto);
                    }

                    List<String> layerIds = new ArrayList<String>();
                    for (PhotoInfo photoInfo : mAddPhotos) {
                        layerIds.add(photoInfo.getImageResource().id);
                    }
                    // Only true when mAddPhotos is empty, because each photo adds exactly one id;
                    // an empty request is reported as an upload failure.
                    if(layerIds.size()==0){
                        result = UPLOAD_FAILED;
                        return result;
                    }
                    mPhotobook = photobookApi.insertPageWithContent2Task(mPhotobookItem.getPhotobook().id, mPreviousPageId, layerIds);
                    //get return page by photos
                    for (String layerId:layerIds) {
                        // The first layer id found in the returned photobook identifies the new
                        // page. If none matches, mNewPage stays null and is still passed on in
                        // ReturnData.
                        mNewPage = PhotobookManager.getInstance().findPageByLayerId(mPhotobook, layerId);
                        if(mNewPage!=null){
                            break;
                        }
                    }
                    taskFinish = true;
                }else{
                    try {
                        // Waits 500 ms between polls. An interruption is only logged and polling
                        // continues.
                        Thread.sleep(500l);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (WebAPIException e) {
                // Any WebAPIException from a clone or the insert ends the task. Background photos
                // added before the failure stay on the item.
                result = e;
                Log.e(TAG, e);
                return result;
            }
        }
        result = new ReturnData(mPhotobook, mNewPage);
        return result;

    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The rollback runs even when the activity is finishing, so the item drops these photos
        // whatever state the activity is in.
        if (UPLOAD_FAILED.equals(result)) {
            mPhotobookItem.getSelectedPhotos().removeAll(mAddPhotos);
        }
        // When the activity is finishing, the alert is not shown and neither onSucceed nor
        // onFailed runs.
        if (!mActivity.isFinishing()) {
            mWaitDialog.dismiss();
            if (UPLOAD_FAILED.equals(result)) {
                // upload images error
                GeneralAlertDialogFragment fragment = new GeneralAlertDialogFragment(mActivity, true)
                        .setMessage(R.string.image_load_wrong)
                        .setPositiveButton(R.string.Common_OK, null);
                fragment.show(mActivity.getSupportFragmentManager(), "upload error");
            } else if (result instanceof WebAPIException) {
                onFailed((WebAPIException) result);
            } else if (result instanceof ReturnData) {
                ReturnData data = (ReturnData) result;
                onSucceed(data.book, data.addedPage);
            }
        }
    }

    protected abstract void onSucceed(Photobook book, PhotobookPage addedPage);

    protected abstract void onFailed(WebAPIException e);

    /**
     * Pairs the updated photobook with the page found for the new photos; addedPage may be null.
     */
    private class ReturnData {
        Photobook book;
        PhotobookPage addedPage;

        public ReturnData(Photobook book, PhotobookPage addedPage) {
            this.book = book;
            this.addedPage = addedPage;
        }

    }

}
