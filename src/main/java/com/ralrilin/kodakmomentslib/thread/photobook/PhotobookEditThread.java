/*
 * Runs one photobook image edit on a background thread and reports it to a PhotobookEditHandler.
 * The constructor takes the current photobook from PhotobookManager and builds the API clients.
 * run() first posts a start message, then finds or creates the layer's local info in
 * ProductManager's shared content set. It then calls the server for the task chosen by taskId,
 * updates the shared layer, page and local info to match, and posts a result message carrying
 * either the outcome or the WebAPIException. A crop region given to the constructor is committed
 * before the fit/fill, rotate, red-eye, color effect and enhance edits.
 */
package com.ralrilin.kodakmomentslib.thread.photobook;

import android.os.Message;
import android.util.Log;

import com.ralrilin.kodakmomentslib.activity.photobook.MPhotobookPreviewActivity;
import com.ralrilin.kodakmomentslib.bean.ProductContentLocalInfoSet;
import com.ralrilin.kodakmomentslib.bean.ProductLayerLocalInfo;
import com.ralrilin.kodakmomentslib.bean.items.PhotobookItem;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.culumus.api.PhotobookAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCLayer;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCPage;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.Photobook;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.PhotobookLayer;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.PhotobookPage;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.handler.PhotobookEditHandler;
import com.ralrilin.kodakmomentslib.manager.PhotobookManager;
import com.ralrilin.kodakmomentslib.manager.ProductManager;

/**
 * One instance handles a single task and, as a Thread, can be started only once; run() posts a
 * start message and, for a known task id, one result message.
 */
public class PhotobookEditThread extends Thread {

    /**
     * Task ids matched by the switch in run(); any other value posts only the start message and
     * does nothing else.
     */
    public static final int REMOVE_IMAGE = 1;
    public static final int FIT_FILL_IMAGE = 2;
    public static final int ROTATE_IMAGE = 3;
    public static final int RED_EYE = 4;
    public static final int COLOR_EFFECT = 5;
    public static final int ENHANCE = 6;
    public static final int CROP_IMAGE = 7;

    private GeneralAPI generalAPI;
    private PhotobookAPI photobookAPI;
    private PhotobookEditHandler handler;

    /**
     * Id of the photobook that was current at construction time; only the remove task sends it to
     * the server.
     */
    String photobookId;
    Photobook photobook;

    private int taskId;
    /**
     * Page the result is reported against; fit/fill replaces it with the page the server returns.
     */
    PhotobookPage page;
    private PhotobookLayer layer;
    /**
     * Local edit state for the layer's content, looked up or created in run(); the edit cases read
     * and flip its flags and hand it to the handler.
     */
    private ProductLayerLocalInfo layerLocalInfo = null;
    /**
     * Optional crop region; it is null when built with the five-argument constructor, and then the
     * edit cases skip the pre-crop step.
     */
    private ROI roi;

    public PhotobookEditThread(int taskId, PhotobookPage page, PhotobookLayer layer,
                               MPhotobookPreviewActivity mActivity, PhotobookEditHandler handler) {
        this.taskId = taskId;
        this.handler = handler;
        this.layer = layer;
        this.page = page;

        generalAPI = new GeneralAPI(mActivity);
        photobookAPI = new PhotobookAPI(mActivity);
        PhotobookItem item = PhotobookManager.getInstance().getCurrentPhotobookItem();
        photobook = item.getPhotobook();
        photobookId = item.getPhotobook().id;
        Log.e("pbedit", "thread is creat");
    }

    /**
     * Same as the first constructor but also stores a crop region, which run() commits before the
     * edit, or uses as the crop itself for CROP_IMAGE.
     */
    public PhotobookEditThread(int taskId, PhotobookPage page, PhotobookLayer layer,
                               MPhotobookPreviewActivity mActivity, PhotobookEditHandler handler,
                               ROI roi) {
        this.taskId = taskId;
        this.handler = handler;
        this.layer = layer;
        this.page = page;
        photobookAPI = new PhotobookAPI(mActivity);
        this.roi = roi;
        generalAPI = new GeneralAPI(mActivity);
        PhotobookItem item = PhotobookManager.getInstance().getCurrentPhotobookItem();
        photobook = item.getPhotobook();
        photobookId = item.getPhotobook().id;
        Log.e("pbedit", "thread is creat");
    }

