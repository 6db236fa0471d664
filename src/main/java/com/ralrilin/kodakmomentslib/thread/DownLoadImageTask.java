/*
 * Downloads one photo's preview image into the app's temp image folder on its own thread and
 * reports the outcome through a Handler. The constructor builds the URL from the photo's longer
 * side and names the file after the resource id. run makes up to three download attempts, then
 * posts back to the handler's thread, which sets the photo's edit path before sending the success
 * or failure message.
 */
package com.ralrilin.kodakmomentslib.thread;

import android.os.Handler;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.util.FileDownloader;

public class DownLoadImageTask extends Thread {
    public final static int HANDLER_DOWNLOAD_SUCCESS = 200;
    public final static int HANDLER_DOWNLOAD_FAILED = 201;
    String imageUrl, saveImagePath;
    Handler handler;
    boolean isDownloadSuccessed;
    PhotoInfo photoInfo;

    public DownLoadImageTask() {
	super();
    }

    public DownLoadImageTask(PhotoInfo photoInfo, Handler handler) {
	this.photoInfo = photoInfo;
	this.handler = handler;
	// The longer side sets the requested preview size; for example, 800x600 gives 800.
	int longLength = photoInfo.getWidth() > photoInfo.getHeight() ? photoInfo
		.getWidth() : photoInfo.getHeight();

	if (photoInfo.getImageResource() != null
		|| "".equals(photoInfo.getImageResource())) {
	    imageUrl = photoInfo.getImageResource().fetchThumbnailPreviewURL(
		    longLength);
	    saveImagePath = KM2Application.getInstance()
		    .getTempImageFolderPath()
		    + "/" + photoInfo.getImageResource().id + ".jpg";
	}
    }

    @Override
    public void run() {
	boolean isFalied = FileDownloader.download(imageUrl, saveImagePath);
	int count = 1;
	// retry up to two more times while the download fails
	while (!isFalied && count <= 2) {
	    isFalied = FileDownloader.download(imageUrl, saveImagePath);
	    count++;
	}
	isDownloadSuccessed = isFalied;

	handler.post(new Runnable() {

	    @Override
	    public void run() {
		if (isDownloadSuccessed) {
		    photoInfo.setPhotoEditPath(saveImagePath);
		    handler.obtainMessage(HANDLER_DOWNLOAD_SUCCESS).sendToTarget();
		} else
		    handler.obtainMessage(HANDLER_DOWNLOAD_FAILED).sendToTarget();
	    }
	});

    }
}
