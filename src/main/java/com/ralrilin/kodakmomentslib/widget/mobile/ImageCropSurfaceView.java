package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.items.MomentItem;
import com.ralrilin.kodakmomentslib.bean.items.PrintItem;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;

/**
 * The photo editor's crop mode: the whole photo with the crop box (the item's ROI) over it. The
 * box is moved by dragging inside it and resized, keeping its shape, by dragging a corner; the
 * rotate button turns it between upright and across.
 */
public class ImageCropSurfaceView extends View {
    /** The photo as shown; null until the view is first shown (or after a change of photo). */
    public Bitmap img;
    /** The crop box in view coordinates; null makes it again from the item's ROI. */
    public RectF rect;
    /** The user's turn of the photo, clockwise degrees. */
    public int rotateDegree;
    /** The PrintItem or MomentItem being cropped. */
    public Object printItem;
    public boolean isFromOneUpView;
    /** Set when editing offline (see ZoomImageView.isPrintHubWorkFlow). */
    public boolean isPrintHubWorkFlow;

    private static final int MODE_NONE = 0, MODE_MOVE = 1, MODE_RESIZE = 2;
    private RectF mImageRect;
    private int mMode;
    private float mLastX, mLastY;
    private float mAnchorX, mAnchorY;
    private boolean mBoxChanged;
    private boolean mZoomCropBoxUsed;
    /** The box's shape (width / height, either way round) to keep when resized; 0 keeps the box's own. */
    private float mRatioValue;
    private final Paint mCropPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShadePaint = new Paint();
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public ImageCropSurfaceView(Context context) {
        this(context, null);
    }