    @Override
    public void run() {
        super.run();
        // The start message goes out before any network work and carries state 1, while every
        // result message carries 2.
        sendStartMsg(taskId);
        Log.e("pbedit", "thread is run");
        // One message is obtained up front and filled in by whichever case runs; only the known
        // task ids send it.
        Message msg = handler.obtainMessage();
        String layerId = layer.contentId;
        // Only Image layers get local info, keyed by content id; a missing entry is created from
        // the layer with false as the second argument.
        if (layer != null && layer.type.equals("Image")) {
            ProductContentLocalInfoSet infoSet =
                    ProductManager.getInstance().getContentLocalInfoSet();
            if (!infoSet.contains(layerId)) {
                layerLocalInfo = (ProductLayerLocalInfo) infoSet.put(layer, false);
            } else {
                layerLocalInfo = (ProductLayerLocalInfo) infoSet.get(layerId);
            }
        }
        switch (taskId) {
            case REMOVE_IMAGE:
                try {
                    // Deletes the whole page holding the layer; success is judged by the server
                    // returning a photobook, which is passed to the handler as the extra argument.
                    Photobook photobook = photobookAPI.deletePhotobookPageTask(
                            photobookId,
                            page.id);
                    layerLocalInfo.isDelete = true;
                    // Records in the preview activity's static edit-values map that this kind of
                    // edit was used; each case writes its own key only after its server call
                    // returns.
                    MPhotobookPreviewActivity.localyticsEditValues.put("Delete", "yes");
                    msg.obj = new PhotobookEditHandler.MsgData(taskId,
                            2, photobook != null,
                            page,
                            layer, layerLocalInfo, photobook);
                } catch (WebAPIException e) {
                    // On failure the exception is passed as the extra argument with success false,
                    // so the handler receives the cause.
                    e.printStackTrace();
                    msg.obj = new PhotobookEditHandler.MsgData(taskId,
                            2, false, page,
                            layer, layerLocalInfo, e);
                }
                msg.sendToTarget();
                break;
            case FIT_FILL_IMAGE:
                try {
                    // Commits the pending crop to the server, then copies it into every ROIVal
                    // entry of the layer data so the local layer matches what the server holds.
                    if (roi != null) {
                        generalAPI.setCropTask(layerId, roi);
                        for (int i = 0; i < layer.data.size(); i++) {
                            if ("ROIVal".equals(layer.data.get(i).valueType)) {
                                layer.data.get(i).value = roi;
                            }
                        }
                        layerLocalInfo.isCrop = true;
                    }
                    // Reapplies the page's current layout style so the server lays the page out
                    // again; a returned page replaces the local one here and inside the current
                    // photobook.
                    PhotobookPage updatePage = photobookAPI.setPageLayoutStyleTask(page.id,
                            page.layoutStyle.id);
                    if (updatePage != null) {
                        page = updatePage;
                        PhotobookManager.getInstance()
                                        .updatePageInPhotobook(photobook, updatePage);
                    }
                    MPhotobookPreviewActivity.localyticsEditValues.put("Fit/fill", "yes");
                    // Success here depends only on whether the server returned a page.
                    msg.obj = new PhotobookEditHandler.MsgData(taskId,
                            2, updatePage != null,
                            page, layer, layerLocalInfo);
                } catch (WebAPIException e) {
                    e.printStackTrace();
                    msg.obj = new PhotobookEditHandler.MsgData(taskId,
                            2, false, page,
                            layer, layerLocalInfo, e);
                }
                msg.sendToTarget();
                break;
            case ROTATE_IMAGE:
                try {
                    if (roi != null) {
                        generalAPI.setCropTask(layerId, roi);
                        for (int i = 0; i < layer.data.size(); i++) {
                            if ("ROIVal".equals(layer.data.get(i).valueType)) {
                                layer.data.get(i).value = roi;
                            }
                        }
                        layerLocalInfo.isCrop = true;
                    }
                    // This local roi hides the field: the pre-crop above used the constructor's
                    // region, while from here to the message the name means the result of rotating
                    // by -90, and success is judged on it.
                    ROI roi = photobookAPI.rotateImageTask(layer.contentId, -90);
                    if(roi!=null) {
                        // Local info switches to the server's image and records the rotation.
                        if (layerLocalInfo != null) {
                            layerLocalInfo.isUseServerImage = true;
                            layerLocalInfo.rotate();
                        }
                        // Swap the container size for the rotated image and fit the crop region inside it
                        ROI curROI = ProductManager.getInstance().getImageCropROI(layer);
                        // Container width and height trade places; the crop size starts unchanged
                        // and the origin shifts by half the difference of its sides. Worked: x=10,
                        // y=5, w=40, h=20 gives x=10+10-20=0 and y=5+20-10=15.
                        ROI newROI = new ROI();
                        newROI.ContainerW = curROI.ContainerH;
                        newROI.ContainerH = curROI.ContainerW;
                        newROI.w = curROI.w;
                        newROI.h = curROI.h;
                        newROI.x = curROI.x + curROI.h / 2 - curROI.w / 2;
                        newROI.y = curROI.y + curROI.w / 2 - curROI.h / 2;
                        // A wide crop (w greater than h) is stretched to the full new container
                        // width with its height scaled by h/w, keeping the y found above; a square
                        // crop skips both branches.
                        if (curROI.w > curROI.h) {
                            newROI.y = curROI.y + curROI.w / 2 - curROI.h / 2;
                            newROI.x = 0;
                            newROI.w = newROI.ContainerW;
                            newROI.h = (curROI.h / curROI.w) * newROI.w;
                        }

                        // A tall crop mirrors this: full new container height, width scaled by
                        // w/h, x kept from above.
                        if (curROI.w < curROI.h) {
                            newROI.x = curROI.x + curROI.h / 2 - curROI.w / 2;
                            newROI.y = 0;
                            newROI.h = newROI.ContainerH;
                            newROI.w = (curROI.w / curROI.h) * newROI.h;
                        }
                        // Pulls the crop back inside the right edge; if the crop is narrower than
                        // the container it becomes full width from 0. Worked: ContainerW=60, w=50,
                        // x=20 gives 70 > 60, then x=10, which is positive, so x=0 and w=60.
                        if (newROI.x + newROI.w > newROI.ContainerW) {
                            newROI.x = newROI.ContainerW - newROI.w;
                            if (newROI.x > 0) {
                                newROI.x = 0;
                                newROI.w = newROI.ContainerW;
                            }
                        }
                        // Same clamp on the bottom edge: a crop shorter than the container becomes
                        // full height from 0.
                        if (newROI.y + newROI.h > newROI.ContainerH) {
                            newROI.y = newROI.ContainerH - newROI.h;
                            if (newROI.y > 0) {
                                newROI.y = 0;
                                newROI.h = newROI.ContainerH;
                            }
                        }
                        // A negative x here means the crop is wider than the container: it is set
                        // to full width, its height rescaled by the original h/w and centred using
                        // the original height, then kept inside the container vertically.
                        if (newROI.x < 0) {
                            newROI.x = 0;
                            newROI.w = newROI.ContainerW;
                            newROI.h = (curROI.h / curROI.w) * newROI.w;
                            newROI.y = (curROI.h - newROI.h) / 2;
                            if (newROI.y + newROI.h > newROI.ContainerH) {
                                newROI.y = newROI.ContainerH - newROI.h;
                            }
                            if (newROI.y < 0) {
                                newROI.y = 0;
                            }
                        }
                        // Same for a negative y: full height, width from the original w/h, x
                        // centred using the original width and clamped horizontally.
                        if (newROI.y < 0) {
                            newROI.y = 0;
                            newROI.h = newROI.ContainerH;
                            newROI.w = (curROI.w / curROI.h) * newROI.h;
                            newROI.x = (curROI.w - newROI.w) / 2;
                            if (newROI.x + newROI.w > newROI.ContainerW) {
                                newROI.x = newROI.ContainerW - newROI.w;
                            }
                            if (newROI.x < 0) {
                                newROI.x = 0;
                            }
                        }
                        // The fitted region is sent to the server, and the branches below mirror
                        // it into the layer's ROIVal entries.
                        generalAPI.setCropTask(layer.contentId, newROI);
                        PhotobookPage retPage = null;
                        if (retPage != null) {
                            page = retPage;
                            PhotobookManager.getInstance()
                                    .updatePageInPhotobook(photobook, retPage);
                            for (int i = 0; i < layer.data.size(); i++) {
                                if ("ROIVal".equals(layer.data.get(i).valueType)) {
                                    layer.data.get(i).value = newROI;
                                }
                            }
                        } else {
                            for (int i = 0; i < layer.data.size(); i++) {
                                if ("ROIVal".equals(layer.data.get(i).valueType)) {
                                    layer.data.get(i).value = newROI;
                                }
                            }
                        }
                    }
                    MPhotobookPreviewActivity.localyticsEditValues.put("Rotate", "yes");
                    msg.obj = new PhotobookEditHandler.MsgData(taskId,
                            2, roi != null, page,
                            layer, layerLocalInfo);
                } catch (WebAPIException e) {
                    e.printStackTrace();
                    msg.obj = new PhotobookEditHandler.MsgData(taskId,
                            2, false, page,
                            layer, layerLocalInfo, e);
                }
                Log.e("pbedit", "send waiting cancel success");
                msg.sendToTarget();
                break;
            case RED_EYE:
                // Red-eye is a toggle: the current flag is read before the call, the opposite is
                // requested, and it is stored once the server call returns.
                boolean isRedEyed = layerLocalInfo.isRedEyed;
                try {
                    if (roi != null) {
                        generalAPI.setCropTask(layerId, roi);
                        for (int i = 0; i < layer.data.size(); i++) {
                            if ("ROIVal".equals(layer.data.get(i).valueType)) {
                                layer.data.get(i).value = roi;
                            }
                        }
                        layerLocalInfo.isCrop = true;
                    }
                    photobookAPI.setAutoRedEyeTask(layer.contentId, !isRedEyed);
                    if (layerLocalInfo != null) {
                        layerLocalInfo.isRedEyed = !isRedEyed;
                    }
                    MPhotobookPreviewActivity.localyticsEditValues.put("Red eye", "yes");
                    msg.obj = new PhotobookEditHandler.MsgData(taskId,
                            2, true, page, layer,
                            layerLocalInfo);
                } catch (WebAPIException e) {
                    e.printStackTrace();
                    msg.obj = new PhotobookEditHandler.MsgData(taskId,
                            2, false, page, layer,
                            layerLocalInfo, e);
                }
                msg.sendToTarget();
                break;
            case COLOR_EFFECT:
                try {
                    if (roi != null) {
                        generalAPI.setCropTask(layerId, roi);
                        for (int i = 0; i < layer.data.size(); i++) {
                            if ("ROIVal".equals(layer.data.get(i).valueType)) {
                                layer.data.get(i).value = roi;
                            }
                        }
                        layerLocalInfo.isCrop = true;
                    }
                    // The effect id is read from local info, so the caller must set colorEffectId
                    // before starting the task; it is sent unchanged and kept afterwards.
                    int colorId = layerLocalInfo.colorEffectId;
                    photobookAPI.setColorEffectTask(layer.contentId, colorId);
                    if (layerLocalInfo != null) {
                        layerLocalInfo.isUseServerImage = true;
                        layerLocalInfo.colorEffectId = colorId;
                    }
                    MPhotobookPreviewActivity.localyticsEditValues.put("Filter", "yes");
                    msg.obj = new PhotobookEditHandler.MsgData(taskId,
                            2, true, page, layer,
                            layerLocalInfo);
                } catch (WebAPIException e) {
                    e.printStackTrace();
                    msg.obj = new PhotobookEditHandler.MsgData(taskId,
                            2, false, page, layer,
                            layerLocalInfo, e);
                }
                msg.sendToTarget();
                break;
            case ENHANCE:
                // Enhance also toggles: level 0 is sent when already enhanced and 1 otherwise, and
                // the flag flips after the call.
                boolean isEnhanced = layerLocalInfo.isEnhanced;
                try {
                    if (roi != null) {
                        generalAPI.setCropTask(layerId, roi);
                        for (int i = 0; i < layer.data.size(); i++) {
                            if ("ROIVal".equals(layer.data.get(i).valueType)) {
                                layer.data.get(i).value = roi;
                            }
                        }
                        layerLocalInfo.isCrop = true;
                    }
                    photobookAPI.setKPTLevelTask(layer.contentId, isEnhanced ? 0 : 1);
                    if (layerLocalInfo != null) {
                        layerLocalInfo.isEnhanced = !isEnhanced;
                    }
                    MPhotobookPreviewActivity.localyticsEditValues.put("Enhance", "yes");
                    msg.obj = new PhotobookEditHandler.MsgData(taskId,
                            2, true, page, layer,
                            layerLocalInfo);
                } catch (WebAPIException e) {
                    e.printStackTrace();
                    msg.obj = new PhotobookEditHandler.MsgData(taskId,
                            2, false, page, layer,
                            layerLocalInfo, e);
                }
                msg.sendToTarget();
                break;
            case CROP_IMAGE:
                PhotobookPage newPage = page;
                try {
                    // Here the constructor's region is the crop itself; a failure of this call
                    // reports failure for the whole task.
                    generalAPI.setCropTask(layer.contentId, roi);
                    layerLocalInfo.isCrop = true;
                    // Layout failures are caught separately, so once the crop went through the
                    // task still reports success, with the unchanged page.
                    try {
                        newPage = photobookAPI.layoutPageTask(page.id);
                        // With a new page the photobook's copy is updated; without one the crop is
                        // mirrored into the layer data instead so the local layer still shows it.
                        if(newPage != null) {
                            PhotobookManager.getInstance()
                                    .updatePageInPhotobook(photobook, newPage);
                        }else{
                            for (int i = 0; i < layer.data.size(); i++) {
                                if ("ROIVal".equals(layer.data.get(i).valueType)) {
                                    layer.data.get(i).value = roi;
                                }
                            }
                        }

                    } catch (WebAPIException e1) {
                        e1.printStackTrace();
                    }
                    MPhotobookPreviewActivity.localyticsEditValues.put("Crop", "yes");
                    // newPage is null when layout returns nothing, so the original page is
                    // reported in that case.
                    msg.obj = new PhotobookEditHandler.MsgData(taskId,
                            2, true, newPage == null ? page : newPage,
                            layer, layerLocalInfo);
                } catch (WebAPIException e) {
                    e.printStackTrace();
                    msg.obj = new PhotobookEditHandler.MsgData(taskId,
                            2, false, newPage == null ? page : newPage,
                            layer, layerLocalInfo, e);
                }
                msg.sendToTarget();
                break;
            default:
                break;
        }
    }

    /**
     * Skipped when there is no handler; because it runs before the lookup in run(), the local info
     * it sends is the field's value at that moment, null for a new thread.
     */
    private void sendStartMsg(int taskId) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.obj = new PhotobookEditHandler.MsgData(taskId,
                    1, true, page, layer,
                    layerLocalInfo);
            msg.sendToTarget();
        }
    }

    public void packMessageToSend(int requestState, Object[] params) {

    }

    public void packMessageToSend(int requestState, GCPage page, GCLayer layer, Object[] params) {

    }


}
