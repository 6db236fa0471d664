/*
 * Flips the print item's enhancement flag at the image service, and only then on the item, and
 * fetches the edited photo so the editor can show it; a failed call or fetch reports null.
 */
package com.ralrilin.kodakmomentslib.thread.edit;

import android.content.Context;
import android.os.Handler;

import com.ralrilin.kodakmomentslib.bean.items.PrintItem;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.util.Log;

/** Switches the automatic enhancement (level 1, off 0) of the photo; reports MSG_EDITED_PHOTO. */
public class LevelEditTask extends EditTask {

    public LevelEditTask(Context context, PrintItem printItem, Handler handler, GeneralAPI generalAPI) {
        super(context, printItem, handler, generalAPI);
    }

    @Override
    public void run() {
        send(MSG_STARTED);
        // The target is the opposite of the current flag: false becomes level 1, true becomes
        // level 0.
        boolean on = !mPrintItem.isUseEnhance;
        try {
            mGeneralAPI.setKPTLevelTask(contentId(), on ? 1 : 0);
            mPrintItem.isUseEnhance = on;
            send(MSG_EDITED_PHOTO, downloadEditedImage(mPrintItem.getImage()));
        } catch (WebAPIException e) {
            Log.e("LevelEditTask", e);
            send(MSG_EDITED_PHOTO, (Object) null);
        }
    }
}
