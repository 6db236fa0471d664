package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;

/**
 * The photo of a moment: shows the part of its picture inside the ROI (fractions of the picture),
 * scaled to fill the view without changing its shape (the middle of the part, as a centre crop);
 * without an ROI, the whole picture.
 */
public class PublishImageView extends ImageView {
    private ROI mRoi;

    public PublishImageView(Context context) {
        this(context, null);
    }

    public PublishImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setRoi(ROI roi) {
        mRoi = roi;
        fit();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fit();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        RectF src = mRoi == null || mRoi.w <= 0 || mRoi.h <= 0 ? new RectF(0, 0, dw, dh)
                : new RectF((float) mRoi.x * dw, (float) mRoi.y * dh, (float) (mRoi.x + mRoi.w) * dw, (float) (mRoi.y + mRoi.h) * dh);
        float vw = getWidth();
        float vh = getHeight();
        if (src.width() * vh > src.height() * vw) {
            src.inset((src.width() - src.height() * vw / vh) / 2, 0);
        } else {
            src.inset(0, (src.height() - src.width() * vh / vw) / 2);
        }
        Matrix m = new Matrix();
        m.setRectToRect(src, new RectF(0, 0, vw, vh), Matrix.ScaleToFit.FILL);
        setImageMatrix(m);
    }
}
