package com.ralrilin.kodakmomentslib.thread.edit;

import android.content.Context;
import android.os.Handler;

import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.items.PrintItem;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.util.Log;

/**
 * Takes the edits made in the editor off the uploaded photo at the image service, back to the
 * original print item's (enhancement, red-eye, colour effect, turn); reports MSG_DONE with
 * whether that worked. With setNeedDownload(true) the restored photo is fetched too.
 */
public class RestoreData extends EditTask {
    private final int mOriginalDegree;
    private boolean mNeedDownload = true;
    private PrintItem mOriginal;

    /** originalDegree: the turn (clockwise, degrees) the photo had before editing. */
    public RestoreData(Context context, PrintItem printItem, Handler handler, GeneralAPI generalAPI, int originalDegree) {
        super(context, printItem, handler, generalAPI);
        mOriginalDegree = originalDegree;
    }

    public void setNeedDownload(boolean needDownload) {
        mNeedDownload = needDownload;
    }

    public void setOriginalPrintItem(PrintItem original) {
        mOriginal = original;
    }

    @Override
    public void run() {
        boolean done = true;
        if (mPrintItem.getImage().getImageResource() != null) {
            PrintItem original = mOriginal != null ? mOriginal : new PrintItem(mPrintItem.getImage(), mPrintItem.getEntry());
            try {
                String id = contentId();
                if (mPrintItem.isUseEnhance != original.isUseEnhance) {
                    mGeneralAPI.setKPTLevelTask(id, original.isUseEnhance ? 1 : 0);
                }
                if (mPrintItem.isUseRedEye != original.isUseRedEye) {
                    mGeneralAPI.setAutoRedEyeTask(id, original.isUseRedEye);
                }
                int effect = original.colorEffect == null ? 0 : original.colorEffect.id;
                if ((mPrintItem.colorEffect == null ? 0 : mPrintItem.colorEffect.id) != effect) {
                    mGeneralAPI.setColorEffectTask(id, effect);
                }
                // the service turns clockwise for a negative angle, so a clockwise turn is undone with a positive one
                int back = ((mPrintItem.rotateDegree - mOriginalDegree) % 360 + 360) % 360;
                if (back != 0) {
                    mGeneralAPI.rotateImageTask(id, back);
                }
                mPrintItem.isUseEnhance = original.isUseEnhance;
                mPrintItem.isUseRedEye = original.isUseRedEye;
                mPrintItem.colorEffect = original.colorEffect;
                mPrintItem.rotateDegree = mOriginalDegree;
            } catch (WebAPIException e) {
                Log.e("RestoreData", e);
                done = false;
            }
        }
        if (done && mNeedDownload) {
            PhotoInfo restored = downloadEditedImage(mPrintItem.getImage());
            done = restored != null;
            if (done) {
                mPrintItem.getImage().setPhotoEditPath(restored.getPhotoEditPath());
            }
        }
        send(MSG_DONE, mPrintItem, done);
    }
}
