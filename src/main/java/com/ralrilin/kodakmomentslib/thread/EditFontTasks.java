/*
 * Runs the same font-change flow as the collage version, but for greeting-card pages, and reports
 * to a GreetingCardFontEditHandler with MsgCardData. startSetFontTask also keeps the latest page
 * and layer in fields, takes a fresh message and queues a SetFontTask on this instance's pool.
 * Each task sends a start message, calls the web API, updates the layer and sends its captured
 * message. A failed request replaces the pool with a new one before the failure message goes out.
 */
package com.ralrilin.kodakmomentslib.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCLayer;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCPage;
import com.ralrilin.kodakmomentslib.culumus.bean.product.Layer;
import com.ralrilin.kodakmomentslib.culumus.bean.text.Font;
import com.ralrilin.kodakmomentslib.culumus.bean.text.TextBlock;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.handler.GreetingCardFontEditHandler;

public class EditFontTasks {
    public final static int CHANGE = 20;

    private Message msg;
    private Handler handler;
    private GeneralAPI webService;
    private SingleThreadPool pool;
    private static final String TAG = "EditFontTask";
    GCPage page;
    Layer layer;

    public EditFontTasks(Context pContext) {
        this.webService = new GeneralAPI(pContext);
        pool = new SingleThreadPool();
    }

    public void startSetFontTask(GCPage page, Layer layer, TextBlock textBlock, GreetingCardFontEditHandler handler) {
        this.page = page;
        this.layer = layer;
        this.handler = handler;
        this.msg = handler.obtainMessage();
        pool.addHighPriorityTask(new SetFontTask(page, layer, textBlock));
    }

    private void sendStartMsg(int model) {
        if(handler != null) {
            Message msg = handler.obtainMessage();
            msg.obj = new GreetingCardFontEditHandler.MsgCardData(model, 1, true, null, null, false);
            msg.sendToTarget();
        }
    }

    private class SetFontTask implements Runnable {

        private GCPage page;
        private Layer layer;
        private TextBlock textBlock;
        /**
         * This captures the message of the start call that built this task; a later call only
         * replaces the outer field.
         */
        private Message msg = EditFontTasks.this.msg;

        public SetFontTask(GCPage page, Layer layer, TextBlock textBlock) {
            super();
            this.page = page;
            this.layer = layer;
            this.textBlock = textBlock;
        }

        @Override
        public void run() {
            sendStartMsg(CHANGE);
            try {
                // An empty name becomes the first of the application's fonts; the name must not be
                // null.
                if(textBlock.fontName.equals("")){
                    textBlock.fontName = ((Font)KM2Application.getInstance().getFonts().get(0)).name;
                }
                TextBlock block = webService.updateTextBlockTask(textBlock);
                // A null reply leaves msg.obj unset, and the message is still sent at the end.
                if(block != null) {
                    layer.updateTextBlockData(block);
                    msg.obj = new GreetingCardFontEditHandler.MsgCardData(CHANGE,
                            2, true, page, (GCLayer)layer, true);
                }
            } catch (WebAPIException e) {
                // A failed request shuts this pool down and swaps in a new one. The rest of this
                // task still runs, and later start calls queue on the new pool.
                pool.shutdown();
                pool = null;
                pool = new SingleThreadPool();
                e.printStackTrace();
                msg.obj = new GreetingCardFontEditHandler.MsgCardData(CHANGE,
                        2, false, page, (GCLayer)layer, false, e);
            }
            msg.sendToTarget();
        }
    }
}
