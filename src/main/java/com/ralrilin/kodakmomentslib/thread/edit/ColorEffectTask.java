/*
 * Runs as an EditTask: it signals the start to the editor's handler, asks the image service to set
 * one effect on the uploaded photo, and always ends with MSG_DONE carrying the print item and a
 * Boolean of success.
 */
package com.ralrilin.kodakmomentslib.thread.edit;

import android.content.Context;
import android.os.Handler;

import com.ralrilin.kodakmomentslib.bean.items.PrintItem;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.imageedit.ColorEffect;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.util.Log;

import java.util.List;

/** Applies the colour effect at the position of the list; reports MSG_DONE. */
public class ColorEffectTask extends EditTask {
    private final ColorEffect mEffect;

    public ColorEffectTask(Context context, PrintItem printItem, Handler handler, GeneralAPI generalAPI,
            List<ColorEffect> colorEffects, int position) {
        super(context, printItem, handler, generalAPI);
        mEffect = colorEffects.get(position);
    }

    @Override
    public void run() {
        send(MSG_STARTED);
        boolean done = false;
        try {
            mGeneralAPI.setColorEffectTask(contentId(), mEffect.id);
            // Recorded only after the service call returns, so a failure leaves the item's
            // previous effect and reports false.
            mPrintItem.colorEffect = mEffect;
            done = true;
        } catch (WebAPIException e) {
            Log.e("ColorEffectTask", e);
        }
        send(MSG_DONE, mPrintItem, done);
    }
}
