/*
 * Runs a single collage edit on a background thread and reports it through a
 * CollagePhotoEditHandler. The constructor fixes the task id, target page, layer and extra
 * parameters. run() first posts a start message, then looks up or registers local edit state for
 * image layers. It then performs the one server call (or calls) that the task id selects, updates
 * CollageManager or the layer where the case needs it, and posts one result message. Each case
 * catches its WebAPIException and reports failure instead of throwing, so the handler always gets
 * a start and a result message.
 */
package com.ralrilin.kodakmomentslib.thread.collage;

import android.content.Context;
import android.os.Message;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.bean.ProductContentLocalInfoSet;
import com.ralrilin.kodakmomentslib.bean.ProductLayerLocalInfo;
import com.ralrilin.kodakmomentslib.culumus.api.CollageAPI;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.Collage;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.CollageLayer;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.CollagePage;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;
import com.ralrilin.kodakmomentslib.culumus.bean.text.Font;
import com.ralrilin.kodakmomentslib.culumus.bean.text.TextBlock;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.handler.CollagePhotoEditHandler;
import com.ralrilin.kodakmomentslib.manager.CollageManager;
import com.ralrilin.kodakmomentslib.manager.ProductManager;
import com.ralrilin.kodakmomentslib.util.FileUtil;
import com.ralrilin.kodakmomentslib.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a photo edit task on collage
 *
 */
public class CollagePhotoEditTask extends Thread {
    /**
     * Log tag built from the runtime class, so a subclass logs under its own name.
     */
    private final String TAG = this.getClass().getSimpleName();
    public static final int GET_COLLAGE = 0;
    /**
     * task id : remove an image from Collage page
     */
    public static final int REMOVE_IMAGE = 1;

    /**
     * task id : delete a text from Collage page
     */
    public static final int DELETE_PAGE_TEXT = 2;

    /**
     * task id : rotate an image
     */
    public static final int ROTATE_IMAGE = 3;

    /**
     * task id : set red-eye mode
     */
    public static final int RED_EYE = 4;

    /**
     * task id : set color effect
     */
    public static final int COLOR_EFFECT = 5;

    /**
     * task id : set enhance.
     */
    public static final int ENHANCE = 6;

    /**
     * task id : zoom image.
     */
    public static final int ZOOM_IMAGE = 7;

    /**
     * task id : move a Collage content from a position to another
     */
    public static final int MOVE_IMAGE = 8;

    /**
     * task id : arbitrary rotate an image
     */
    public static final int ARBITRARY_ROTATE_IMAGE = 9;

    /**
     * task id : add a text block into Collage page
     */
    public static final int ADD_PAGE_TEXT = 10;
    /**
     * task id: download a image which is used to share
     */
    public static final int DOWN_LOAD_IMG_SHARE = 11;

    /**
     * Localized placeholder text loaded in the constructor; only ADD_PAGE_TEXT uses it, as the
     * initial content of a new text block.
     */
    private String mSampleText = "";
    /**
     * Extra per-task arguments, read by position and cast. ZOOM_IMAGE expects an ROI, MOVE_IMAGE a
     * target CollageLayer, ARBITRARY_ROTATE_IMAGE a boxed Float and DOWN_LOAD_IMG_SHARE a URL
     * string, each at index 0.
     */
    private Object[] mParams;
    private int taskId;
    /**
     * Starts as the page passed in and is replaced by the server's page in several cases, so the
     * result message carries the latest known page.
     */
    private CollagePage page;
    private CollageLayer layer;
    private CollageAPI collageApi;
    private GeneralAPI generalApi;
    private CollagePhotoEditHandler handler;

    /**
     * @param taskId   task id
     * @param callback call back
     * @param params   other params
     */
    public CollagePhotoEditTask(Context context, int taskId, CollagePhotoEditHandler callback, CollagePage page,
            CollageLayer layer, Object... params) {
        this.taskId = taskId;
        mParams = params;
        this.page = page;
        this.layer = layer;
        // The API clients are built here from the caller's context, and the sample text is
        // resolved from resources, so run() needs no Context of its own.
        collageApi = new CollageAPI(context);
        generalApi = new GeneralAPI(context);
        this.handler = callback;
        mSampleText = context.getString(R.string.Common_SampleText);
    }

