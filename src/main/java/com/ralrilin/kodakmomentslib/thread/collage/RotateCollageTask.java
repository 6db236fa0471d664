/*
 * Asks the server to rotate a collage to portrait or landscape while a full-screen waiting dialog
 * is shown. doInBackground returns the updated Collage, null, or the WebAPIException it caught.
 * onPostExecute dismisses the dialog and branches on that result. An exception is passed to its
 * own handler only when the context is a BaseNetActivity, and a collage is passed to
 * MCollageEditActivity's notifyCollageChanged. The context is cast to BaseActivity to show the
 * dialog and to Activity for the finishing check.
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

public class RotateCollageTask extends AsyncTask<String, Void, Object> {
    private final String TAG = RotateCollageTask.class.getSimpleName();
    private Context mContext;
    private String collageId;
    private boolean isPortrait;
   
    private WaitingDialogFullScreen waitingDialog;
    /**
     * Created lazily on the background thread the first time doInBackground runs.
     */
    private CollageAPI mService;

    public RotateCollageTask(Context context, String nCollageId, boolean nIsPortrait) {
        mContext = context;
        collageId = nCollageId;
        isPortrait = nIsPortrait;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.i(TAG, "Start rotate...");
        // show waiting dialog
        showFullScreenWaitingDilog();
    }

    @Override
    protected Object doInBackground(String... params) {
    	if (mService == null)
            mService = new CollageAPI(mContext);
    	
        Object result = null;
        try {
        	 // The params array is ignored; the id and orientation come from the constructor.
        	 Collage collage = mService.rotateCollageTask(collageId, isPortrait, true);
             if (collage == null) {
                 result = null;
             } else {
                 result = collage;
             }
        } catch (WebAPIException e) {
            result = e;
            e.printStackTrace();
        }
        
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // While the activity is finishing, the dialog is not dismissed and the result is not
        // handled.
        if (mContext != null) {
            if (!((Activity) mContext).isFinishing()) {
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
	               
	                // A collage result is delivered only to the collage editor; any other context
	                // just logs success.
	                if (mContext instanceof MCollageEditActivity) {
	                    ((MCollageEditActivity) mContext).notifyCollageChanged((Collage)result);
	                }
	                
	                System.gc();
	            }
            }
        }
    }

	

    /**
     * Builds the dialog once and reuses it on later calls. The context must be a BaseActivity
     * because it is cast to get the fragment manager.
     */
    public void showFullScreenWaitingDilog() {
        if (null == waitingDialog) {
            waitingDialog = new WaitingDialogFullScreen(mContext, AppConstants.ActivityTheme.DARK,
                    false);
        }
        BaseActivity mActivity;
        mActivity = (BaseActivity) mContext;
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
