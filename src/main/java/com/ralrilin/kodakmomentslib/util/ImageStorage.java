/*
 * Registers photos in MediaStore's external images table through a ContentResolver; the content
 * URI returned for a new row is what later reads the row back or changes its description.
 */
package com.ralrilin.kodakmomentslib.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Entries of the phone's media store for the photos the app saves.
 */
public class ImageStorage {
    /** Adds an image file to the media store; returns its content URI, or null on failure. */
    public static Uri addImage(ContentResolver cr, String title, long dateTaken, Location location, int orientation,
                               long size, String path, int width, int height, String description, String mimeType) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, title);
        // DISPLAY_NAME is the title plus .jpg, e.g. IMG_1 gives IMG_1.jpg, whatever mimeType says.
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, title + ".jpg");
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
        values.put(MediaStore.Images.ImageColumns.DATA, path);
        values.put(MediaStore.Images.ImageColumns.SIZE, size);
        values.put(MediaStore.Images.ImageColumns.WIDTH, width);
        values.put(MediaStore.Images.ImageColumns.HEIGHT, height);
        values.put(MediaStore.Images.ImageColumns.DESCRIPTION, description);
        // Without a location the latitude and longitude columns stay unset.
        if (location != null) {
            values.put(MediaStore.Images.ImageColumns.LATITUDE, location.getLatitude());
            values.put(MediaStore.Images.ImageColumns.LONGITUDE, location.getLongitude());
        }
        // Any provider exception is logged and turned into null, so callers test the URI instead
        // of catching.
        try {
            return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            Log.e("ImageStorage", e);
            return null;
        }
    }

    public static Cursor queryImage(ContentResolver cr, Uri uri) {
        // Null projection and selection return every column of the rows the URI matches; the
        // caller must close the cursor, which may be null.
        return cr.query(uri, null, null, null, null);
    }

    /** Stores the photo's caption. */
    public static void updateDes(Uri uri, ContentResolver cr, String description) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DESCRIPTION, description);
        // Only DESCRIPTION is in values, so the other columns keep their contents; unlike
        // addImage, exceptions are not caught here.
        cr.update(uri, values, null, null);
    }
}
