/*
 * Changes the theme of a whole collage through the collage service and, on success, passes the
 * returned Collage to the edit activity. A full-screen waiting dialog opens in onPreExecute for
 * every context and closes in onPostExecute. The background step returns the Collage, a caught
 * WebAPIException, or null, and only a Collage reaches notifyCollageChanged. An exception gets its
 * own handleException call when the context is a BaseNetActivity.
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
import com.ralrilin.kodakmomentslib.culumus.api.CollageAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.Collage;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.widget.WaitingDialogFullScreen;

public class SetCollageThemeTask extends AsyncTask<Void, Void, Object> {

    private final String TAG = SetCollageThemeTask.class.getSimpleName();

    private CollageAPI mService;
    /**
     * Declared as a Context but cast to Activity in onPostExecute and to BaseActivity when the
     * dialog is shown, so it must be both.
     */
    private Context mContext;
    private String mCollageId;
    private String mThemeId;
    /**
     * Forwarded unchanged to the service call.
     */
    private boolean mIsAlternates;
    private WaitingDialogFullScreen waitingDialog;

    public SetCollageThemeTask(Context context, String collageId, String themeId, boolean isAlternates) {
        mContext = context;
        mCollageId = collageId;
        mThemeId = themeId;
        mIsAlternates = isAlternates;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.i(TAG, "Start set theme...");
        // The dialog is shown for any context here, so it must be dismissed on every path through
        // onPostExecute except the finishing guard.
        showFullScreenWaitingDilog();
    }

    @Override
    protected Object doInBackground(Void... params) {
        Object result = null;

        if (mService == null) {
            mService = new CollageAPI(mContext);
        }

        try {
            Collage collage = mService.setCollageThemeTask(mCollageId, mThemeId, mIsAlternates);
            result = collage == null ? null : collage;
        } catch (WebAPIException e) {
            // The caught exception becomes the result so the UI thread can hand it to the
            // activity.
            result = e;
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Once the activity is finishing, the method returns without dismissing the dialog or
        // notifying anyone.
        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return;
        }
        // Dismissal happens before the branches, so both failure paths close the dialog too.
        dismissFullScreenWaitingDialog();

        if (result == null) {
            Log.e(TAG, "Setting theme failed.");
        } else if (result instanceof WebAPIException) {
            Log.e(TAG, "Setting theme failed.");
            if (mContext instanceof BaseNetActivity) {
                ((WebAPIException) result).handleException(mContext);
            }
        } else {
            Log.i(TAG, "Setting theme succeed.");
            // Contexts other than the edit activity still get the dialog and logging, but no
            // callback.
            if (mContext instanceof MCollageEditActivity) {
                ((MCollageEditActivity) mContext).notifyCollageChanged((Collage) result);
            }
            System.gc();
        }

    }

    /**
     * The dialog is created once and reused; the cast requires a BaseActivity to reach its support
     * fragment manager.
     */
    public void showFullScreenWaitingDilog() {
        if (waitingDialog == null) {
            waitingDialog = new WaitingDialogFullScreen(mContext, AppConstants.ActivityTheme.DARK, false);
        }
        BaseActivity mActivity = (BaseActivity) mContext;
        waitingDialog.show(mActivity.getSupportFragmentManager(), "mWaitingDialog");
    }

    public void dismissFullScreenWaitingDialog() {
        // The isShowing check makes a repeat or early dismissal a no-op.
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }
}
