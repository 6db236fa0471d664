/*
 * Wraps the Universal Image Loader singleton with one shared display configuration, used for both
 * blocking loads and asynchronous ImageView display.
 */
package com.ralrilin.kodakmomentslib.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class ImageLoaderUtil {
    /**
     * Uses placeholders while loading or for an empty URI and an error drawable on failure, with
     * memory and disk caching and EXIF-based rotation. RGB_565 takes two bytes per pixel instead
     * of four, followed by a 500 ms fade-in and exact scaling.
     */
    private static DisplayImageOptions optionsForWebImage = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.shape_red_background)
            .showImageForEmptyUri(R.drawable.shape_red_background)
            .showImageOnFail(R.drawable.imageerror)
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(500)).imageScaleType(ImageScaleType.EXACTLY)
            .build();

    public static Bitmap loadSelectedPhoto(PhotoInfo selectPhoto) {
        String imageLoaderPath;
        if (selectPhoto.getPhotoSource().isFromPhone()) {
            imageLoaderPath = "file://" + selectPhoto.getPhotoPath();
        } else {
            imageLoaderPath = selectPhoto.getThumbnailUrl();
        }
        return ImageLoader.getInstance().loadImageSync(imageLoaderPath, optionsForWebImage);
    }

    public static void loadImageConsiderExif(String path, ImageView imageView){
		// Asynchronous; path is passed as is, with no scheme added as loadSelectedPhoto does.
		ImageLoader.getInstance().displayImage(path, imageView, optionsForWebImage);
	}
}
