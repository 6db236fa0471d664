/*
 * Fetches the categorized greeting card themes for every product the greeting card manager lists,
 * then opens the theme selection screen. The id string is built on the background thread from the
 * manager's products. onPostExecute stores the API result back in the same manager before starting
 * MGreetingCardThemeSelectionActivity, so that screen can read the category list. A returned
 * WebAPIException is handled instead, and no screen is opened.
 */
package com.ralrilin.kodakmomentslib.thread.greetingcard;

import android.content.Intent;
import android.os.AsyncTask;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.activity.greetingcard.MGreetingCardThemeSelectionActivity;
import com.ralrilin.kodakmomentslib.culumus.api.GreetingCardAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.content.SearchStarterCategory;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.manager.GreetingCardManager;
import com.ralrilin.kodakmomentslib.widget.WaitingDialog;

import java.util.List;

public class GCGetGreetingCardThemeTask extends AsyncTask<Void, Void, Object> {
    private BaseActivity mActivity;
    private WaitingDialog mWaitingDialog;
    private GreetingCardManager manager;

    public GCGetGreetingCardThemeTask(BaseActivity activity) {
        this.mActivity = activity;
        // Always the shared singleton, so the products read here and the category list written
        // later belong to the same instance.
        manager = GreetingCardManager.getInstance();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mWaitingDialog = new WaitingDialog(mActivity, false, R.string.Common_please_wait);
        mWaitingDialog.show(mActivity.getSupportFragmentManager(),
                "GCGetGreetingCardThemeTask");
    }

    @Override
    protected Object doInBackground(Void... params) {
        GreetingCardAPI api = new GreetingCardAPI(mActivity.getApplicationContext());
        List<RssEntry> greetingCardProducts = manager.getGreetingCardProducts();
        // Stays empty when the manager has no product list, and the empty string is still sent to
        // the API.
        String desIds = "";

        // Build a comma separated list of product description ids
        if (greetingCardProducts != null) {
            for (int i = 0; i < greetingCardProducts.size(); i++) {
                RssEntry pro = greetingCardProducts.get(i);
                // A comma follows every id except the last, so ids A, B and C give "A,B,C".
                if (i == greetingCardProducts.size() - 1) {
                    desIds = desIds + pro.proDescription.id;
                } else {
                    desIds = desIds + pro.proDescription.id + ",";
                }
            }
        }
        try {
            return api.getGreetingCardsCategorizedTask(desIds);
        } catch (WebAPIException e) {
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
                // On success the API result is cast to a list of SearchStarterCategory without a
                // check.
                manager.setsSCategoryList((List<SearchStarterCategory>) o);
                Intent intent = new Intent(mActivity, MGreetingCardThemeSelectionActivity.class);
                // CLEAR_TOP reuses an existing theme selection instance in the task and closes the
                // activities above it, instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mActivity.startActivity(intent);
            }
        }
    }
}
