/*
 * Base class for the account tasks in this package. It times each request, records an optional
 * analytics event and passes the background result to subclass callbacks. onPreExecute stamps the
 * start time and onPostExecute stamps the end time, then records the event when a key was given.
 * It then routes the result: a WebAPIException calls requestFailed(null) and handles itself, a
 * BaseResult calls requestSuccess or requestFailed by its success flag, and anything else,
 * including null, calls neither. Subclasses share the Gson instance for parsing responses.
 */
package com.ralrilin.kodakmomentslib.thread.social;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.result.BaseResult;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class SocialBaseAsyncTask extends AsyncTask<Void, Void, Object> {
    protected BaseActivity mActivity;
    protected Gson gson;
    /**
     * When false, requestFailed shows no dialog; subclass overrides still run.
     */
    private boolean shouldShowErrorDialog = true;
    protected Map<Integer, String> errorMessages;
    protected boolean isCancel;
    private String localyticsEventKey;
    protected long start;
    private long end;

    /**
     * Passed to the error dialog. It is null unless a subclass sets it.
     */
    protected BaseGeneralAlertDialogFragment.OnClickListener onPositiveBtnClickListener;

    public SocialBaseAsyncTask(BaseActivity context) {
        this(context, true, null);
    }

    public SocialBaseAsyncTask(BaseActivity context, boolean showErrorDialog) {
        this(context, showErrorDialog, null);
    }

    public SocialBaseAsyncTask(BaseActivity context, String localyticsKey) {
        this(context, true, localyticsKey);
    }

    /**
     * The other constructors delegate here. The single-argument form shows errors and records no
     * event.
     */
    public SocialBaseAsyncTask(BaseActivity context, boolean showErrorDialog, String localyticsKey) {
        mActivity = context;
        localyticsEventKey = localyticsKey;
        shouldShowErrorDialog = showErrorDialog;
        gson = new Gson();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        start = System.currentTimeMillis();
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        end = System.currentTimeMillis();
        // Recording happens before the callbacks, so it also runs for a null or exception result,
        // which counts as "Failure".
        if (!TextUtils.isEmpty(localyticsEventKey)) {
            HashMap<String, String> map = getLocalyticsAttrs(result);
            // A subclass that returns null from getLocalyticsAttrs still gets the event, recorded
            // without attributes.
            if (map != null) {
                KMLocalyticsUtil.recordLocalyticsEvents(mActivity, localyticsEventKey, map);
            } else {
                KMLocalyticsUtil.recordLocalyticsEvents(mActivity, localyticsEventKey);
            }

        }

        if (result instanceof WebAPIException) {
            // With null, the base class shows no dialog here, and the exception's own handler
            // reports the error. Subclass overrides can still react.
            requestFailed(null);
            ((WebAPIException) result).handleException(mActivity);
            return;
        }
        if (result instanceof BaseResult) {
            if (((BaseResult) result).isSucceeded()) {
                requestSuccess((BaseResult) result);
            } else {
                requestFailed((BaseResult) result);
            }
        }
    }

    protected abstract void requestSuccess(BaseResult baseResult);

    protected void requestFailed(BaseResult baseResult) {
        // Falls back to the generic server error string when the result has no message.
        if (shouldShowErrorDialog && baseResult != null) {
            String errorMsg = mActivity.getString(R.string.error_server);
            if (!TextUtils.isEmpty(baseResult.getMessage())) {
                errorMsg = baseResult.getMessage();
            }

            mActivity.showErrorWarning(errorMsg, onPositiveBtnClickListener);
        }
    }

    protected void resetStartTime() {
        start = System.currentTimeMillis();
    }

    protected HashMap<String, String> getLocalyticsAttrs(Object object) {
        HashMap<String, String> map = new HashMap<>();
        map.put("Success Rate", object instanceof BaseResult && ((BaseResult) object).isSucceeded() ? "Success" : "Failure");
        // Uses end, which is set only in onPostExecute, so the time is meaningful only when this
        // is called from there.
        map.put("Response Time", getResponseTime(end - start));
        return map;
    }

    /**
     * 
     * @param duration millisecond
     */
    protected String getResponseTime(long duration) {
        // For example, 2500 ms is 2.5 s and falls in "2-3". Exactly 1000 ms gives "0-1", and
        // anything above 10 s gives "10+". Each bucket includes its upper bound.
        float s = duration / 1000f;
        return s <= 1 ? "0-1" : (s <= 2 ? "1-2" : (s <= 3 ? "2-3" : (s <= 4 ? "3-4" : (s <= 5 ? "4-5" : (s <= 6 ? "5-6" : (s <= 7 ? "6-7" : (s <= 8 ? "7-8" :
                (s <= 9 ? "8-9" : s <= 10 ? "9-10" : "10+"))))))));
    }

    // Buckets the file size in megabytes.
    protected String getPhotoSize(String filePath) {
        File file = new File(filePath);
        // File.length() returns 0 for a missing file, so that case reports "<1". For example,
        // 1,572,864 bytes is exactly 1.5 MB and lands in "1.5-2.0", because each bucket excludes
        // its upper bound.
        float mb = (file.length() / 1024f) / 1024f;
        String result = "";
        if (mb < 1) {
            result = "<1";
        } else if (mb < 1.5f) {
            result = "1-1.5";
        } else if (mb < 2f) {
            result = "1.5-2.0";
        } else if (mb < 3f) {
            result = "2-3";
        } else if (mb < 4f) {
            result = "3-4";
        } else if (mb < 5f) {
            result = "4-5";
        } else if (mb < 7f) {
            result = "5-7";
        } else if (mb < 10f) {
            result = "7-10";
        } else {
            result = "10+";
        }
        return result;
    }

    /**
     * A flag kept separately from AsyncTask's own isCancelled() state.
     */
    public void setCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    public boolean isCancel() {
        return this.isCancel;
    }
}
