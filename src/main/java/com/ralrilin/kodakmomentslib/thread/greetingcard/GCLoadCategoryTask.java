/*
 * Loads the greeting card categories for one search starter and passes them to the theme selection
 * activity. The waiting dialog is shown in the constructor, so creating the task already puts the
 * dialog up, even before execute. doInBackground queries the API with the app id and the starter's
 * filters. onPostExecute dismisses the dialog, then either handles the error or calls dealSkip.
 */
package com.ralrilin.kodakmomentslib.thread.greetingcard;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.greetingcard.MGreetingCardThemeSelectionActivity;
import com.ralrilin.kodakmomentslib.culumus.api.GreetingCardAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.content.SearchStarter;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCCategory;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.widget.WaitingDialog;

import java.util.List;

public class GCLoadCategoryTask extends AsyncTask<String, Void, Object> {
    private static final String TAG = "GCLoadCategoryTask";
    private MGreetingCardThemeSelectionActivity mActivity;
    private WaitingDialog mWaitingDialog;
    private SearchStarter ss;

    public GCLoadCategoryTask(Context context, SearchStarter ss) {
        // The context must be an MGreetingCardThemeSelectionActivity, since dealSkip is called on
        // it.
        mActivity = (MGreetingCardThemeSelectionActivity) context;
        this.ss = ss;
        mWaitingDialog = new WaitingDialog(mActivity, false, R.string.Common_please_wait);
        mWaitingDialog.show(mActivity.getSupportFragmentManager(), TAG);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(String... params) {
        // The query filter is read from the search starter, not from the arguments given to
        // execute.
        String param = ss.filters;

        GreetingCardAPI greetingCardApi = new GreetingCardAPI(mActivity);
        // The app id comes from string resources and is sent to the API along with the filter.
        String app_id = mActivity.getResources().getString(R.string.cumulus_mob_appid);
        try {
            return greetingCardApi.getGreetingCardsForCategoryTask(app_id, param);
        } catch (WebAPIException e) {
            e.printStackTrace();
            return e;
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (mActivity != null && !mActivity.isFinishing()) {
            mWaitingDialog.dismiss();
            if (o instanceof WebAPIException) {
                ((WebAPIException) o).handleException(mActivity);
            } else {
                mActivity.dealSkip(ss, (List<GCCategory>) o);
            }
        }
    }
}
