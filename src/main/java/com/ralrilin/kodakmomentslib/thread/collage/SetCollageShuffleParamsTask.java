/*
 * Applies one set of shuffle parameters (style, tint, texture) to a collage page through the
 * collage service while a full-screen waiting dialog covers the screen. Subclasses supply
 * onSucceed, which runs on the UI thread only when the service returned a page. Null results and
 * caught WebAPIExceptions are logged, and an exception also gets its handleException call when the
 * context is a BaseNetActivity. The dialog opens in onPreExecute and closes in onPostExecute
 * before the outcome is examined.
 */
package com.ralrilin.kodakmomentslib.thread.collage;

import android.os.AsyncTask;
import android.util.Log;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.activity.BaseNetActivity;
import com.ralrilin.kodakmomentslib.bean.CollageShufflePlaylist;
import com.ralrilin.kodakmomentslib.culumus.api.CollageAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.CollagePage;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.widget.WaitingDialogFullScreen;

/**
 * Abstract, so callers must subclass it to say what happens with a successfully shuffled page.
 */
public abstract class SetCollageShuffleParamsTask extends AsyncTask<Void, Void, Object> {

    private final String TAG = SetCollageShuffleParamsTask.class.getSimpleName();

    private BaseActivity mContext;
    private CollageAPI mService;
    private String mPageId;
    /**
     * Its style, tint and texture fields are read directly in doInBackground, so it must be
     * non-null when the task runs.
     */
    private CollageShufflePlaylist.ShuffleParams mShuffleParams;
    private WaitingDialogFullScreen waitingDialog;

    public SetCollageShuffleParamsTask(BaseActivity context, String pageId, CollageShufflePlaylist.ShuffleParams params) {
        mContext = context;
        mPageId = pageId;
        mShuffleParams = params;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.i(TAG, "Start shuffle...");
        showFullScreenWaitingDilog();
    }

    @Override
    protected Object doInBackground(Void... params) {
        Object result = null;

        if (mService == null) {
            mService = new CollageAPI(mContext);
        }

        try {
            // The trailing boolean is always passed as true by this task.
            CollagePage page = mService.setCollageShuffleParams(mPageId, mShuffleParams.styleId, mShuffleParams.tintColor, mShuffleParams.textureId, true);
            result = page == null ? null : page;
        } catch (WebAPIException e) {
            result = e;
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Returning here also skips the dialog dismissal and any callback.
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        dismissFullScreenWaitingDialog();
        if (result == null) {
            Log.e(TAG, "Setting shuffle failed.");
        } else if (result instanceof WebAPIException) {
            Log.e(TAG, "Setting shuffle failed.");
            if (mContext instanceof BaseNetActivity) {
                ((WebAPIException) result).handleException(mContext);
            }
        } else {
            Log.i(TAG, "Setting shuffle succeed.");
            // The cast holds because the only other non-null value doInBackground can return is a
            // WebAPIException, handled above.
            onSucceed((CollagePage) result);
        }
    }

    /**
     * Called on the UI thread with a non-null page, after the dialog is dismissed; never called on
     * failure.
     */
    protected abstract void onSucceed(CollagePage page);

    /**
     * One dialog instance is kept per task and shown under a fixed fragment tag.
     */
    public void showFullScreenWaitingDilog() {
        if (waitingDialog == null) {
            waitingDialog = new WaitingDialogFullScreen(mContext, AppConstants.ActivityTheme.DARK, false);
        }
        waitingDialog.show(mContext.getSupportFragmentManager(), "mWaitingDialog");
    }

    public void dismissFullScreenWaitingDialog() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }
}
