/*
 * Loads the greeting cards for one design category and hands them, with the category's localized
 * name, to the selection activity. onPreExecute shows the waiting dialog, and doInBackground
 * queries the API by the category id. onPostExecute dismisses the dialog, then passes either the
 * exception to its handler or the list to dealDesignCategory.
 */
package com.ralrilin.kodakmomentslib.thread.greetingcard;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.activity.greetingcard.BaseGreetingCardSelectionActivity;
import com.ralrilin.kodakmomentslib.culumus.api.GreetingCardAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCCategory;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.widget.WaitingDialog;

import java.util.List;

public class GCLoadDesignCategoryTask extends AsyncTask<String, Void, Object>{
    private static final String TAG = "GCLoadDesignCategoryTask";
    private BaseActivity mActivity;
    private GCCategory gcc;
    private WaitingDialog mWaitingDialog;

    public GCLoadDesignCategoryTask(Context mContext, GCCategory gcc) {
        mActivity = (BaseActivity)mContext;
        this.gcc = gcc;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mWaitingDialog = new WaitingDialog(mActivity, false, R.string.Common_please_wait);
        mWaitingDialog.show(mActivity.getSupportFragmentManager(), TAG);
    }

    @Override
    protected Object doInBackground(String... params) {
        String designIds = gcc.id;
        // The product description id list is sent empty, so the query is narrowed only by the
        // design id.
        String proDesIds = "";
        try {
            GreetingCardAPI greetingCardApi = new GreetingCardAPI(mActivity);
            return greetingCardApi.getGreetingCardForDesignsTask(designIds, proDesIds);
        } catch (WebAPIException e) {
            e.printStackTrace();
            return e;
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // Nothing is dismissed or delivered when the activity is null or finishing.
        if (mActivity != null && !mActivity.isFinishing()) {
            mWaitingDialog.dismiss();
            // The success branch casts to BaseGreetingCardSelectionActivity, so the task must be
            // started from such an activity.
            if (o instanceof WebAPIException) {
                ((WebAPIException) o).handleException(mActivity);
            } else {
                ((BaseGreetingCardSelectionActivity) mActivity).dealDesignCategory(gcc.localizedName, (List<GCCategory>) o);
            }
        }
    }
}
