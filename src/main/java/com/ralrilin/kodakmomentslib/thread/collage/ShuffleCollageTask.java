/*
 * Requests preview images for the next batch of shuffle variations of the current collage page and
 * waits until every request has answered. onPreExecute, on the UI thread, shows a waiting dialog,
 * takes the next list from the playlist, sizes a response array to it and starts one image load
 * per entry. doInBackground polls that array every 500 ms until no slot is null. onPostExecute
 * then closes the dialog and hands the array to the subclass's onFinished. AsyncTask runs
 * onPreExecute before doInBackground, so the array exists before polling begins.
 */
package com.ralrilin.kodakmomentslib.thread.collage;

import android.os.AsyncTask;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.collageedit.MCollageEditActivity;
import com.ralrilin.kodakmomentslib.bean.CollageShufflePlaylist;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.Collage;
import com.ralrilin.kodakmomentslib.manager.CollageManager;
import com.ralrilin.kodakmomentslib.manager.ProductManager;
import com.ralrilin.kodakmomentslib.util.productloader.ImageLoadRequest;
import com.ralrilin.kodakmomentslib.util.productloader.ImageLoadResponse;
import com.ralrilin.kodakmomentslib.util.productloader.ProductContentLoader;
import com.ralrilin.kodakmomentslib.widget.WaitingDialog;

import java.util.List;

public abstract class ShuffleCollageTask extends AsyncTask<Void, Void, Object> {

    private MCollageEditActivity mActivity;
    private WaitingDialog mWaitDialog;
    private CollageShufflePlaylist mPlaylist;
    private String mUrlParams;
    /**
     * One slot per playlist entry, null until that entry's response arrives; loader callbacks
     * write it and the background poll reads it, both under the task's monitor.
     */
    private ImageLoadResponse[] mResponses;

    public ShuffleCollageTask(MCollageEditActivity activity, CollageShufflePlaylist playlist, String urlParams) {
        mActivity = activity;
        mPlaylist = playlist;
        mUrlParams = urlParams;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mWaitDialog = new WaitingDialog(mActivity, false, R.string.collage_CreatingMore);
        mWaitDialog.show(mActivity.getSupportFragmentManager(), "ShuffleCollageTask");

        Collage collage = CollageManager.getInstance().getCurrentCollage();
        // This list fixes how many previews the task waits for; an empty list gives a zero-length
        // array, which the poll treats as finished after one 500 ms sleep.
        final List<CollageShufflePlaylist.ShuffleParams> list = mPlaylist.nextList();
        mResponses = new ImageLoadResponse[list.size()];
        for (int i = 0; i < list.size(); i++) {
            // A final copy of the index lets each callback fill its own slot; for example, the
            // third entry's response lands in slot 2.
            final int postion = i;
            CollageShufflePlaylist.ShuffleParams params = list.get(i);

            // The query joins the shared parameters and the entry's own ones, so shared a=1 and
            // entry b=2 give a URL ending in ?a=1&b=2.
            String imageUrl =
                    ProductManager.getInstance().getContentUrl(collage.page.baseURI, collage.page.id)+"?"+mUrlParams+"&"+params.toURLParams();
            ProductContentLoader.getInstance().loadImage(1,
                    collage.page.id, imageUrl, new ImageLoadRequest.OnResponseListener() {
                        @Override
                        public void onResponsed(ImageLoadResponse response) {
                            // Locks on the task object, the same monitor the poll uses, so slot
                            // writes and the scan do not interleave.
                            synchronized (ShuffleCollageTask.this) {
                                mResponses[postion] = response;
                            }
                        }
                    });
        }

    }

    @Override
    protected Object doInBackground(Void... params) {
        // Poll until every preview request has delivered a response
        boolean allFinished = false;
        while (!allFinished) {
            if (mResponses != null) {
                // Assumed true for this pass and reset by any empty slot found in the scan.
                allFinished = true;
                synchronized (this) {
                    for (int i = 0; i < mResponses.length; i++) {
                        if (mResponses[i] == null) {
                            allFinished = false;
                        }
                    }
                }
            }
            try {
                // The loop ends only when every slot is filled; an interrupt is logged and polling
                // simply continues.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return mResponses;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // A finishing activity gets neither the dialog dismissal nor onFinished.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        mWaitDialog.dismiss();
        // onFinished receives null when the result is not a response array.
        if (result instanceof  ImageLoadResponse[]) {
            onFinished((ImageLoadResponse[]) result);
        } else {
            onFinished(null);
        }
    }

    /**
     * Runs on the UI thread after the dialog is dismissed, with one response per playlist entry in
     * playlist order.
     */
    protected abstract void onFinished(ImageLoadResponse[] responses);
}
