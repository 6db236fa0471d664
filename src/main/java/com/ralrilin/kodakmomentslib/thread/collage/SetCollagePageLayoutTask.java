/*
 * Sends a layout choice for one collage page to the collage service and reports the outcome to the
 * edit activity. The background step returns the new CollagePage, the WebAPIException it caught,
 * or null. The UI step logs the outcome, closes the activity's waiting dialog on failure and lets
 * an exception handle itself. It then notifies the activity whatever the outcome. No dialog is
 * opened by this task.
 */
package com.ralrilin.kodakmomentslib.thread.collage;

import android.os.AsyncTask;
import android.util.Log;

import com.ralrilin.kodakmomentslib.activity.BaseNetActivity;
import com.ralrilin.kodakmomentslib.activity.collageedit.MCollageEditActivity;
import com.ralrilin.kodakmomentslib.culumus.api.CollageAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.CollagePage;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;

public class SetCollagePageLayoutTask extends AsyncTask<Void, Void, Object> {

    private final String TAG = SetCollagePageLayoutTask.class.getSimpleName();

    private CollageAPI mService;
    private MCollageEditActivity activity;
    private String pageId;
    private String layoutId;
    private boolean isAlternates;

    public SetCollagePageLayoutTask(MCollageEditActivity act, String pageId, String layoutId, boolean isAlternates) {
        this.activity = act;
        this.pageId = pageId;
        this.layoutId = layoutId;
        this.isAlternates = isAlternates;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Void... params) {
        if (mService == null) {
            mService = new CollageAPI(activity);
        }
        CollagePage page = null;
        try {
            page = mService.setCollagePageLayoutTask(pageId, layoutId, isAlternates);
        } catch (WebAPIException e) {
            e.printStackTrace();
            // Returning the exception itself lets onPostExecute tell a service error apart from an
            // empty response.
            return e;
        }

        // Null covers an empty response; a service error is returned as the exception.
        return page == null ? null : page;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        // Once the activity is finishing, no dialog is dismissed and no callback runs.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (result == null) {
            Log.e(TAG, "Setting layout failed.");
            // Only the two failure branches dismiss the activity's waiting dialog; the success
            // branch leaves it alone.
            activity.waitingDialogDismiss();
        } else if (result instanceof WebAPIException) {
            Log.e(TAG, "Setting theme failed.");
            activity.waitingDialogDismiss();
            if (activity instanceof BaseNetActivity) {
                ((WebAPIException) result).handleException(activity);
            }
        } else {
            Log.i(TAG, "Setting layout succeed.");
            System.gc();
        }

        if (activity instanceof MCollageEditActivity) {
            // The notification runs for every outcome, and anything that is not a CollagePage
            // becomes null; for example, a WebAPIException result leads to
            // notifyCollagePageChanged(null) after handleException.
            activity.notifyCollagePageChanged(result instanceof CollagePage ? (CollagePage) result : null);
        }

    }
}
