/*
 * Sets the author, title and subtitle of the current photobook on the server and mirrors them
 * locally. onPreExecute reads the photobook from PhotobookManager's current item on the UI thread
 * and shows a waiting dialog. doInBackground sends that book's id. onPostExecute treats a
 * PhotobookPage reply as success: it merges the page into the book and copies the three strings
 * onto it before calling onSucceed.
 */
package com.ralrilin.kodakmomentslib.thread.photobook;

import android.os.AsyncTask;

import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.culumus.api.PhotobookAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.Photobook;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.PhotobookPage;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.manager.PhotobookManager;
import com.ralrilin.kodakmomentslib.widget.WaitingDialogFullScreen;

public abstract class PBSetTitleTask extends AsyncTask<Void, Void, Object> {

    private WaitingDialogFullScreen mWaitingDialogFullScreen;
    private BaseActivity mActivity;
    private String title;
    private String subTitle;
    private String author;
    private PhotobookAPI photobookApi;
    private Photobook photobook;

    public PBSetTitleTask(BaseActivity activity, String title, String subTitle, String author) {
        mActivity = activity;
        this.title = title;
        this.subTitle = subTitle;
        this.author = author;
        // Built once here and used later from doInBackground.
        photobookApi = new PhotobookAPI(activity);
    }

    @Override
    protected void onPreExecute() {
        // Read at execute time rather than in the constructor, and it requires a current item to
        // be set, for example by PBCreatePhotobookTask.
        photobook = PhotobookManager.getInstance().getCurrentPhotobookItem().getPhotobook();
        mWaitingDialogFullScreen = new WaitingDialogFullScreen(mActivity, false);
        mWaitingDialogFullScreen.show(mActivity.getSupportFragmentManager(), "PBSetTitleTask");
    }

    @Override
    protected Object doInBackground(Void... params) {

        Object result;
        try {
            result = photobookApi.setAuthorTitleSubtitleTask(photobook.id, author, title,subTitle);
        } catch (WebAPIException e) {
            e.printStackTrace();
            result = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Dismissed whenever it is showing, without checking whether the activity is finishing,
        // and before either callback runs.
        if (mWaitingDialogFullScreen!=null && mWaitingDialogFullScreen.isShowing()) {
            mWaitingDialogFullScreen.dismiss();
        }
        // A null result or a result of any other type triggers neither callback.
        if(result !=null){
            if(result instanceof PhotobookPage){
                PhotobookPage page = (PhotobookPage)result;

                // The local book is changed only after the server replies with a page, so a failed
                // request leaves its title, author and subtitle as they were.
                PhotobookManager.getInstance().updatePageInPhotobook(photobook, page);
                photobook.title = title;
                photobook.author = author;
                photobook.subTitle = subTitle;
                onSucceed(page);
            }
            else if(result instanceof WebAPIException){
                onFailed((WebAPIException)result);
            }
        }
    }




    protected abstract void onSucceed(PhotobookPage page);

    protected abstract void onFailed(WebAPIException e);

}
