/*
 * Rotates a print item's uploaded image through the web API when run, posting MSG_STARTED before
 * the request and MSG_ROTATED with the item and a success flag after it.
 */
package com.ralrilin.kodakmomentslib.thread.edit;

import android.content.Context;
import android.os.Handler;

import com.ralrilin.kodakmomentslib.bean.items.PrintItem;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.util.Log;

/** Turns the uploaded photo at the image service; reports MSG_ROTATED. */
public class RotateEditTask extends EditTask {
    private final int mDegree;

    public RotateEditTask(Context context, PrintItem printItem, Handler handler, GeneralAPI generalAPI, int degree) {
        super(context, printItem, handler, generalAPI);
        mDegree = degree;
    }

    @Override
    public void run() {
        send(MSG_STARTED);
        // Stays false when rotateImageTask throws WebAPIException, so MSG_ROTATED still goes out
        // and reports the failure.
        boolean done = false;
        try {
            mGeneralAPI.rotateImageTask(contentId(), mDegree);
            done = true;
        } catch (WebAPIException e) {
            Log.e("RotateEditTask", e);
        }
        send(MSG_ROTATED, mPrintItem, done);
    }
}
