/*
 * Creates a greeting card on the server for a content id and product id, then builds the current
 * cart item for it. The waiting dialog is shown in onPreExecute and dismissed in onPostExecute.
 * doInBackground calls the API, looks up the matching catalog entry, and stores a new
 * GreetingCardItem in the given manager before returning the card. A failure comes back as the
 * WebAPIException itself, which then handles itself against the activity, while a card goes to the
 * size-selection activity.
 */
package com.ralrilin.kodakmomentslib.thread.greetingcard;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.activity.greetingcard.BaseGreetingCardSizeSelectionActivity;
import com.ralrilin.kodakmomentslib.bean.items.GreetingCardItem;
import com.ralrilin.kodakmomentslib.culumus.api.GreetingCardAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GreetingCard;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.Catalog;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.manager.GreetingCardManager;
import com.ralrilin.kodakmomentslib.widget.WaitingDialog;

import java.util.List;

public class GCCreateCardTask extends AsyncTask<Void, Void, Object> {
    private static final String TAG = "GCCreateCardTask";
    private BaseActivity mActivity;
    private WaitingDialog mWaitingDialog;
    private String contentId;
    private String productIdentifier;
    private GreetingCardManager manager;

    public GCCreateCardTask(Context context, String contentId, String productId, GreetingCardManager manager) {
        mActivity = (BaseActivity) context;
        this.contentId = contentId;
        this.productIdentifier = productId;
        this.manager = manager;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mWaitingDialog = new WaitingDialog(mActivity, false, R.string.Common_please_wait);
        mWaitingDialog.show(mActivity.getSupportFragmentManager(), TAG);
    }

    @Override
    protected Object doInBackground(Void... params) {
        GreetingCardAPI greetingCardApi = new GreetingCardAPI(mActivity);
        try {
            GreetingCard gCard = greetingCardApi.createGreetingCardTask(contentId,
                    productIdentifier);

            // Only the first catalog held by the application is searched for the product.
            Catalog mCatalog = (Catalog) KM2Application.getInstance().getCatalogs().get(0);
            List<RssEntry> rssEntryLlist = mCatalog.rssEntries;

            for (int i = 0; i < rssEntryLlist.size(); i++) {
                // The first entry whose product description id equals productIdentifier wins. If
                // none matches, no item is set on the manager, but the card is still returned.
                if (rssEntryLlist.get(i).proDescription.id.equals(productIdentifier)) {
                    // The item's quantity starts from the manager's quantity increment.
                    GreetingCardItem item = new GreetingCardItem(gCard,
                            rssEntryLlist.get(i), manager.getQuantityIncrement());
                    manager.setmCurrentGreetingCardItem(item);
                    break;
                }
            }
            return gCard;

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
            // The else branch casts the activity to BaseGreetingCardSizeSelectionActivity, so this
            // task must be started from such an activity.
            if (o instanceof WebAPIException) {
                ((WebAPIException) o).handleException(mActivity);
            } else {
                ((BaseGreetingCardSizeSelectionActivity) mActivity).dealCreateCard((GreetingCard) o);
            }
        }
    }
}
