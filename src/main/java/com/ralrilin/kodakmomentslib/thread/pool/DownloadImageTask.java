/*
 * Downloads a file from the task's URL to a local path and reports the outcome to a Handler, on
 * whatever thread the pool runs it.
 */
package com.ralrilin.kodakmomentslib.thread.pool;

import android.os.Handler;
import android.os.Message;

import com.ralrilin.kodakmomentslib.util.FileDownloader;

public class DownloadImageTask extends ThreadPoolTask {
    public static final int HANDLER_DOWNLOAD_END = 100;

    private String imagePath;
    private Handler handler;

    public DownloadImageTask(String url, String imagePath, Handler handler) {
        super(url);
        this.imagePath = imagePath;
        this.handler = handler;
    }

    @Override
    public void run() {
        boolean result = FileDownloader.download(url, imagePath);
        // obtainMessage ties the message to this handler, so sendToTarget delivers it on that
        // handler's looper thread; receivers tell a failed download apart by an empty-string obj
        // instead of the path.
        Message msg = handler.obtainMessage();
        if (result) {
            msg.obj = imagePath;
        } else {
            msg.obj = "";
        }
        msg.what = HANDLER_DOWNLOAD_END;
        msg.sendToTarget();
    }
}
