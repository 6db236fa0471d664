/*
 * Runs one photo edit on an image layer of a greeting card page on its own thread and reports
 * through a GreetingCardPhotosEditHandler. The task id picks the operation: remove, rotate,
 * red-eye, color effect, enhance or crop. Each run first sends a started message and looks up or
 * creates the layer's local edit state in ProductManager's shared set. It then calls the greeting
 * card API and updates the layer data, the local state and, for most operations, the page held by
 * GreetingCardManager. A done message ends the run with a success flag and, on failure, the
 * exception. The layer passed in is changed in place.
 */
package com.ralrilin.kodakmomentslib.thread.greetingcard;

import android.os.Message;
import android.util.Log;

import com.ralrilin.kodakmomentslib.activity.greetingcard.MGreetingCardEditPreviewActivity;
import com.ralrilin.kodakmomentslib.bean.ProductContentLocalInfoSet;
import com.ralrilin.kodakmomentslib.bean.ProductLayerLocalInfo;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.culumus.api.GreetingCardAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCLayer;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCPage;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.handler.GreetingCardPhotosEditHandler;
import com.ralrilin.kodakmomentslib.manager.GreetingCardManager;
import com.ralrilin.kodakmomentslib.manager.ProductManager;

public class CardPhototEditThread extends Thread
{
    /**
     * Values for taskId; 0x02 is not used, and an id that matches no case sends only the started
     * message.
     */
    public static final int                     REMOVE_IMAGE      = 0x01;
    public static final int                     ROTATE_IMAGE      = 0x03;
    public static final int                     RED_EYE           = 0x04;
    public static final int                     COLOR_EFFECT      = 0x05;
    public static final int                     ENHANCE           = 0x06;
    public static final int                     CROP_IMAGE        = 0x07;
    /**
     * Local edit state of the layer, shared through ProductManager; it stays null for layers whose
     * type is not Image.
     */
    private ProductLayerLocalInfo productContentLocalInfo = null;
    private int                                 taskId;
    private GreetingCardPhotosEditHandler       handler;
    private GCPage                              page;
    private GCLayer                             layer;
    private GreetingCardAPI                     greetingCardAPI;
    /**
     * Crop region applied before an edit; set only by the longer constructor.
     */
    private ROI roi;
    private GeneralAPI generalAPI;

    public CardPhototEditThread(int taskid, GCPage page, GCLayer layer, MGreetingCardEditPreviewActivity mActivity,
            GreetingCardPhotosEditHandler handler)
    {
        super();
        this.taskId = taskid;
        this.page = page;
        this.layer = layer;
        this.handler = handler;
        greetingCardAPI = new GreetingCardAPI(mActivity);
        Log.e("CardPhotoEdit","thread is creat");
    }
    /**
     * Only this constructor sets roi and creates generalAPI, which each crop step calls; the
     * shorter one leaves both null.
     */
    public CardPhototEditThread(int taskid, GCPage page, GCLayer layer, MGreetingCardEditPreviewActivity mActivity,
            GreetingCardPhotosEditHandler handler,ROI roi)
    {
       this(taskid,page,layer,mActivity,handler);
       this.roi = roi;
       generalAPI = new GeneralAPI(mActivity);
    }