    @Override
    public void run() {
        // The start message goes out before any network work, so the handler can show progress
        // while the call runs.
        sendStartMsg(taskId);
        Message msg = handler.obtainMessage();
        ProductLayerLocalInfo productContentLocalInfo = null;
        // Local edit state (red-eye, enhance, colour effect) is kept only for image layers. For
        // text layers or a null layer, productContentLocalInfo stays null.
        if (layer != null && layer.type.equals("Image")) {
            ProductContentLocalInfoSet infos = ProductManager.getInstance().getContentLocalInfoSet();
            // The first edit of an image registers the layer in the shared set. Later edits reuse
            // the stored entry, so toggles build on earlier results.
            if (!infos.contains(layer.contentId)) {
                productContentLocalInfo = (ProductLayerLocalInfo) infos.put(layer, true);
            } else {
                productContentLocalInfo = (ProductLayerLocalInfo) infos.get(layer.contentId);
            }
        }
        switch (taskId) {
            case GET_COLLAGE:
                try {
                    // If this call throws, page keeps the value passed in, and the result is
                    // reported as a failure.
                    page = collageApi.getCollageTask(CollageManager.getInstance().getCurrentCollage().id, true).page;
                    msg.obj = new CollagePhotoEditHandler.MsgData(taskId, 2, true, page, layer, false);
                } catch (WebAPIException e) {
                    e.printStackTrace();
                    msg.obj = new CollagePhotoEditHandler.MsgData(taskId, 2, false, page, layer, false, e);
                }
                msg.sendToTarget();
                break;
            case REMOVE_IMAGE:
            case DELETE_PAGE_TEXT:
                try {
                    // The server removes the content and returns the updated page. If it returns
                    // null, the local image info is kept and the old page is still pushed to
                    // CollageManager and reported as success.
                    CollagePage pageDelPageText = collageApi.removeCollageContentTask(page.id, layer.contentId, true);
                    if (pageDelPageText != null) {
                        CollageManager.getInstance().deleteImageInfo(layer.type, layer.contentId);
                        page = pageDelPageText;
                    }
                    CollageManager.getInstance().updatePageInCollage(page, true, true);
                    msg.obj = new CollagePhotoEditHandler.MsgData(taskId, 2, true, page, layer, false);
                } catch (WebAPIException exception) {
                    exception.printStackTrace();
                    msg.obj = new CollagePhotoEditHandler.MsgData(taskId, 2, false, page, layer, false, exception);
                }
                msg.sendToTarget();
                break;
            case ROTATE_IMAGE:
                try {
                    // The server rotates the image by -90 degrees. Rotation counts as successful
                    // only when it returns an ROI, and the local crop is recomputed only then.
                    ROI rotatedRoi = collageApi.rotateImageTask(layer.contentId, -90);

                    if (rotatedRoi != null) {
                        ROI oldRoi = ProductManager.getInstance().getImageCropROI(layer);
                        Log.d(TAG, "oldROI=" + oldRoi);
                        // Rotating swaps the container's sides and keeps the crop size, moving the
                        // crop so its centre keeps its coordinates with x and y exchanged.
                        // Example: old x=10, y=20, w=100, h=50 has centre (60,45). The new x is
                        // 20+25-50=-5 and the new y is 10+50-25=35, giving centre (45,60).
                        ROI newRoi = new ROI();
                        newRoi.ContainerW = oldRoi.ContainerH;
                        newRoi.ContainerH = oldRoi.ContainerW;
                        newRoi.w = oldRoi.w;
                        newRoi.h = oldRoi.h;
                        newRoi.x = oldRoi.y + oldRoi.h / 2 - oldRoi.w / 2;
                        newRoi.y = oldRoi.x + oldRoi.w / 2 - oldRoi.h / 2;
                        // When the moved crop pokes out on the left, it is widened to the full
                        // container width. Its height is rescaled by the old h/w ratio, and it is
                        // recentred vertically and clamped into the container.
                        if (newRoi.x < 0) {
                            newRoi.x = 0;
                            newRoi.w = newRoi.ContainerW;
                            newRoi.h = oldRoi.h / oldRoi.w * newRoi.w;
                            newRoi.y = (oldRoi.h - newRoi.h) / 2;
                            if (newRoi.y < 0) {
                                newRoi.y = 0;
                            }
                            if (newRoi.y + newRoi.h > newRoi.ContainerH) {
                                newRoi.y = newRoi.ContainerH - newRoi.h;
                            }
                        }
                        // Same fallback on the vertical axis: the crop takes the full container
                        // height, its width is rescaled by the old w/h ratio, and it is clamped
                        // horizontally.
                        if (newRoi.y < 0) {
                            newRoi.y = 0;
                            newRoi.h = newRoi.ContainerH;
                            newRoi.w = oldRoi.w / oldRoi.h * newRoi.h;
                            newRoi.x = (oldRoi.w - newRoi.w) / 2;
                            if (newRoi.x < 0) {
                                newRoi.x = 0;
                            }
                            if (newRoi.x + newRoi.w > newRoi.ContainerW) {
                                newRoi.x = newRoi.ContainerW - newRoi.w;
                            }

                        }

                        Log.d(TAG, "newROI=" + newRoi);

                        // The recomputed crop is sent to the server before the collage is
                        // reloaded, so the reloaded collage already includes it.
                        generalApi.setCropTask(layer.contentId, newRoi);
                        Collage collage = null;
                        // A failed reload is only logged here; the local fallback below still
                        // applies the new crop.
                        try {
                            collage = collageApi.getCollageTask(CollageManager.getInstance().getCurrentCollage().id,
                                    true);
                            page = collage.page;
                        } catch (WebAPIException e) {
                            e.printStackTrace();
                        }
                        // After a successful reload, the whole collage replaces the current item's
                        // collage. Otherwise the new ROI is written into the layer's ROIVal data
                        // entries and only the page is updated locally.
                        if (collage != null) {
                            CollageManager.getInstance().getCurrentCollageItem().setCollage(collage);
                        } else {
                            for (int i = 0; i < layer.data.size(); i++) {
                                if ("ROIVal".equals(layer.data.get(i).valueType)) {
                                    layer.data.get(i).value = newRoi;
                                }
                            }
                            CollageManager.getInstance().updatePageInCollage(page, true, false);
                        }
                    }
                    // The message is built after the optional reload, so it carries the reloaded
                    // page when one was fetched.
                    msg.obj = new CollagePhotoEditHandler.MsgData(taskId, 2, rotatedRoi != null, page, layer, true);
                } catch (WebAPIException e) {
                    e.printStackTrace();
                    msg.obj = new CollagePhotoEditHandler.MsgData(taskId, 2, false, page, layer, false, e);
                }
                msg.sendToTarget();
                break;
            case RED_EYE:
                boolean redEye;
                // Red-eye is a toggle: the opposite of the stored state is requested.
                redEye = !productContentLocalInfo.isRedEyed;
                try {
                    generalApi.setAutoRedEyeTask(layer.contentId, redEye);
                    // The local flag changes only after the server call returns without an
                    // exception, so a failed request leaves the stored state as it was.
                    if (productContentLocalInfo != null) {
                        productContentLocalInfo.isRedEyed = redEye;
                    }
                    CollageManager.getInstance().updatePageInCollage(page, true, false);
                    msg.obj = new CollagePhotoEditHandler.MsgData(taskId, 2, true, page, layer, true, productContentLocalInfo);
                } catch (WebAPIException exception) {
                    exception.printStackTrace();
                    msg.obj = new CollagePhotoEditHandler.MsgData(taskId, 2, false, page, layer, true, exception);
                }
                msg.sendToTarget();
                break;
            case COLOR_EFFECT:
                try {
                    int id;
                    // The id is read, sent, then compared with the current value. If colorEffectId
                    // changed while the request was in flight, the newer id is sent too, until the
                    // last sent id matches the stored one.
                    do {
                        id = productContentLocalInfo.colorEffectId;
                        generalApi.setColorEffectTask(
                                layer.contentId,
                                id);
                    } while (id != productContentLocalInfo.colorEffectId);
                    // Only the page is refreshed in CollageManager; the local info object itself
                    // travels in the message for the handler.
                    CollageManager.getInstance().updatePageInCollage(page, true, false);
                    msg.obj = new CollagePhotoEditHandler.MsgData(taskId, 2, true, page, layer, true, productContentLocalInfo);
                } catch (WebAPIException exception) {
                    exception.printStackTrace();
                    msg.obj = new CollagePhotoEditHandler.MsgData(taskId, 2, false, page, layer, true, exception);
                }
                msg.sendToTarget();
                break;
            case ENHANCE:
                // Enhance is a toggle: level 0 is sent when the image is currently enhanced and 1
                // when it is not, and the stored flag is flipped after the call succeeds.
                boolean enhance = productContentLocalInfo.isEnhanced;
                try {
                    generalApi.setKPTLevelTask(layer.contentId, enhance ? 0 : 1);
                    if (productContentLocalInfo != null) {
                        productContentLocalInfo.isEnhanced = !enhance;
                    }
                    CollageManager.getInstance().updatePageInCollage(page, true, false);
                    msg.obj = new CollagePhotoEditHandler.MsgData(taskId, 2, true, page, layer, true, productContentLocalInfo);
                } catch (WebAPIException exception) {
                    exception.printStackTrace();
                    msg.obj = new CollagePhotoEditHandler.MsgData(taskId, 2, false, page, layer, true, exception);
                }
                msg.sendToTarget();
                break;
            case ZOOM_IMAGE:
                ROI roi = (ROI) mParams[0];
                try {
                    // The crop is set on the server first. The ROI is written into the layer's
                    // ROIVal data entries only if that call did not throw. CollageManager is not
                    // updated in this case.
                    generalApi.setCropTask(layer.contentId, roi);
                    for (int i = 0; i < layer.data.size(); i++) {
                        if ("ROIVal".equals(layer.data.get(i).valueType)) {
                            layer.data.get(i).value = roi;
                        }
                    }
                    msg.obj = new CollagePhotoEditHandler.MsgData(taskId, 2, true, page, layer, false);
                } catch (WebAPIException exception) {
                    exception.printStackTrace();
                    msg.obj = new CollagePhotoEditHandler.MsgData(taskId, 2, false, page, layer, false, exception);
                }
                msg.sendToTarget();
                break;
            case MOVE_IMAGE:
                CollageLayer targetLayer = (CollageLayer) mParams[0];
                CollageLayer sourceLayer = layer;
                try {
                    // The two contents swap places on the server. The success flag depends on a
                    // non-null page coming back, and that page replaces the field even when it is
                    // null.
                    page = collageApi.swapCollageContentTask(page.id, sourceLayer.contentId, targetLayer.contentId,
                            false);
                    msg.obj = new CollagePhotoEditHandler.MsgData(taskId, 2, page != null, page, layer, false);
                } catch (WebAPIException e) {
                    e.printStackTrace();
                    msg.obj = new CollagePhotoEditHandler.MsgData(taskId, 2, false, page, layer, false, e);
                }
                msg.sendToTarget();
                break;
            case ARBITRARY_ROTATE_IMAGE:
                try {
                    // mParams[0] must be a boxed Float; any other boxed number makes the cast
                    // throw ClassCastException before the call is made.
                    page = collageApi.rotateCollageContentTask(page.id, layer.contentId, (Float) mParams[0], true);
                    msg.obj = new CollagePhotoEditHandler.MsgData(taskId, 2, page != null, page, layer, true);
                } catch (WebAPIException e) {
                    e.printStackTrace();
                    msg.obj = new CollagePhotoEditHandler.MsgData(taskId, 2, false, page, layer, false, e);
                }
                msg.sendToTarget();
                break;
            case ADD_PAGE_TEXT:
                try {
                    // for add page text, a text block should be created first
                    TextBlock textBlock = generalApi.createTextBlockTask(mSampleText,
                            ((Font) KM2Application.getInstance().getFonts().get(0)).name);
                    List<String> contents = new ArrayList<String>();
                    contents.add(textBlock.id);
                    // The text is inserted into the current collage's page, not into the task's
                    // page field. The message carries the returned page and the new TextBlock, and
                    // the page field is left unchanged.
                    CollagePage newPage = collageApi.insertContentTask(CollageManager.getInstance().getCurrentCollage().page.id,
                            contents, true);
                    msg.obj = new CollagePhotoEditHandler.MsgData(taskId, 2, true, newPage, layer, false, textBlock);
                } catch (WebAPIException e) {
                    e.printStackTrace();
                    msg.obj = new CollagePhotoEditHandler.MsgData(taskId, 2, false, page, layer, false, e);
                }
                msg.sendToTarget();
                break;
            case DOWN_LOAD_IMG_SHARE:
                try {
                    // The image bytes are fetched from the URL in mParams[0].
                    byte[] temp = generalApi.httpGetImageDataTask((String) mParams[0], "GET IMAGE SHARE");
                    if (temp != null) {
                        // The bytes are written to a fixed file name in the temp image folder, so
                        // each share download overwrites the previous one. The message carries
                        // that full path.
                        FileUtil.writeByte2File(KM2Application.getInstance().getTempImageFolderPath(), "share.jpeg",
                                temp, "utf-8");
                        msg.obj = new CollagePhotoEditHandler.MsgData(taskId, 2, true, page, layer, false,
                                KM2Application.getInstance().getTempImageFolderPath() + "/share.jpeg");
                    } else {
                        // A null byte array is reported as a network-timeout WebAPIException, so
                        // the handler sees the same failure shape as a thrown error.
                        msg.obj = new CollagePhotoEditHandler.MsgData(taskId, 2, false, page, layer, false,
                                WebAPIException.networkTimeout(null));
                    }
                } catch (WebAPIException e) {
                    e.printStackTrace();
                    msg.obj = new CollagePhotoEditHandler.MsgData(taskId, 2, false, page, layer, false, e);
                }
                msg.sendToTarget();
                break;
        }
    }

    /**
     * Sends a message to indicate the task is started.
     *
     * @param taskId ID of the task.
     */
    private void sendStartMsg(int taskId) {
        // Nothing is posted when no handler was given.
        if (handler != null) {
            Message msg = handler.obtainMessage();
            // Reuses the same MsgData shape as the result messages, with 1 in the slot where
            // results carry 2.
            msg.obj = new CollagePhotoEditHandler.MsgData(taskId, 1, true, page, layer, false);
            msg.sendToTarget();
        }
    }
}
