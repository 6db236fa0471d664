/*
 * Downloads the rendered collage page into the camera album folder as a JPEG and then passes it to
 * a media scan. onPreExecute shows a waiting dialog and sets the target path from the album path
 * and the collage id. doInBackground downloads to a ".tmp" file next to the target and renames it
 * onto the target only after the download succeeds. onPostExecute shows an error alert on failure
 * or scans the file on success.
 */
package com.ralrilin.kodakmomentslib.thread.collage;

import android.os.AsyncTask;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.Collage;
import com.ralrilin.kodakmomentslib.manager.ProductManager;
import com.ralrilin.kodakmomentslib.util.FileDownloader;
import com.ralrilin.kodakmomentslib.util.SdCardUtil;
import com.ralrilin.kodakmomentslib.widget.WaitingDialogFullScreen;
import com.ralrilin.kodakmomentslib.widget.mobile.GeneralAlertDialogFragment;

import java.io.File;

/**
 * Save collage to gallery task
 *
 */
public class SaveCollageToGalleryTask extends AsyncTask<Void, Void, Boolean> {
    private BaseActivity mActivity;
    private Collage mCollage;
    private WaitingDialogFullScreen mWaitingDialogFullScreen;
    private String mFilePath;

    public SaveCollageToGalleryTask(BaseActivity activity, Collage collage) {
        mActivity = activity;
        mCollage = collage;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mWaitingDialogFullScreen = new WaitingDialogFullScreen(mActivity, false);
        mWaitingDialogFullScreen.show(mActivity.getSupportFragmentManager(), "SaveCollageToGalleryTask");
        // The path is built; any existing file with that name is replaced only after the download
        // succeeds, so a new save replaces the previous one.
        mFilePath = KM2Application.getInstance().getmCameraAlbumPath() + "/" + mCollage.id + ".jpg";
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Builds the download URL from the page's base URI and id.
        String imageUrl = ProductManager.getInstance().getContentUrl(mCollage.page.baseURI,
                mCollage.page.id, 1200, 0);
        // A temp file left over from an earlier attempt is removed first, so the download starts
        // from nothing.
        File tempFile = new File(mFilePath + ".tmp");
        if (tempFile.exists()) {
            tempFile.delete();
        }
        // On a failed download, the partial temp file is deleted and any earlier saved file stays
        // untouched.
        if (!FileDownloader.download(imageUrl, tempFile.getPath())) {
            tempFile.delete();
            return false;
        }
        // The previous file is removed just before the rename. The rename's outcome becomes the
        // task's result, so a failed rename also shows the error alert.
        File file = new File(mFilePath);
        if (file.exists()) {
            file.delete();
        }
        return tempFile.renameTo(file);
    }

    @Override
    protected void onPostExecute(Boolean saveSuccess) {
        super.onPostExecute(saveSuccess);
        if (!mActivity.isFinishing()) {
            mWaitingDialogFullScreen.dismiss();
            if (!saveSuccess) {
                new GeneralAlertDialogFragment(mActivity)
                        .setMessage(R.string.image_load_wrong)
                        .show(mActivity.getSupportFragmentManager(), "SaveCollageToGalleryTask-error");
            } else {
                // Only a successful save is passed to scanFile, using the same path set in
                // onPreExecute.
                SdCardUtil.scanFile(mActivity, mFilePath);
            }
        }
    }
}