    @Override
    public void run()
    {
        super.run();
        Log.e("CardPhotoEdit","thread is run");
        // Notify the handler that the task has started
        Message msg = handler.obtainMessage();
        // State 1 marks the start. It is sent before the local state lookup below, so on a new
        // thread it carries the field's initial null.
        msg.obj = new GreetingCardPhotosEditHandler.CardMsgData(taskId, 1, false, page, layer, false,
                productContentLocalInfo);
        msg.sendToTarget();
        final String layerId = layer.contentId;
        // Only image layers get local edit state. An existing entry is reused, so flags such as
        // red-eye and enhance carry over between runs on the same layer.
        if (layer != null && layer.type.equals("Image"))
        {
            ProductContentLocalInfoSet contentLocalInfoSet = ProductManager.getInstance().getContentLocalInfoSet();
            if (!contentLocalInfoSet.contains(layerId))
            {
                // Adds a new entry for the layer and keeps the object that put returns.
                productContentLocalInfo = (ProductLayerLocalInfo) contentLocalInfoSet.put(layer,false);
            }
            else
            {
                productContentLocalInfo = (ProductLayerLocalInfo) contentLocalInfoSet.get(layerId);
            }
        }
        // Each case obtains its own message and sends it with state 2 from either its try or its
        // catch block.
        switch (taskId)
        {
        case REMOVE_IMAGE:
            Message msgRemove = handler.obtainMessage();
            try
            {

                // The server returns the page without the image. When it returns null, the old
                // page is kept and the card is not updated.
                GCPage newPage = greetingCardAPI.deleteImageFromCardTask(page.id, layerId);
                if (newPage != null)
                {
                    page = newPage;
                    GreetingCardManager.getInstance().updatePageInCard(newPage, true);
                }
                // Marked deleted even when no new page came back.
                productContentLocalInfo.isDelete = true;
                msgRemove.obj = new GreetingCardPhotosEditHandler.CardMsgData(taskId, 2, true, page, layer, false,
                        productContentLocalInfo);
                msgRemove.sendToTarget();
                Log.e("CardPhotoEdit","send waiting cancel success");
            }
            catch (Exception e)
            {
                // Any exception, not only WebAPIException, ends the remove with success false and
                // the exception attached.
                msgRemove.obj = new GreetingCardPhotosEditHandler.CardMsgData(taskId, 2, false, page, layer, false,
                        productContentLocalInfo, e);
                msgRemove.sendToTarget();
            }
            break;
        case ROTATE_IMAGE:
            Message msgRotate = handler.obtainMessage();
            try
            {
                // A pending crop is sent first, so the rotation works on the cropped image. The
                // same ROI is written into every ROIVal entry of the layer.
                if (roi != null)
                {
                    generalAPI.setCropTask(layerId, roi);
                    for (int i = 0; i < layer.data.size(); i++)
                    {
                        if ("ROIVal".equals(layer.data.get(i).valueType)) layer.data.get(i).value = roi;
                    }
                    productContentLocalInfo.isCrop = true;
                }
                // Rotates with an angle of -90 on each run; the ROI the server returns replaces
                // the layer's ROIVal values.
                ROI roiRi = greetingCardAPI.rotateImageTask(layerId, -90);
                if (roiRi != null)
                {
                    // Lays out the page again after the rotation. Only when a new page comes back
                    // is it stored as the current page and the local state rotated.
                    GCPage localPage = greetingCardAPI.layoutCardPageTask(page.id);
                    if (localPage != null)
                    {
                        page = localPage;
                        GreetingCardManager.getInstance().updatePageInCard(page, true);
                        for (int i = 0; i < layer.data.size(); i++)
                        {
                            if ("ROIVal".equals(layer.data.get(i).valueType)) layer.data.get(i).value = roiRi;
                        }
                        productContentLocalInfo.rotate();
                    }
                    else
                    {
                        // Without a new layout, the returned ROI is still written to the layer and
                        // the current page is passed to the manager again.
                        for (int j = 0; j < layer.data.size(); j++)
                        {
                            if ("ROIVal".equals(layer.data.get(j).valueType)) layer.data.get(j).value = roiRi;
                        }
                        GreetingCardManager.getInstance().updatePageInCard(page, true);
                    }
                }
                // Sent with success true even when the server returned no ROI.
                msgRotate.obj = new GreetingCardPhotosEditHandler.CardMsgData(taskId, 2, true, page, layer, false,
                        productContentLocalInfo);
                msgRotate.sendToTarget();
                Log.e("CardPhotoEdit","send waiting cancel success");
            }
            catch (WebAPIException e)
            {
                e.printStackTrace();
                // Failure message: state 2, success false and the exception, so the handler can
                // report it.
                msgRotate.obj = new GreetingCardPhotosEditHandler.CardMsgData(taskId, 2, false, page, layer, false,
                        productContentLocalInfo, e);
                msgRotate.sendToTarget();
            }
            break;
        case COLOR_EFFECT:
            Message msgColorEffect = handler.obtainMessage();
            try
            {
                if (roi != null)
                {
                    generalAPI.setCropTask(layerId, roi);
                    for (int i = 0; i < layer.data.size(); i++)
                    {
                        if ("ROIVal".equals(layer.data.get(i).valueType)) layer.data.get(i).value = roi;
                    }
                    productContentLocalInfo.isCrop = true;
                }
                // The color effect id is read from the local state, so the caller must store it
                // there before starting this task.
                int colorId = productContentLocalInfo.colorEffectId;
                greetingCardAPI.setColorEffectTask(layerId, colorId);
                GreetingCardManager.getInstance().updatePageInCard(page, true);
                productContentLocalInfo.colorEffectId = colorId;
                msgColorEffect.obj = new GreetingCardPhotosEditHandler.CardMsgData(taskId, 2, true, page, layer, false,
                        productContentLocalInfo);
                msgColorEffect.sendToTarget();
            }
            catch (WebAPIException e)
            {
                e.printStackTrace();
                msgColorEffect.obj = new GreetingCardPhotosEditHandler.CardMsgData(taskId, 2, false, page, layer, false,
                        productContentLocalInfo, e);
                msgColorEffect.sendToTarget();
            }
            break;
        case RED_EYE:
            Message msgRedEye = handler.obtainMessage();
            try
            {
                if (roi != null)
                {
                    generalAPI.setCropTask(layerId, roi);
                    for (int i = 0; i < layer.data.size(); i++)
                    {
                        if ("ROIVal".equals(layer.data.get(i).valueType)) layer.data.get(i).value = roi;
                    }
                    productContentLocalInfo.isCrop = true;
                }
                // Red-eye is a toggle: the request asks for the opposite of the stored flag, and
                // the flag flips only after the call returns without an exception.
                boolean isRedEyed = productContentLocalInfo.isRedEyed;
                greetingCardAPI.setAutoRedEyeTask(layerId, !isRedEyed);
                if (productContentLocalInfo != null)
                {
                    productContentLocalInfo.isRedEyed = !isRedEyed;
                }
                GreetingCardManager.getInstance().updatePageInCard(page, true);
                msgRedEye.obj = new GreetingCardPhotosEditHandler.CardMsgData(taskId, 2, true, page, layer, false,
                        productContentLocalInfo);
                msgRedEye.sendToTarget();
                Log.e("CardPhotoEdit","send waiting cancel success");
            }
            catch (WebAPIException e)
            {
                e.printStackTrace();
                msgRedEye.obj = new GreetingCardPhotosEditHandler.CardMsgData(taskId, 2, false, page, layer, false,
                        productContentLocalInfo, e);
                msgRedEye.sendToTarget();
            }
            break;
        case ENHANCE:
            Message msgEnhance = handler.obtainMessage();
            try
            {
                if (roi != null)
                {
                    generalAPI.setCropTask(layerId, roi);
                    for (int i = 0; i < layer.data.size(); i++)
                    {
                        if ("ROIVal".equals(layer.data.get(i).valueType)) layer.data.get(i).value = roi;
                    }
                    productContentLocalInfo.isCrop = true;
                }
                boolean enhanced = productContentLocalInfo.isEnhanced;
                // Sends level 1 when the stored enhance flag is false and 0 when it is true, then
                // flips the flag once the call returns without an exception.
                greetingCardAPI.setKPTLevelTask(layerId, enhanced ? 0 : 1);
                if (productContentLocalInfo != null)
                {
                    productContentLocalInfo.isEnhanced = !enhanced;
                }
                msgEnhance.obj = new GreetingCardPhotosEditHandler.CardMsgData(taskId, 2, true, page, layer, false,
                        productContentLocalInfo);
                msgEnhance.sendToTarget();
            }
            catch (WebAPIException e)
            {
                e.printStackTrace();
                msgEnhance.obj = new GreetingCardPhotosEditHandler.CardMsgData(taskId, 2, false, page, layer, false,
                        productContentLocalInfo, e);
                msgEnhance.sendToTarget();
            }
            break;
        case CROP_IMAGE:
            Message msgCrop = handler.obtainMessage();
            try
            {
                // Sends the crop first, then marks the local state cropped and writes the ROI into
                // every ROIVal entry of the layer.
                generalAPI.setCropTask(layerId, roi);
                productContentLocalInfo.isCrop = true;
                                              for (int i = 0; i < layer.data.size(); i++)
                                              {
                                              if ("ROIVal".equals(layer.data.get(i).valueType)) layer.data.get(i).value = roi;
                                              }
                // The card's copy of the page is refreshed so the new crop is kept with the card.
                GreetingCardManager.getInstance().updatePageInCard(page, true);
                msgCrop.obj = new GreetingCardPhotosEditHandler.CardMsgData(taskId, 2, true, page, layer, false,
                        productContentLocalInfo);
                msgCrop.sendToTarget();
                Log.e("CardPhotoEdit","send waiting cancel success");
            }
            catch (WebAPIException e)
            {
                e.printStackTrace();
                msgCrop.obj = new GreetingCardPhotosEditHandler.CardMsgData(taskId, 2, false, page, layer, false,
                        productContentLocalInfo, e);
                msgCrop.sendToTarget();
            }
            break;
        }
    }

    public void packMessageToSend(int requestState, GCPage page, GCLayer layer, Object[] params)
    {

    }

    public void packMessageToSend(int requestState, Object[] params)
    {

    }


}
