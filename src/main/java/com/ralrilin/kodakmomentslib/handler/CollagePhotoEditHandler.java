/*
 * Turns collage edit-task messages into UI updates on the activity given to the constructor. A
 * MsgData in Message.obj says whether a task has started, which shows the waiting dialog, or
 * finished. A finished task either hands its exception to the activity or refreshes the edited
 * layer and then the page, in the way the task id selects. The task-id checks before the status
 * switch run for start and finish messages alike.
 */
package com.ralrilin.kodakmomentslib.handler;

import android.os.Handler;
import android.os.Message;

import com.ralrilin.kodakmomentslib.activity.collageedit.MCollageEditActivity;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.CollageLayer;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.CollagePage;
import com.ralrilin.kodakmomentslib.culumus.bean.text.TextBlock;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;

public class CollagePhotoEditHandler extends Handler {
    private final String TAG = getClass().getSimpleName();

    // flags of task processing status
    public static final int STATUS_START = 1;
    public static final int STATUS_FINISH = 2;

    private MCollageEditActivity mActivity;

    public CollagePhotoEditHandler(MCollageEditActivity mActivity) {
        super();
        this.mActivity = mActivity;
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Drops the message once the activity is finishing, so no dialog or view call reaches a
        // closing screen.
        if (mActivity == null || mActivity.isFinishing()){
            return;
        }
        if(msg.obj != null){
            // Any non-null obj must be a MsgData, or this cast throws.
            MsgData data = (MsgData) msg.obj;
            // Tasks 1 and 2 clear the image-view state and close the edit layer, while task 3 only
            // closes it; this happens before the status switch, so on start messages too.
            if (data.taskId == 2
                    || data.taskId == 1) {
                mActivity.removeImgViewDeal();
                mActivity.vCollageEditLayer.dismiss();// resume view status
            }
            if (data.taskId == 3) {
                mActivity.vCollageEditLayer.dismiss();// resume view status
            }
            //handle edit task
            switch (data.status) {
                case STATUS_START:// execute task in backgournd thread
                    mActivity.waitingDialogShow();
                    break;

                case STATUS_FINISH:
                    if (!data.succeed) {
                        mActivity.waitingDialogDismiss();
                        // The length check covers the empty params from the shorter constructor; a
                        // non-null first param must be a WebAPIException.
                        if (data.params.length > 0 && data.params[0] != null) {
                            WebAPIException e = (WebAPIException) data.params[0];
                            e.handleException(mActivity);
                        }
                    } else {
                        // The layer image is refreshed only when the sender set refreshLayerImage,
                        // and before any page notification below.
                        if (data.layer != null && data.refreshLayerImage) {
                            mActivity.vCollageEditLayer.updateCurrentEditImage(data.layer);
                            mActivity.notifyCollageLayerChanged(data.layer);
                        }

                        // Tasks 10 and 11 read params[0], so their senders must supply at least
                        // one param: a TextBlock for 10, a String for 11.
                        if (data.taskId == 10) {
                            mActivity.notifyCollagePageChanged(data.page);
                            mActivity.textBlock = (TextBlock) data.params[0];
                        } else if (data.taskId == 11) {
                            mActivity.shareImage((String) data.params[0]);
                        }else if (data.taskId == 5) {
                            mActivity.setSelectedStatus(data.layer);  //在 updateEditLayerImg 之前调用
                            mActivity.updateEditLayerImg();
                            mActivity.notifyCollagePageLayoutChanged(data.page);
                        } else if (data.taskId == 4
                                || data.taskId == 6) {
                            mActivity.setSelectedStatus(data.layer);
                            mActivity.notifyCollagePageLayoutChanged(data.page);
                        } else if (data.taskId == 9){
                            mActivity.isRotate = true;
                            mActivity.notifyCollagePageLayoutChanged(data.page);
                        } else if (data.taskId == 8) {
                            mActivity.notifyCollagePageChanged(data.page);
                            return;
                        } else {
                            mActivity.notifyCollagePageLayoutChanged(data.page);
                        }
                    }
                // A finish message falls through to here, which only breaks.
                default:
                    break;
            }
        }
    }


    /**
     * Data block for this hander
     */
    public static class MsgData {
        int taskId;
        int status;
        boolean succeed;

        CollagePage page;
        CollageLayer layer;
        boolean refreshLayerImage;
        Object[] params;

        /**
         * Fields are package-private and read directly by handleMessage.
         */
        public MsgData(int taskId, int status, boolean succeed, CollagePage page, CollageLayer layer, boolean refreshLayerImage, Object... params) {
            this.taskId = taskId;
            this.status = status;
            this.succeed = succeed;
            this.page = page;
            this.layer = layer;
            this.refreshLayerImage = refreshLayerImage;
            this.params = params;
        }

        /**
         * Supplies an empty params array instead of null; messages built this way must not be
         * successful finishes for tasks 10 or 11.
         */
        public MsgData(int taskId, int status, boolean succeed, CollagePage page, CollageLayer layer, boolean refreshLayerImage) {
            this(taskId, status, succeed, page, layer, refreshLayerImage, new Object[]{});
        }
    }
}
