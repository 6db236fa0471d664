/*
 * Sets a layout style on one collage page through the collage service and passes the updated
 * CollagePage to the edit activity's layout-change callback. Results take one of three forms: the
 * page, a caught WebAPIException, or null. Failures close the activity's waiting dialog and, for
 * an exception, run its handleException. Success calls notifyCollagePageLayoutChanged without
 * dismissing anything here.
 */
package com.ralrilin.kodakmomentslib.thread.collage;

import android.os.AsyncTask;
import android.util.Log;

import com.ralrilin.kodakmomentslib.activity.BaseNetActivity;
import com.ralrilin.kodakmomentslib.activity.collageedit.MCollageEditActivity;
import com.ralrilin.kodakmomentslib.culumus.api.CollageAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.CollagePage;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;

public class SetPageLayoutStyleTask extends AsyncTask<Void, Void, Object> {

    private final String TAG = SetPageLayoutStyleTask.class.getSimpleName();

    private CollageAPI mService;
    /**
     * Typed as the edit activity, so the dialog and notification calls need no cast.
     */
    private MCollageEditActivity activity;
    private String pageId;
    private String layoutStyleId;
    private boolean isAlternates;

    public SetPageLayoutStyleTask(MCollageEditActivity act, String pageId, String layoutStyleId, boolean isAlternates) {
        this.activity = act;
        this.pageId = pageId;
        this.layoutStyleId = layoutStyleId;
        this.isAlternates = isAlternates;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.i(TAG, "Start SetPageLayoutStyle...");
    }

    @Override
    protected Object doInBackground(Void... params) {
        Object result = null;

        if (mService == null) {
            mService = new CollageAPI(activity);
        }

        try {
            CollagePage page = mService.setPageLayoutStyleTask(pageId, layoutStyleId, isAlternates);
            result = page == null ? null : page;
        } catch (WebAPIException e) {
            // The exception is returned as the result so onPostExecute can separate a service
            // error from an empty response.
            result = e;
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        // A finishing activity gets no dialog dismissal and no callback.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (result == null) {
            Log.e(TAG, "Setting shuffle failed.");
            // Only the failure branches dismiss the activity's waiting dialog.
            activity.waitingDialogDismiss();
        } else if (result instanceof WebAPIException) {
            Log.e(TAG, "Setting shuffle failed.");
            activity.waitingDialogDismiss();
            if (activity instanceof BaseNetActivity) {
                ((WebAPIException) result).handleException(activity);
            }
        } else {
            Log.i(TAG, "Setting shuffle succeed.");
            if (activity instanceof MCollageEditActivity) {
                // Reached only with a non-null, non-exception result, so the cast to CollagePage
                // holds.
                activity.notifyCollagePageLayoutChanged((CollagePage) result);
            }
            System.gc();
        }
    }
}
