/*
 * Sets a chosen image as a page's background, for either the collage editor or the photobook
 * preview, and picks the API by the context's runtime type. The waiting dialog appears only for
 * the photobook preview. doInBackground returns the updated CollagePage or Photobook, null, or a
 * caught WebAPIException. onPostExecute passes an exception to its handler and stops there, and
 * otherwise notifies the matching activity with the result. A context of any other type makes no
 * API call, and its null result is only logged.
 */
package com.ralrilin.kodakmomentslib.thread.collage;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.activity.BaseNetActivity;
import com.ralrilin.kodakmomentslib.activity.collageedit.MCollageEditActivity;
import com.ralrilin.kodakmomentslib.activity.photobook.MPhotobookPreviewActivity;
import com.ralrilin.kodakmomentslib.culumus.api.CollageAPI;
import com.ralrilin.kodakmomentslib.culumus.api.PhotobookAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.CollagePage;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.Photobook;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.widget.WaitingDialogFullScreen;

public class SetBackgroundImageTask extends AsyncTask<Void, Void, Object> {
    private final String TAG = SetBackgroundImageTask.class.getSimpleName();
    private Context mContext;
    private String pageId;
    private String imageId;

    private WaitingDialogFullScreen waitingDialog;
    /**
     * Both API clients are created on first use, each only in the branch for its activity type.
     */
    private PhotobookAPI pbapi;
    private CollageAPI mService;

    public SetBackgroundImageTask(Context context, String page, String imgId) {
        mContext = context;
        pageId = page;
        imageId = imgId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mContext instanceof MPhotobookPreviewActivity) {
            // show waiting dialog
            showFullScreenWaitingDilog();
        }
    }

    @Override
    protected Object doInBackground(Void... params) {
        Object result = null;
        // The context's type decides whether the ids go to the collage API or the photobook API.
        if (mContext instanceof MCollageEditActivity) {
            if (mService == null)
                mService = new CollageAPI(mContext);

            // The exception is printed and passed to onPostExecute as the result.
            try {
            	CollagePage page = mService.setCollageBackgroundImageTask(pageId, imageId);
                if (page == null) {

                    result = null;
                } else {
                    result = page;
                }

            } catch (WebAPIException e) {

                e.printStackTrace();
                result = e;
            }
        } else if (mContext instanceof MPhotobookPreviewActivity) {

            if (pbapi == null)
                pbapi = new PhotobookAPI(mContext);

            try {
                Photobook mPhotobook = pbapi.setPhotobookBackgroundWithImage(pageId, imageId);
                // The background-change flag is set before the null check, so any call that
                // returns without throwing records it.
                MPhotobookPreviewActivity.localyticsEditValues.put("Backgrounds changed", "yes");
                if (mPhotobook == null) {

                    result = null;
                } else {
                    result = mPhotobook;
                }

            } catch (WebAPIException e) {

                e.printStackTrace();
                result = e;
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mContext != null) {
            // A finishing activity gets no dialog dismissal and no result handling.
            if (!((Activity) mContext).isFinishing()) {
                // The dialog exists only for the photobook preview, matching onPreExecute.
                if (mContext instanceof MPhotobookPreviewActivity) {
                    dismissFullScreenWaitingDialog();
                }
                if (result == null) {
                    Log.e(TAG, "Setting layout failed.");
                } else if (result instanceof WebAPIException) {
                    Log.e(TAG, "Setting theme failed.");
                    // Exception handling is delegated only for a BaseNetActivity; any other
                    // context only logs the error.
                    if (mContext instanceof BaseNetActivity) {
                        ((WebAPIException) result).handleException(mContext);
                    }
                    // Returning here skips the notification below when the API call threw.
                    return;
                } else {
                    Log.i(TAG, "Setting layout succeed.");

                    System.gc();
                }

                // The notification runs for every outcome except an API exception, so the activity
                // also receives null when the call returns nothing.
                if (mContext instanceof MCollageEditActivity) {
                    ((MCollageEditActivity) mContext).notifyCollagePageChanged((CollagePage)result);
                } else if (mContext instanceof MPhotobookPreviewActivity) {
                    ((MPhotobookPreviewActivity) mContext).notifyPhotobookChanged((Photobook)result);
                }
            }

        }

    }

    /**
     * Creates the dialog on first use and reuses it afterwards. The context must be a BaseActivity
     * for the cast that gets the fragment manager.
     */
    public void showFullScreenWaitingDilog() {
        if (null == waitingDialog) {
            waitingDialog = new WaitingDialogFullScreen(mContext, AppConstants.ActivityTheme.DARK,
                    false);
        }
        BaseActivity mActivity = (BaseActivity) mContext;
        waitingDialog.show(mActivity.getSupportFragmentManager(), "mWaitingDialog");
    }

    /**
     * Does nothing if the dialog was never created or is no longer showing.
     */
    public void dismissFullScreenWaitingDialog() {
        if (null != waitingDialog) {
            if (waitingDialog.isShowing())
                waitingDialog.dismiss();
        }
    }
}
