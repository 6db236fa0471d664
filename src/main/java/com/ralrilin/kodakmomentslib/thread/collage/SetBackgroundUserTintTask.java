/*
 * Applies a user-chosen tint as a page background on the server, picking the collage service or
 * the photobook service by the runtime type of the context. doInBackground returns the updated
 * CollagePage or Photobook, the WebAPIException it caught, or null. onPostExecute sorts these
 * three outcomes, lets an exception handle itself, and otherwise hands the result to the matching
 * activity. A full-screen waiting dialog is shown and dismissed only for the photobook preview
 * activity. The context must be an Activity, since onPostExecute casts it.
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
import com.ralrilin.kodakmomentslib.util.ColorRgb;
import com.ralrilin.kodakmomentslib.widget.WaitingDialogFullScreen;

/**
 * The Object result type lets one return value carry either a domain bean or a WebAPIException, so
 * the UI thread can tell success from failure.
 */
public class SetBackgroundUserTintTask extends AsyncTask<Void, Void, Object> {

    private final String TAG = SetBackgroundUserTintTask.class.getSimpleName();

    /**
     * The two service clients are created lazily on the background thread, and only the one
     * matching the context is ever built.
     */
    private CollageAPI mService;
    private PhotobookAPI pbapi;
    private Context mContext;
    private String pageId;
    private ColorRgb mColorRgb;
    private WaitingDialogFullScreen waitingDialog;

    public SetBackgroundUserTintTask(Context context, String pageId, ColorRgb gb) {
        mContext = context;
        this.pageId = pageId;
        this.mColorRgb = gb;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // This condition must match the one before dismissal in onPostExecute; otherwise a dialog
        // would open that nothing closes, or a dismissal would find nothing to close.
        if (mContext instanceof MPhotobookPreviewActivity)
            showFullScreenWaitingDilog();
    }

    @Override
    protected Object doInBackground(Void... params) {
        Object result = null;

        // A context that is neither activity type skips both branches, so result stays null, which
        // onPostExecute logs as a failure.
        if (mContext instanceof MCollageEditActivity) {
            if (mService == null) {
                mService = new CollageAPI(mContext);
            }

            try {
                CollagePage page = mService.SetBackgroundUserTintTask(pageId,mColorRgb.toHexString());
                result = page == null ? null : page;
            } catch (WebAPIException e) {
                e.printStackTrace();
                // The exception is returned rather than rethrown so that onPostExecute, on the UI
                // thread, can route it to the activity.
                result = e;
            }
        } else if (mContext instanceof MPhotobookPreviewActivity) {
            if (pbapi == null) {
                pbapi = new PhotobookAPI(mContext);
            }

            try {
                String color = mColorRgb.toHexString();
                // White is sent as an empty color
                if (color.equalsIgnoreCase(ColorRgb.getWhiteHexString())) {
                    color = "";
                }
                Photobook phtobk = pbapi.setPhotobookBackgroundWithColor(pageId, color);

                // This writes a static map on the activity class from the background thread, and
                // it runs whenever the call does not throw, even when it returns null.
                MPhotobookPreviewActivity.localyticsEditValues.put("Backgrounds changed", "yes");

                result = phtobk == null ? null : phtobk;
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
        // A finished or finishing activity gets neither a dismissal nor a callback.
        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return;
        }
        // Dismissing before the outcome checks closes the dialog on failure paths too.
        if (mContext instanceof MPhotobookPreviewActivity)
            dismissFullScreenWaitingDialog();
        if (result == null) {
            Log.e(TAG, "Setting layout failed.");
        } else if (result instanceof WebAPIException) {
            Log.e(TAG, "Setting theme failed.");
            if (mContext instanceof BaseNetActivity) {
                ((WebAPIException) result).handleException(mContext);
            }
            // Returning here means the activity is not notified after an API exception.
            return;
        } else {
            Log.i(TAG, "Setting layout succeed.");
            System.gc();
        }

        // This runs for every outcome except an API exception, so the activity also receives a null
        // page or photobook when the call returns nothing.
        if (mContext instanceof MCollageEditActivity) {
            ((MCollageEditActivity) mContext).notifyCollagePageChanged((CollagePage) result);
        } else if (mContext instanceof MPhotobookPreviewActivity) {
            ((MPhotobookPreviewActivity) mContext).notifyPhotobookChanged((Photobook) result);
        }
    }

    /**
     * One dialog instance is reused for the task's life, and the context must be a BaseActivity to
     * reach its support fragment manager.
     */
    public void showFullScreenWaitingDilog() {
        if (waitingDialog == null) {
            waitingDialog = new WaitingDialogFullScreen(mContext, AppConstants.ActivityTheme.DARK, false);
        }
        BaseActivity mActivity = (BaseActivity) mContext;
        waitingDialog.show(mActivity.getSupportFragmentManager(), "mWaitingDialog");
    }

    public void dismissFullScreenWaitingDialog() {
        // The isShowing check makes this a no-op when the dialog was never created or is already
        // closed.
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }
}
