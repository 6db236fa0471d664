/*
 * Loads the list of gift categories and opens the theme selection screen with it. onPreExecute
 * shows a waiting dialog. doInBackground returns the locally stored list or, when none is stored,
 * the list fetched from the server. onPostExecute stores that list in the shared GiftManager
 * before starting the next activity. A WebAPIException from the fetch is returned in place of a
 * list and then handles itself against the activity.
 */
package com.ralrilin.kodakmomentslib.thread.gift;

import android.content.Intent;
import android.os.AsyncTask;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.activity.gift.MGiftThemeSelectionActivity;
import com.ralrilin.kodakmomentslib.culumus.api.GiftAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMConfig;
import com.ralrilin.kodakmomentslib.culumus.bean.gift.GiftCategory;
import com.ralrilin.kodakmomentslib.exception.KMConfigMatchException;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.manager.GiftManager;
import com.ralrilin.kodakmomentslib.widget.WaitingDialog;

import java.util.List;

public class GiftThemeTask extends AsyncTask<Void, Void, Object>
{
    private BaseActivity mActivity;
    private WaitingDialog mWaitingDialog;
    /**
     * The GiftManager singleton that receives the loaded list for the theme selection screen.
     */
    private GiftManager   manager;

    public GiftThemeTask(BaseActivity activity)
    {
        mActivity = activity;
        manager = GiftManager.getInstance();
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        mWaitingDialog = new WaitingDialog(mActivity, false, R.string.Common_please_wait);
        mWaitingDialog.show(mActivity.getSupportFragmentManager(), "GiftThemeTask");
    }

    @Override
    protected Object doInBackground(Void... params)
    {
        GiftAPI mGiftApi = new GiftAPI(mActivity.getApplicationContext());
        Object result = null;

        List<GiftCategory> mGiftCategoryList = GiftManager.getInstance().getLocalConfigs(KMConfig.Property.GIFT_PRODUCT_LIST.contentDataKey);
        result = mGiftCategoryList;
        // Only a missing local copy triggers the network request; a stored list is used as it is.
        if (mGiftCategoryList == null)
        {
            try
            {
                result = mGiftCategoryList = mGiftApi.getCarouselConfigTask(KMConfig.Property.GIFT_PRODUCT_LIST);
            }
            catch (KMConfigMatchException e)
            {
                e.printStackTrace();
                // A config mismatch falls back to reading the local store again, which can still
                // give null.
                result = mGiftCategoryList = GiftManager.getInstance().getLocalConfigs(KMConfig.Property.GIFT_PRODUCT_LIST.contentDataKey);
            }
            catch (WebAPIException e1)
            {
                // Returned as the result so onPostExecute can report it on the UI thread.
                result = e1;
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(Object result)
    {
        super.onPostExecute(result);
        // Returns before the dismiss below when the activity is missing or closing.
        if (null == mActivity || mActivity.isFinishing())
        {
            return;
        }

        mWaitingDialog.dismiss();

        if (result instanceof WebAPIException)
        {
            ((WebAPIException)result).handleException(mActivity);
        }
        else
        {
            manager.setmGiftCategoryList((List<GiftCategory>)result);
            Intent intent = new Intent(mActivity, MGiftThemeSelectionActivity.class);
            // CLEAR_TOP reuses a theme selection screen already in the back stack and removes the
            // activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mActivity.startActivity(intent);
        }
    }

}