    public ImageCropSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCropPaint.setStyle(Paint.Style.STROKE);
        mCropPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mCropPaint.setColor(Color.WHITE);
        mShadePaint.setColor(0x99000000);
    }

    public void setmCropPaintColor(String color) {
        mCropPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    private PhotoInfo image() {
        return printItem instanceof PrintItem ? ((PrintItem) printItem).getImage()
                : printItem instanceof MomentItem ? ((MomentItem) printItem).getImage() : null;
    }

    private ROI itemRoi() {
        return printItem instanceof PrintItem ? ((PrintItem) printItem).getRoi()
                : printItem instanceof MomentItem ? ((MomentItem) printItem).getRoi() : null;
    }

    public void setViewVisible() {
        if (img == null) {
            updateImage();
        }
        setVisibility(VISIBLE);
        invalidate();
    }

    /** Keeps the box in the item and hides the view. */
    public void setViewGone() {
        if (rect != null && mImageRect != null) {
            saveROI();
        }
        setVisibility(GONE);
    }

    /** Loads the photo again (after an edit changed it). */
    public void updateImage() {
        PhotoInfo photo = image();
        if (photo == null) {
            return;
        }
        if (img != null && !img.isRecycled()) {
            img.recycle();
        }
        int side = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        img = ZoomImageView.loadBitmap(photo, rotateDegree, side);
        mImageRect = null;
        invalidate();
    }

    /** The box as an ROI of the item's container (the item's ROI while no box is shown). */
    public ROI getROI() {
        ROI roi = itemRoi();
        if (rect == null || mImageRect == null || roi == null) {
            return roi;
        }
        ROI box = ZoomImageView.copy(roi);
        double x = (rect.left - mImageRect.left) / mImageRect.width();
        double y = (rect.top - mImageRect.top) / mImageRect.height();
        double w = rect.width() / mImageRect.width();
        double h = rect.height() / mImageRect.height();
        boolean swap = isSwapped();
        box.x = swap ? y : x;
        box.y = swap ? x : y;
        box.w = swap ? h : w;
        box.h = swap ? w : h;
        return box;
    }

    /** Puts the box into the item as its ROI and answers it. */
    public ROI saveROI() {
        ROI roi = getROI();
        if (printItem instanceof PrintItem) {
            ((PrintItem) printItem).setRoi(roi);
        } else if (printItem instanceof MomentItem) {
            ((MomentItem) printItem).setRoi(roi);
        }
        return roi;
    }

    /** Turns the box a quarter about its centre (upright to across), shrunk to fit the photo. */
    public void setRotate(boolean rotate) {
        if (!rotate || rect == null || mImageRect == null) {
            return;
        }
        float cx = rect.centerX(), cy = rect.centerY();
        float w = rect.height(), h = rect.width();
        float scale = Math.min(1, Math.min(mImageRect.width() / w, mImageRect.height() / h));
        w *= scale;
        h *= scale;
        cx = Math.max(mImageRect.left + w / 2, Math.min(mImageRect.right - w / 2, cx));
        cy = Math.max(mImageRect.top + h / 2, Math.min(mImageRect.bottom - h / 2, cy));
        rect = new RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
        mBoxChanged = true;
        invalidate();
    }

    public void setRatioValue(float ratioValue) {
        mRatioValue = ratioValue;
    }

    public void setZoomCropBoxUsed(boolean used) {
        mZoomCropBoxUsed = used;
    }

    /** Whether the user changed the box. */
    public boolean isPrintAreaChange() {
        return mBoxChanged || mZoomCropBoxUsed;
    }

    public void recycleInFinish() {
        if (img != null && !img.isRecycled()) {
            img.recycle();
        }
        img = null;
    }

    private boolean isSwapped() {
        PhotoInfo photo = image();
        return isPrintHubWorkFlow && photo != null && photo.isNeedSwapWidthAndHeightForCalculate();
    }

    /** Fits the photo into the view and, when there is none, makes the box from the item's ROI. */
    private void layoutBox() {
        if (img == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (mImageRect == null) {
            float scale = Math.min((float) getWidth() / img.getWidth(), (float) getHeight() / img.getHeight());
            float w = img.getWidth() * scale, h = img.getHeight() * scale;
            mImageRect = new RectF((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        }
        ROI roi = itemRoi();
        if (rect == null && roi != null) {
            boolean swap = isSwapped();
            double x = swap ? roi.y : roi.x, y = swap ? roi.x : roi.y;
            double w = swap ? roi.h : roi.w, h = swap ? roi.w : roi.h;
            rect = new RectF((float) (mImageRect.left + x * mImageRect.width()), (float) (mImageRect.top + y * mImageRect.height()),
                    (float) (mImageRect.left + (x + w) * mImageRect.width()), (float) (mImageRect.top + (y + h) * mImageRect.height()));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        layoutBox();
        if (img == null || img.isRecycled() || mImageRect == null) {
            return;
        }
        canvas.drawBitmap(img, null, mImageRect, mBitmapPaint);
        if (rect != null) {
            canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, rect.top, mShadePaint);
            canvas.drawRect(mImageRect.left, rect.bottom, mImageRect.right, mImageRect.bottom, mShadePaint);
            canvas.drawRect(mImageRect.left, rect.top, rect.left, rect.bottom, mShadePaint);
            canvas.drawRect(rect.right, rect.top, mImageRect.right, rect.bottom, mShadePaint);
            canvas.drawRect(rect, mCropPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        layoutBox();
        if (rect == null || mImageRect == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float reach = 24 * getResources().getDisplayMetrics().density;
                mMode = MODE_NONE;
                float[][] corners = {{rect.left, rect.top, rect.right, rect.bottom}, {rect.right, rect.top, rect.left, rect.bottom},
                        {rect.left, rect.bottom, rect.right, rect.top}, {rect.right, rect.bottom, rect.left, rect.top}};
                for (float[] c : corners) {
                    if (Math.abs(x - c[0]) < reach && Math.abs(y - c[1]) < reach) {
                        mMode = MODE_RESIZE;
                        mAnchorX = c[2];
                        mAnchorY = c[3];
                    }
                }
                if (mMode == MODE_NONE && rect.contains(x, y)) {
                    mMode = MODE_MOVE;
                }
                mLastX = x;
                mLastY = y;
                return mMode != MODE_NONE;
            case MotionEvent.ACTION_MOVE:
                if (mMode == MODE_MOVE) {
                    float dx = Math.max(mImageRect.left - rect.left, Math.min(mImageRect.right - rect.right, x - mLastX));
                    float dy = Math.max(mImageRect.top - rect.top, Math.min(mImageRect.bottom - rect.bottom, y - mLastY));
                    rect.offset(dx, dy);
                } else if (mMode == MODE_RESIZE) {
                    resizeTo(x, y);
                }
                mLastX = x;
                mLastY = y;
                mBoxChanged = true;
                invalidate();
                return true;
            default:
                mMode = MODE_NONE;
                return true;
        }
    }

    /** Moves the dragged corner to (x, y) as far as the box's shape and the photo allow. */
    private void resizeTo(float x, float y) {
        float ratio = rect.width() / rect.height();
        if (mRatioValue > 0) {
            ratio = (ratio >= 1) == (mRatioValue >= 1) ? mRatioValue : 1 / mRatioValue;
        }
        float min = 32 * getResources().getDisplayMetrics().density;
        float maxW = x < mAnchorX ? mAnchorX - mImageRect.left : mImageRect.right - mAnchorX;
        float maxH = y < mAnchorY ? mAnchorY - mImageRect.top : mImageRect.bottom - mAnchorY;
        float w = Math.max(Math.abs(x - mAnchorX), Math.abs(y - mAnchorY) * ratio);
        w = Math.max(min, Math.min(w, Math.min(maxW, maxH * ratio)));
        float h = w / ratio;
        float left = x < mAnchorX ? mAnchorX - w : mAnchorX;
        float top = y < mAnchorY ? mAnchorY - h : mAnchorY;
        rect = new RectF(left, top, left + w, top + h);
    }
}
