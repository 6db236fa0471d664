package com.ralrilin.kodakmomentslib.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROIWithRotateDegree;

/**
 * Shows a print as it will be printed: the picture turned by the print's degrees, then cut to its
 * crop region (fractions of the turned picture; none: the whole picture).
 */
public class RoiBitmapProcessor implements BitmapProcessor {
    private final ROIWithRotateDegree mRoi;

    public RoiBitmapProcessor(ROIWithRotateDegree roi) {
        mRoi = roi;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        Bitmap turned = ImageUtil.rotateBitmap(bitmap, mRoi.getRotateDegree());
        ROI roi = mRoi.getRoi();
        if (roi == null || roi.w <= 0 || roi.h <= 0) {
            return turned;
        }
        int w = turned.getWidth(), h = turned.getHeight();
        int left = Math.max(0, Math.min(w - 1, (int) Math.round(roi.x * w)));
        int top = Math.max(0, Math.min(h - 1, (int) Math.round(roi.y * h)));
        return Bitmap.createBitmap(turned, left, top, Math.max(1, Math.min(w - left, (int) Math.round(roi.w * w))),
                Math.max(1, Math.min(h - top, (int) Math.round(roi.h * h))));
    }
}
