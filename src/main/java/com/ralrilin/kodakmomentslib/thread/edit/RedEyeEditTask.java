/*
 * Toggles red-eye removal at the image service, changing the item's flag only once the call
 * succeeds, then fetches the edited photo for the editor; a failed call or fetch reports null.
 */
package com.ralrilin.kodakmomentslib.thread.edit;

import android.content.Context;
import android.os.Handler;

import com.ralrilin.kodakmomentslib.bean.items.PrintItem;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.util.Log;

/** Switches automatic red-eye removal of the photo on or off; reports MSG_EDITED_PHOTO. */
public class RedEyeEditTask extends EditTask {

    public RedEyeEditTask(Context context, PrintItem printItem, Handler handler, GeneralAPI generalAPI) {
        super(context, printItem, handler, generalAPI);
    }

    @Override
    public void run() {
        send(MSG_STARTED);
        boolean on = !mPrintItem.isUseRedEye;
        try {
            mGeneralAPI.setAutoRedEyeTask(contentId(), on);
            mPrintItem.isUseRedEye = on;
            send(MSG_EDITED_PHOTO, downloadEditedImage(mPrintItem.getImage()));
        } catch (WebAPIException e) {
            Log.e("RedEyeEditTask", e);
            // The cast keeps null as the one element of the varargs array rather than passing a
            // null array.
            send(MSG_EDITED_PHOTO, (Object) null);
        }
    }
}
