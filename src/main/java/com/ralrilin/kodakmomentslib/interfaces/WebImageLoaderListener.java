package com.ralrilin.kodakmomentslib.interfaces;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;

/**
 * Loads an online photo's picture for display; a photo whose size its service did not tell takes
 * the size of the picture loaded.
 */
public class WebImageLoaderListener extends SimpleImageLoadingListener {
    private final PhotoInfo mPhoto;

    public WebImageLoaderListener(PhotoInfo photo) {
        mPhoto = photo;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null && (mPhoto.getWidth() <= 0 || mPhoto.getHeight() <= 0)) {
            mPhoto.setWidth(loadedImage.getWidth());
            mPhoto.setHeight(loadedImage.getHeight());
        }
    }
}
