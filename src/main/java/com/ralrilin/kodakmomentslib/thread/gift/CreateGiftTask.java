/*
 * Runs the server steps that turn the first selected photo of a gift item into a gift and apply
 * its crop, behind a full-screen waiting dialog. onTaskStarted shows the dialog. doInBackground
 * optionally creates the gift, sends the item's crop region and then saves the thumbnail through
 * the activity. onTaskFinished dismisses the dialog and then either lets the exception handle
 * itself or calls the listener. The background outcome travels as one Object: Boolean false when
 * every step passed, or the WebAPIException that stopped it.
 */
package com.ralrilin.kodakmomentslib.thread.gift;

import com.ralrilin.kodakmomentslib.activity.gift.MGiftEditPreviewActivity;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.items.GiftItem;
import com.ralrilin.kodakmomentslib.culumus.api.GiftAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.gift.Gift;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.thread.SingleTask;
import com.ralrilin.kodakmomentslib.widget.WaitingDialogFullScreen;

import java.util.ArrayList;

public class CreateGiftTask extends SingleTask<Void, Object>
{
    private MGiftEditPreviewActivity   mActivity;
    private GiftItem               mItem;
    private WaitingDialogFullScreen mWaitingDialog;
    /**
     * When false, the gift already set on the item is reused and only the crop and thumbnail steps
     * run.
     */
    private boolean                 mIsNewGift        = true;
    private TaskComplatedListener   mListener;

    public CreateGiftTask(MGiftEditPreviewActivity activity, GiftItem item, TaskComplatedListener listener, boolean isNewGift)
    {
        this.mActivity = activity;
        this.mItem = item;
        this.mListener = listener;
        this.mIsNewGift = isNewGift;
    }

    @Override
    protected Object doInBackground(Void... params)
    {
        // Stays false unless a WebAPIException replaces it, since onTaskFinished tests only for
        // the exception type.
        Object result = false;

        GiftAPI mGiftApi = new GiftAPI(mActivity);
        // The selection must hold at least one photo; only the first is used, for both the gift
        // and the crop.
        String imageContentId = ((PhotoInfo) mItem.getSelectedPhotos().get(0)).getImageResource().id;
        try
        {
            if (mIsNewGift)
            {
                ArrayList<String> selectedPhotos = new ArrayList<String>();
                selectedPhotos.add(imageContentId);

                Gift gift = mGiftApi.createGiftTask(selectedPhotos, mItem.getGiftProductDescriptionId());
                // A null gift is turned into a server-type WebAPIException so it reaches the same
                // catch and handling as a failed request.
                if (gift == null) {
                    // the server made no gift of the photo (it refused it)
                    throw new WebAPIException(WebAPIException.TYPE_SERVER, "NoGift", "", null);
                }
                mItem.setGift(gift);
            }

            ROI localeRoi = mItem.getRoi();
            // A new ROI with the four values copied from the item's is sent, so the request does
            // not carry the item's own object.
            ROI roi = new ROI();
            roi.x = localeRoi.x;
            roi.y = localeRoi.y;
            roi.w = localeRoi.w;
            roi.h = localeRoi.h;
            mGiftApi.setCropTask(imageContentId, roi);

            // Reached only if gift creation and the crop request did not throw.
            mActivity.saveGiftThumbnail();
        }
        catch (WebAPIException e)
        {
            e.printStackTrace();
            result = e;
        }

        return result;
    }

    @Override
    protected void onTaskFinished(Object result)
    {
        // Dismissed before the finishing check, so the dialog is closed even when the activity is
        // going away.
        mWaitingDialog.dismiss();

        if (mActivity.isFinishing())
        {
            return;
        }

        if (result instanceof WebAPIException)
        {
            ((WebAPIException)result).handleException(mActivity);
        }
        else
        {
            // The listener also receives the dialog that was just dismissed.
            mListener.onCompleted(mIsNewGift, mWaitingDialog);
        }
    }

    @Override
    protected void onTaskStarted()
    {
        mWaitingDialog = new WaitingDialogFullScreen(mActivity, false);
        mWaitingDialog.show(mActivity.getSupportFragmentManager(), "");
    }

    public interface TaskComplatedListener
    {
        public void onCompleted(boolean isNewGift, WaitingDialogFullScreen dialog);
    }
}
