package com.ralrilin.kodakmomentslib.thread.edit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.items.PrintItem;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.util.FileDownloader;
import com.ralrilin.kodakmomentslib.util.Log;

/**
 * An edit of a print's uploaded photo made by the image service. The editor's handler hears 0
 * when the task starts (show the wait), then the task's own result message; obj is an Object[]
 * of the edited photo or print item and, where a flag is reported, a Boolean.
 */
public abstract class EditTask implements Runnable {
    private static final String TAG = "EditTask";
    public static final int MSG_STARTED = 0;
    /** Result of restoring the photo or applying a colour effect: {item, Boolean done}. */
    public static final int MSG_DONE = 1;
    /** The edited photo fetched: {PhotoInfo with its edit path, or null}. */
    public static final int MSG_EDITED_PHOTO = 2;
    /** Result of a turn: {item, Boolean done}. */
    public static final int MSG_ROTATED = 3;

    protected final Context mContext;
    protected final PrintItem mPrintItem;
    protected final Handler mHandler;
    protected final GeneralAPI mGeneralAPI;

    protected EditTask(Context context, PrintItem printItem, Handler handler, GeneralAPI generalAPI) {
        mContext = context;
        mPrintItem = printItem;
        mHandler = handler;
        mGeneralAPI = generalAPI;
    }

    /** The uploaded photo's id at the image service. */
    protected String contentId() {
        return mPrintItem.getImage().getImageResource().id;
    }

    protected void send(int what, Object... obj) {
        Message msg = mHandler.obtainMessage(what, obj);
        msg.sendToTarget();
    }

    /**
     * Fetches the photo as the image service shows it with its edits into the temp folder; the
     * answer is a copy of the photo whose edit path is that file, or null.
     */
    public static PhotoInfo downloadEditedImage(PhotoInfo photo) {
        if (photo.getImageResource() == null) {
            return null;
        }
        String path = KM2Application.getInstance().getTempImageFolderPath() + "/edit_" + photo.getImageResource().id + "_"
                + System.currentTimeMillis() + ".jpg";
        if (!FileDownloader.download(photo.getImageResource().fetchPreviewURL(), path)) {
            Log.e(TAG, "could not fetch the edited photo " + photo.getImageResource().id);
            return null;
        }
        PhotoInfo edited = photo.clone();
        edited.setPhotoEditPath(path);
        return edited;
    }
}
