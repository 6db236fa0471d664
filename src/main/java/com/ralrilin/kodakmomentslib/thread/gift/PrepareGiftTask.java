/*
 * Gets a gift item ready for editing. It waits for the first selected photo to finish uploading,
 * and makes a local copy of that photo when it does not come from the phone. It then downloads
 * every preview image of the item's template. onTaskStarted shows a waiting dialog, and
 * doInBackground does this work and returns a Result. onTaskFinished dismisses the dialog and then
 * closes the current activity, opens the gift edit preview, or shows an image load error. The
 * selected photos are stored on the item before any of this.
 */
package com.ralrilin.kodakmomentslib.thread.gift;

import android.content.Context;
import android.content.Intent;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.activity.gift.MGiftEditPreviewActivity;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.items.GiftItem;
import com.ralrilin.kodakmomentslib.culumus.bean.config.PreviewTemplateConfig;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.service.PictureUploadService;
import com.ralrilin.kodakmomentslib.thread.SingleTask;
import com.ralrilin.kodakmomentslib.util.FileDownloader;
import com.ralrilin.kodakmomentslib.util.FileUtil;
import com.ralrilin.kodakmomentslib.widget.WaitingDialog;
import com.ralrilin.kodakmomentslib.widget.mobile.GeneralAlertDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class PrepareGiftTask extends SingleTask<Void, Object>
{
    private static final String TAG = "PrepareGiftTask";
    private BaseActivity        mActivity;
    private WaitingDialog       mWaitingDialog;
    private GiftItem            mItem;
    private List<PhotoInfo>     mSelectPhotos;
    /**
     * When true, a successful run finishes the current activity instead of opening the edit
     * preview.
     */
    private boolean mFinish=false;

    /**
     * Carries only whether preparation succeeded; false covers a failed upload and any failed
     * download.
     */
    private class Result
    {
        private boolean success=false;

        protected Result(boolean success)
        {
            this.success=success;
        }

        public boolean isSucceed()
        {
            return success;
        }
    }

    public PrepareGiftTask(Context context, GiftItem item, List<PhotoInfo> selection, boolean finish)
    {
        // The context must be a BaseActivity, or this cast throws ClassCastException.
        this.mActivity = (BaseActivity)context;
        this.mSelectPhotos = selection;
        this.mItem = item;
        this.mFinish = finish;
    }

    @Override
    protected void onTaskStarted()
    {
        mWaitingDialog = new WaitingDialog(mActivity, false, R.string.Common_please_wait);
        mWaitingDialog.show(mActivity.getSupportFragmentManager(), TAG);
    }

    @Override
    protected Object doInBackground(Void... params)
    {
        boolean uploaded = false;
        boolean noImageToUpload = false;
        mItem.setSelectedPhotos(mSelectPhotos);
        // Only the first photo is waited for and prepared, so the selection must hold at least
        // one.
        final PhotoInfo mPhoto = mSelectPhotos.get(0);
        // Poll until the first photo has either finished or failed uploading
        while (!uploaded && !noImageToUpload)
        {
            // Checked on every 100 ms pass, so the upload service is started again whenever it has
            // stopped before the photo reaches a final state.
            if (!PictureUploadService.isRunning)
            {
                mActivity.startUploadService();
            }

            if (mPhoto.getPhotoUploadingState().isUploadedSuccess())
            {
                uploaded = true;
                noImageToUpload = false;
            }
            else if (mPhoto.getPhotoUploadingState().isUploadedFailed())
            {
                // A failed upload ends the loop with uploaded false, which later becomes
                // Result(false).
                uploaded = false;
                noImageToUpload = true;
            }

            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        if (uploaded)
        {
            // Photos not stored on the phone are downloaded to a local temp file for editing
            if (!mPhoto.getPhotoSource().isFromPhone())
            {
                // The file name is a hash of the source URL. The same remote photo therefore maps
                // to the same temp file, and a file already there is not downloaded again.
                String tempImageFileName = FileUtil.hashKeyForDisk(mPhoto.getSourceUrl());
                String tempImagePath = KM2Application.getInstance().getTempImageFolderPath() + "/" + tempImageFileName
                        + ".jpg";
                // The edit path is set whether the file already exists or is about to be
                // downloaded.
                mPhoto.setPhotoEditPath(tempImagePath);
                if (!FileUtil.isFileOrFolderExist(tempImagePath))
                {
                    boolean success=FileDownloader.download(mPhoto.getSourceUrl(), tempImagePath);
                    if(!success){
                        // A failed photo download returns at once, without fetching any template
                        // previews.
                        return new Result(success);
                    }
                }
            }

            boolean success=false;
            List<PreviewTemplateConfig.TemplateOrientation> oris = new ArrayList<PreviewTemplateConfig.TemplateOrientation>();
            PreviewTemplateConfig.Template template = mItem.getTemplate();
            // Landscape orientations are queued before portrait ones, and a null list is skipped.
            if (mItem.getTemplate().landscape != null)
            {
                oris.addAll(template.landscape);
            }

            if (template.portrait != null)
            {
                oris.addAll(template.portrait);
            }

            // Stops at the first failed download. With no orientations at all the loop never runs,
            // so success stays false and the result reports failure.
            for (PreviewTemplateConfig.TemplateOrientation ori : oris)
            {
                success = FileDownloader.download(ori.imageURL, KM2Application.getInstance().getTemplatePreviewsFolderPath() + "/"
                        + ori.getCachedImageFileName(), false);
                if(!success){
                    break;
                }
            }
            return new Result(success);
        }
        else
        {
            return new Result(uploaded);
        }
    }

    @Override
    protected void onTaskFinished(Object result)
    {
        // Returns without dismissing the dialog when the activity is missing or closing.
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
            Result res = (Result)result;
            // On success, mFinish chooses between closing this activity and opening the editor. On
            // failure, an alert with a single OK button reports the image load problem.
            if (res.isSucceed())
            {
                if(mFinish){
                    mActivity.finish();
                }else{
                    Intent intent = new Intent(mActivity, MGiftEditPreviewActivity.class);
                    mActivity.startActivity(intent);
                }
            }else{
                GeneralAlertDialogFragment dialog = new GeneralAlertDialogFragment(mActivity);
                dialog.setMessage(R.string.image_load_wrong);
                dialog.setPositiveButton(R.string.Common_OK,null);
                dialog.show(mActivity.getSupportFragmentManager(),"CreateGiftTask-error");
            }
        }
    }
}
