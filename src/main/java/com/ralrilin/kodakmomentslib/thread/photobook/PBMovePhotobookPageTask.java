/*
 * Moves one photobook page to a new position through a single server call made off the UI thread,
 * with a waiting dialog shown in onPreExecute. doInBackground returns either movePage2Task's
 * result or the caught WebAPIException. onPostExecute dismisses the dialog and calls onFailed or
 * onSucceed, and does neither once the activity is finishing.
 */
package com.ralrilin.kodakmomentslib.thread.photobook;

import android.os.AsyncTask;

import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.culumus.api.PhotobookAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.Photobook;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.widget.WaitingDialogFullScreen;

public abstract class PBMovePhotobookPageTask extends AsyncTask<Void, Void, Object> {
    BaseActivity mActivity;
    WaitingDialogFullScreen mWaitDialog;
    /**
     * Passed unchanged to movePage2Task in this order: book, source page, target page.
     */
    String mBookId, mFromPageId, mToPageId;

    public PBMovePhotobookPageTask(BaseActivity activity, String photoBookId, String fromPageId, String toPageId) {
        mActivity = activity;
        mBookId = photoBookId;
        mFromPageId = fromPageId;
        mToPageId = toPageId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mWaitDialog = new WaitingDialogFullScreen(mActivity);
        mWaitDialog.show(mActivity.getSupportFragmentManager(), "PBMovePhotobookPageTask");
    }

    @Override
    protected Object doInBackground(Void... params) {
        PhotobookAPI api = new PhotobookAPI(mActivity);
        Object result;
        try {
            result = api.movePage2Task(mBookId, mFromPageId, mToPageId);
        } catch (WebAPIException e) {
            e.printStackTrace();
            result = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (!mActivity.isFinishing()) {
            mWaitDialog.dismiss();
            if (result instanceof WebAPIException) {
                onFailed((WebAPIException) result);
            } else {
                // Any result that is not an exception is cast to Photobook, so a null result
                // reaches onSucceed as null.
                onSucceed(((Photobook) result));
            }
        }
    }

    protected abstract void onSucceed(Photobook book);

    protected abstract void onFailed(WebAPIException e);

}
