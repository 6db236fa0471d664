package com.ralrilin.kodakmomentslib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.upload.ImageResource;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Uploads, one after the other, the photos the product flows wait for: every photo a registered
 * source offers that has no server image yet and was not tried. Each photo's upload states
 * tell the flows how it went, and each change is broadcast (ACTION_UPLOAD_THUMBNAIL, then
 * ACTION_UPLOAD once done, the photo under EXTRA_PHOTO); the service stops when nothing is left.
 */
public class PictureUploadService extends Service {
    private static final String TAG = "PictureUploadService";
    private static final String ACTION_UPLOAD_THUMBNAIL = "com.ralrilin.kodakmomentslib.action.uploadThumbnail";
    private static final String ACTION_UPLOAD = "com.ralrilin.kodakmomentslib.action.upload";
    private static final String EXTRA_PHOTO = "uploadPhotoFlag";

    /** Whether an upload run is going on. */
    public static volatile boolean isRunning;

    /** Something that holds photos to be uploaded (the photos of the product being made). */
    public interface PhotoSource {
        List<PhotoInfo> getPhotosToUpload();
    }

    private static final List<PhotoSource> sSources = new CopyOnWriteArrayList<PhotoSource>();

    public static void addPhotoSource(PhotoSource source) {
        if (!sSources.contains(source)) {
            sSources.add(source);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (PictureUploadService.class) {
            if (!isRunning) {
                isRunning = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        uploadAll();
                    }
                }, TAG).start();
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void uploadAll() {
        GeneralAPI api = new GeneralAPI(this);
        boolean done = false;
        try {
            for (PhotoInfo photo = nextPhotoOrFinish(); photo != null; photo = nextPhotoOrFinish()) {
                upload(api, photo);
            }
            done = true;
        } finally {
            if (!done) {
                isRunning = false;
            }
            stopSelf();
        }
    }

    private static PhotoInfo nextPhotoOrFinish() {
        synchronized (PictureUploadService.class) {
            PhotoInfo photo = nextPhoto();
            if (photo == null) {
                isRunning = false;
            }
            return photo;
        }
    }

    private static PhotoInfo nextPhoto() {
        for (PhotoSource source : sSources) {
            for (PhotoInfo photo : source.getPhotosToUpload()) {
                if (photo.getImageResource() == null && photo.getPhotoUploadingState() == AppConstants.PhotoUploadingState.INITIAL) {
                    return photo;
                }
            }
        }
        return null;
    }

    /** A phone photo is sent; a web photo is copied by the server from its address. */
    private void upload(GeneralAPI api, PhotoInfo photo) {
        photo.setPhotoUploadingState(AppConstants.PhotoUploadingState.UPLOADING);
        photo.setThumbnailUploadingState(AppConstants.PhotoUploadingState.UPLOADING);
        tell(ACTION_UPLOAD_THUMBNAIL, photo);
        AppConstants.PhotoUploadingState state;
        try {
            ImageResource image;
            if (photo.getPhotoSource() == null || photo.getPhotoSource().isFromPhone()) {
                image = api.uploadImageTask(photo, false, photo.getDesId());
            } else if (photo.getPhotoSource().isFromInstagram()) {
                image = api.webCopyTask(photo);
            } else {
                image = api.addImageFromWebTask(photo, photo.getWidth(), photo.getHeight());
            }
            photo.setImageResource(image);
            state = AppConstants.PhotoUploadingState.UPLOADED_SUCCESS;
        } catch (WebAPIException e) {
            Log.e(TAG, e);
            state = AppConstants.PhotoUploadingState.UPLOADED_FAILED;
        }
        photo.setUploadOriginalTime(System.currentTimeMillis());
        photo.setThumbnailUploadingState(state);
        photo.setPhotoUploadingState(state);
        tell(ACTION_UPLOAD_THUMBNAIL, photo);
        tell(ACTION_UPLOAD, photo);
    }

    private void tell(String action, PhotoInfo photo) {
        sendBroadcast(new Intent(action).putExtra(EXTRA_PHOTO, photo));
    }
}
