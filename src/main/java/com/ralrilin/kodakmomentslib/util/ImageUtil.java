package com.ralrilin.kodakmomentslib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.printhub.PrintHubSaveOrder;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Decoding, measuring, scaling, rotating and saving photos on disk.
 */
public class ImageUtil {
    private static final String TAG = "ImageUtil";
    private static final int JPEG_QUALITY = 90;
    private static final int THUMB_SIZE = 640;

    /** Decodes a file; when memory runs out it retries at half the size, up to three times. */
    public static Bitmap decodeImageIgnorOom(String path, BitmapFactory.Options options) {
        BitmapFactory.Options opts = options != null ? options : new BitmapFactory.Options();
        for (int i = 0; i < 4; i++) {
            try {
                return BitmapFactory.decodeFile(path, opts);
            } catch (OutOfMemoryError e) {
                opts.inSampleSize = Math.max(1, opts.inSampleSize) * 2;
            }
        }
        return null;
    }

    /** {width, height} of the image file as stored (EXIF rotation not applied); {0, 0} if unreadable. */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        return new int[]{Math.max(opts.outWidth, 0), Math.max(opts.outHeight, 0)};
    }

    public static boolean isPngFile(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        return "image/png".equals(opts.outMimeType) || (opts.outMimeType == null && path != null && path.toLowerCase().endsWith(".png"));
    }

    /** Whether the photo is left out of the app: a file that is no JPEG or PNG image. */
    public static boolean isFilter(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        return !("image/jpeg".equals(opts.outMimeType) || "image/png".equals(opts.outMimeType));
    }

    public static ExifInterface getFileExifInterface(Context context, String path) {
        try {
            return new ExifInterface(path);
        } catch (IOException e) {
            Log.e(TAG, e);
            return null;
        }
    }

    /** Decodes the file scaled down to about the given size (never below it). */
    public static Bitmap getImageLocal(String path, int width, int height) {
        int[] size = getImageSize(path);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        if (width > 0 && height > 0) {
            while (size[0] / (opts.inSampleSize * 2) >= width && size[1] / (opts.inSampleSize * 2) >= height) {
                opts.inSampleSize *= 2;
            }
        }
        return decodeImageIgnorOom(path, opts);
    }

    public static boolean pngToJpg(String pngPath, String jpgPath) {
        Bitmap png = decodeImageIgnorOom(pngPath, null);
        if (png == null) {
            return false;
        }
        Bitmap jpg = Bitmap.createBitmap(png.getWidth(), png.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(jpg);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(png, 0, 0, null);
        png.recycle();
        return save(jpg, jpgPath);
    }

    /** Writes a copy of the image scaled to exactly width x height. */
    public static boolean resizePic(String srcPath, String dstPath, int width, int height) {
        Bitmap src = getImageLocal(srcPath, width, height);
        if (src == null || width <= 0 || height <= 0) {
            return false;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(src, width, height, true);
        if (scaled != src) {
            src.recycle();
        }
        return save(scaled, dstPath);
    }

    /** The saved-order copy: scaled like resizePic, keeping the source's EXIF orientation. */
    public static boolean resizeSaveOrderPic(String srcPath, String dstPath, int width, int height) {
        if (!resizePic(srcPath, dstPath, width, height)) {
            return false;
        }
        try {
            String orientation = new ExifInterface(srcPath).getAttribute(ExifInterface.TAG_ORIENTATION);
            if (orientation != null) {
                ExifInterface dst = new ExifInterface(dstPath);
                dst.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
                dst.saveAttributes();
            }
        } catch (IOException e) {
            Log.e(TAG, e);
        }
        return true;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /** Writes a copy of the image turned clockwise by the given degrees. */
    public static boolean rotateImage(String srcPath, String dstPath, int degree) {
        Bitmap src = decodeImageIgnorOom(srcPath, null);
        if (src == null) {
            return false;
        }
        return save(rotateBitmap(src, degree), dstPath);
    }

    /**
     * Writes the part of the image the region covers (x, y, w, h as fractions of the image). With
     * isNeedSwap the region was measured on the image turned a quarter, so its axes swap.
     */
    public static boolean rangePic(String srcPath, String dstPath, ROI roi, boolean isNeedSwap) {
        Bitmap src = decodeImageIgnorOom(srcPath, null);
        if (src == null || roi == null) {
            return false;
        }
        double x = isNeedSwap ? roi.y : roi.x, y = isNeedSwap ? roi.x : roi.y;
        double w = isNeedSwap ? roi.h : roi.w, h = isNeedSwap ? roi.w : roi.h;
        int left = clamp((int) Math.round(x * src.getWidth()), 0, src.getWidth() - 1);
        int top = clamp((int) Math.round(y * src.getHeight()), 0, src.getHeight() - 1);
        int width = clamp((int) Math.round(w * src.getWidth()), 1, src.getWidth() - left);
        int height = clamp((int) Math.round(h * src.getHeight()), 1, src.getHeight() - top);
        Bitmap part = Bitmap.createBitmap(src, left, top, width, height);
        return save(part, dstPath);
    }

    /**
     * Writes the part of the image a print-hub print covers: the order's region, or without one the
     * largest centred part with the page's shape (turned to the image's orientation).
     */
    public static boolean rangePic(String srcPath, String dstPath, PrintHubSaveOrder order) {
        ROI roi = order.getRoi();
        if (roi == null) {
            int[] size = getImageSize(srcPath);
            if (size == null || size[0] <= 0 || size[1] <= 0) {
                return false;
            }
            double pageLong = Math.max(order.getPageWidth(), order.getPageHeight());
            double pageShort = Math.min(order.getPageWidth(), order.getPageHeight());
            double shape = size[0] >= size[1] ? pageLong / pageShort : pageShort / pageLong;
            roi = new ROI();
            roi.w = Math.min(1, size[1] * shape / size[0]);
            roi.h = Math.min(1, size[0] / shape / size[1]);
            roi.x = (1 - roi.w) / 2;
            roi.y = (1 - roi.h) / 2;
        }
        return rangePic(srcPath, dstPath, roi, order.getRoi() != null && order.isNeedSwapWidthAndHeightForCalculate());
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    /**
     * The region a moment shows of a width x height photo: the largest square, centred or (not
     * centred) at the top left, as fractions of a width x height container.
     */
    public static ROI calculateMomentDefaultRoi(int width, int height, boolean centred) {
        ROI roi = new ROI();
        roi.ContainerW = width;
        roi.ContainerH = height;
        int side = Math.min(width, height);
        roi.w = width > 0 ? (double) side / width : 1;
        roi.h = height > 0 ? (double) side / height : 1;
        roi.x = centred ? (1 - roi.w) / 2 : 0;
        roi.y = centred ? (1 - roi.h) / 2 : 0;
        return roi;
    }

    /** Deletes the photo's file and its media store entry; true when either was there. */
    public static boolean deletePhoto(Context context, PhotoInfo photo) {
        int rows = 0;
        if (photo.getPhotoId() != null) {
            Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo.getPhotoId());
            try {
                rows = context.getContentResolver().delete(uri, null, null);
            } catch (Exception e) {
                Log.e(TAG, e);
            }
        }
        File file = photo.getPhotoPath() == null ? null : new File(photo.getPhotoPath());
        boolean deleted = file != null && file.isFile() && file.delete();
        return rows > 0 || deleted;
    }

    /** Centres the image, scaled to fit, on a white canvas of width x height. */
    public static boolean placeImageWithWhite(String srcPath, String dstPath, int width, int height) {
        Bitmap src = getImageLocal(srcPath, width, height);
        if (src == null) {
            return false;
        }
        float scale = Math.min((float) width / src.getWidth(), (float) height / src.getHeight());
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        m.postTranslate((width - src.getWidth() * scale) / 2f, (height - src.getHeight() * scale) / 2f);
        canvas.drawBitmap(src, m, null);
        src.recycle();
        return save(out, dstPath);
    }

    /**
     * A small upright JPEG of the photo (long side at most THUMB_SIZE, turned as its EXIF says)
     * in the folder, made once per photo; null when the photo cannot be read.
     */
    public static String compressThumbToJPG(Context context, PhotoInfo photo, ExifInterface exif, String folder) {
        File thumb = new File(folder, "thumb_" + FileUtil.getFileNameWithoutSuffix(photo.getPhotoPath())
                + "_" + Integer.toHexString(photo.getPhotoPath().hashCode()) + ".jpg");
        if (thumb.exists()) {
            return thumb.getAbsolutePath();
        }
        int[] size = getImageSize(photo.getPhotoPath());
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(1, Math.max(size[0], size[1])));
        Bitmap bitmap = getImageLocal(photo.getPhotoPath(), Math.round(size[0] * scale), Math.round(size[1] * scale));
        if (bitmap == null) {
            return null;
        }
        if (bitmap.getWidth() > THUMB_SIZE || bitmap.getHeight() > THUMB_SIZE) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(size[0] * scale), Math.round(size[1] * scale), true);
        }
        int orientation = exif == null ? ExifInterface.ORIENTATION_NORMAL
                : exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int degree = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        return save(rotateBitmap(bitmap, degree), thumb.getAbsolutePath()) ? thumb.getAbsolutePath() : null;
    }

    public static Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static boolean compressBitmapToFile(Bitmap bitmap, String folder, String fileName) {
        new File(folder).mkdirs();
        return save(bitmap, new File(folder, fileName).getAbsolutePath());
    }

    private static boolean save(Bitmap bitmap, String path) {
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            OutputStream out = new FileOutputStream(file);
            try {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e(TAG, e);
            return false;
        }
    }

    /**
     * The region of shape aspectRatio (width / height) in a containerW x containerH container, as
     * fractions of it: the largest that fits (or, with fill, the smallest that covers), centred.
     */
    public static ROI calculateDefaultRoi(double containerW, double containerH, double aspectRatio, boolean fill) {
        return calculateDefaultRoi(containerW, containerH, aspectRatio, fill, 1.0, 0.5);
    }

    /**
     * As above, times zoom (1 keeps the size), and placed at position along each free side (0 at
     * the start, 0.5 centred, 1 at the end). A 2:1 region in a 100 x 100 container is w 1, h 0.5, y 0.25.
     */
    public static ROI calculateDefaultRoi(double containerW, double containerH, double aspectRatio, boolean fill,
            double zoom, double position) {
        ROI roi = new ROI();
        roi.ContainerW = containerW;
        roi.ContainerH = containerH;
        double w = 1;
        double h = containerW / aspectRatio / containerH;
        if (fill ? h < 1 : h > 1) {
            h = 1;
            w = containerH * aspectRatio / containerW;
        }
        roi.w = w * zoom;
        roi.h = h * zoom;
        roi.x = (1 - roi.w) * position;
        roi.y = (1 - roi.h) * position;
        return roi;
    }
}
