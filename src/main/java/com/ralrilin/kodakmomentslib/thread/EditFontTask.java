/*
 * Applies a font change to a collage text block off the calling thread and reports it to a
 * CollagePhotoEditHandler. startSetFontTask records the handler, takes a fresh message and queues
 * a SetFontTask on the instance's own SingleThreadPool. The task first sends a separate start
 * message and fills in a default font if the name is empty. It then sends the block to the web
 * API, copies the returned data into the layer, and finally sends the captured message carrying
 * the result or the WebAPIException.
 */
package com.ralrilin.kodakmomentslib.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.CollageLayer;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.CollagePage;
import com.ralrilin.kodakmomentslib.culumus.bean.product.Layer;
import com.ralrilin.kodakmomentslib.culumus.bean.text.Font;
import com.ralrilin.kodakmomentslib.culumus.bean.text.TextBlock;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.handler.CollagePhotoEditHandler;

public class EditFontTask {
    public final static int CHANGE = 20;

    private Message msg;
    private Handler handler;
    private GeneralAPI webService;
    private SingleThreadPool pool;
    private static final String TAG = "EditFontTask";

    public EditFontTask(Context pContext) {
        this.webService = new GeneralAPI(pContext);
        pool = new SingleThreadPool();
    }

    public void startSetFontTask(CollagePage collagePage, CollageLayer layer, TextBlock textBlock,
                                 CollagePhotoEditHandler handler) {
        this.handler = handler;
        // The message is taken before the task is built, so the task's field initializer captures
        // this one rather than one from a later call.
        this.msg = handler.obtainMessage();
        pool.addHighPriorityTask(new SetFontTask(collagePage, layer, textBlock));
    }

    /**
     * This message carries 1 where the task's result uses 2, with no page or layer. It reads the
     * shared handler field, so it targets the handler of the latest start call.
     */
    private void sendStartMsg(int model) {
        if(handler != null) {
            Message msg = handler.obtainMessage();
            msg.obj = new CollagePhotoEditHandler.MsgData(model,
                    1, true, null, null, false);
            msg.sendToTarget();
        }
    }

    private class SetFontTask implements Runnable {

        /** This change's own message: a later change takes a new one before this task sends. */
        private final Message msg = EditFontTask.this.msg;
        private CollagePage page;
        private Layer layer;
        private TextBlock textBlock;

        public SetFontTask(CollagePage page, Layer layer, TextBlock textBlock) {
            super();
            this.page = page;
            this.layer = layer;
            this.textBlock = textBlock;
        }

        @Override
        public void run() {
            sendStartMsg(CHANGE);
            try {
                if(textBlock.fontName.equals("")){
                    textBlock.fontName = ((Font)KM2Application.getInstance().getFonts().get(0)).name;
                }
                TextBlock block = webService.updateTextBlockTask(textBlock);
                // A null reply leaves msg.obj unset, yet the message is still sent below.
                if(block != null) {
                    layer.updateTextBlockData(block);
                    msg.obj = new CollagePhotoEditHandler.MsgData(CHANGE,
                            2, true, page, (CollageLayer)layer, true);
                }
            } catch (WebAPIException e) {
                e.printStackTrace();
                msg.obj = new CollagePhotoEditHandler.MsgData(CHANGE,
                        2, false, page, (CollageLayer)layer, false, e);
            }
            msg.sendToTarget();
        }
    }
}
