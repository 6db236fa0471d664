/*
 * Adds an already uploaded photo to one hole of a greeting card page on a background thread, then
 * hands the result to a subclass. onPreExecute shows a full-screen waiting dialog. doInBackground
 * polls the photo's upload state until it reports success or failure, then calls the card API and
 * records the returned page in the greeting card manager and the product manager. The outcome
 * travels as one Object, either a GCPage or a WebAPIException, and onPostExecute splits it by type
 * into onFinished.
 */
package com.ralrilin.kodakmomentslib.thread.greetingcard;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.culumus.api.GreetingCardAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCPage;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.manager.GreetingCardManager;
import com.ralrilin.kodakmomentslib.manager.ProductManager;
import com.ralrilin.kodakmomentslib.widget.WaitingDialogFullScreen;

public abstract class GCAddImageTask extends AsyncTask<Void, Void, Object> {
    private final String TAG = GCAddImageTask.class.getSimpleName();
    private BaseActivity mActivity;
    private WaitingDialogFullScreen mWaitingDialog;
    private PhotoInfo mPhoto;
    private GCPage mPage;
    private int holeIndex;

    public GCAddImageTask(Context context, PhotoInfo photo, GCPage page, int holeIndex) {
        // The cast requires the context to be a BaseActivity, which supplies the fragment manager
        // for the dialog and the finishing check.
        this.mActivity = (BaseActivity) context;
        this.mPhoto = photo;
        this.mPage = page;
        this.holeIndex = holeIndex;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mWaitingDialog = new WaitingDialogFullScreen(mActivity, false);
        mWaitingDialog.show(mActivity.getSupportFragmentManager(), TAG);
    }

    @Override
    protected Object doInBackground(Void... params) {
        try {
            boolean uploadSuccess = false;
            boolean uploadFailed = false;
            // Wait until the photo upload has either succeeded or failed
            while (!uploadSuccess && !uploadFailed) {
                if (mPhoto.getPhotoUploadingState().isUploadedSuccess()) {
                    uploadSuccess = true;
                } else if (mPhoto.getPhotoUploadingState().isUploadedFailed()) {
                    uploadFailed = true;
                }
            }

            // A failed upload is returned as an UPLOAD_FAILED exception, so onFinished reports it.
            if (uploadFailed) {
                return WebAPIException.customError("UPLOAD_FAILED");
            }

            GreetingCardAPI api = new GreetingCardAPI(mActivity);
            // The returned page replaces the local copy, so the managers below see the hole filled
            // with this image resource id.
            GCPage newPage = api.addImageToCardTask(mPage.id, holeIndex,
                    mPhoto.getImageResource().id);

            GreetingCardManager.getInstance().replaceCardPage(newPage);
            ProductManager.getInstance().getContentLocalInfoSet().putIfNotExist(newPage);

            return newPage;
        } catch (WebAPIException e) {
            e.printStackTrace();
            return e;
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // When the activity is finishing, the dialog is left shown and onFinished is not called at
        // all.
        if (!mActivity.isFinishing()) {
            mWaitingDialog.dismiss();
            if (o instanceof WebAPIException) {
                onFinished(false, null, (WebAPIException) o);
            } else if (o instanceof GCPage) {
                onFinished(true, (GCPage) o, null);
            }
        }
    }

    /**
     * Called with success, the new page and a null exception, or with failure, a null page and the
     * exception.
     */
    protected abstract void onFinished(boolean success, GCPage page, WebAPIException exception);
}
