package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.items.MomentItem;
import com.ralrilin.kodakmomentslib.bean.items.PrintItem;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;
import com.ralrilin.kodakmomentslib.thread.edit.EditTask;
import com.ralrilin.kodakmomentslib.util.ImageUtil;

/**
 * The photo editor's picture: the part of the photo its ROI (fractions of the shown photo) covers,
 * filling the view. Dragging moves that part over the photo (the print area changes).
 */
public class ZoomImageView extends ImageView {
    /** The size the picture is shown at. */
    public int width;
    public int height;
    /** Set when the view shows one photo on its own rather than a product page. */
    public boolean isFromOneUpView;
    /** Set when editing offline: the ROI of a photo stored turned a quarter is measured unturned. */
    public boolean isPrintHubWorkFlow;

    private Bitmap mBitmap;
    private PhotoInfo mPhoto;
    private ROI mRoi;
    private boolean mPrintAreaChange;
    /** The print area's shape (width / height) to keep; 0 for none. */
    private float mRatioValue;
    /** Whether the print area may turn from across to upright with the photo. */
    private boolean mCanChangeForm = true;
    private float mLastX, mLastY;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(PrintItem item, int width, int height, int rotateDegree) {
        show(item.getImage(), item.getRoi(), width, height, rotateDegree);
    }

    /**
     * As above; with keepForm, a print area that may not change form keeps its shape
     * (setRatioValue) after the photo turned: the largest area of that shape in the middle.
     */
    public void setImageBitmap(PrintItem item, int width, int height, int rotateDegree, boolean keepForm) {
        ROI roi = item.getRoi();
        if (keepForm && !mCanChangeForm && mRatioValue > 0 && roi != null) {
            roi = ImageUtil.calculateDefaultRoi(roi.ContainerW, roi.ContainerH, mRatioValue, false);
        }
        show(item.getImage(), roi, width, height, rotateDegree);
    }

    public void setRatioValue(float ratioValue) {
        mRatioValue = ratioValue;
    }

    public void setCanChangeForm(boolean canChangeForm) {
        mCanChangeForm = canChangeForm;
    }

    public void setImageBitmap(MomentItem item, int width, int height, int rotateDegree) {
        show(item.getImage(), item.getRoi(), width, height, rotateDegree);
    }

    private void show(PhotoInfo photo, ROI roi, int width, int height, int rotateDegree) {
        mPhoto = photo;
        recycleInFinish();
        mBitmap = loadBitmap(photo, rotateDegree, Math.max(width, height));
        updateData(roi, width, height);
    }

    /**
     * The photo as shown: its edited copy when the image service made one, else its file turned
     * upright and by the user's turn (clockwise degrees), decoded near maxSide pixels.
     */
    public static Bitmap loadBitmap(PhotoInfo photo, int rotateDegree, int maxSide) {
        String path = photo.getPhotoEditPath();
        boolean edited = path != null && !path.equals(photo.getPhotoPath());
        int[] size = ImageUtil.getImageSize(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (maxSide > 0 && Math.max(size[0], size[1]) / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = ImageUtil.decodeImageIgnorOom(path, options);
        return edited ? bitmap : ImageUtil.rotateBitmap(bitmap, photo.getOrientation() + rotateDegree);
    }

    public void updateData(ROI roi, int width, int height) {
        this.width = width;
        this.height = height;
        mRoi = roi == null ? null : copy(roi);
        invalidate();
    }

    public ROI getROI() {
        return mRoi;
    }

    /** Whether the user moved the print area. */
    public boolean isPrintAreaChange() {
        return mPrintAreaChange;
    }

    /** Fetches the photo with its server edits; the handler hears EditTask.MSG_EDITED_PHOTO. */
    public void downloadImage(final Handler handler) {
        final PhotoInfo photo = mPhoto;
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(EditTask.MSG_EDITED_PHOTO, new Object[]{EditTask.downloadEditedImage(photo)})
                        .sendToTarget();
            }
        }).start();
    }

    public void recycleInFinish() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = null;
    }

    private boolean isSwapped() {
        return isPrintHubWorkFlow && mPhoto != null && mPhoto.isNeedSwapWidthAndHeightForCalculate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null || mBitmap.isRecycled() || mRoi == null) {
            super.onDraw(canvas);
            return;
        }
        boolean swap = isSwapped();
        double x = swap ? mRoi.y : mRoi.x, y = swap ? mRoi.x : mRoi.y;
        double w = swap ? mRoi.h : mRoi.w, h = swap ? mRoi.w : mRoi.h;
        Rect src = new Rect((int) (x * mBitmap.getWidth()), (int) (y * mBitmap.getHeight()),
                (int) ((x + w) * mBitmap.getWidth()), (int) ((y + h) * mBitmap.getHeight()));
        canvas.drawBitmap(mBitmap, src, new RectF(0, 0, getWidth(), getHeight()), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRoi == null || getWidth() == 0 || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                boolean swap = isSwapped();
                double dx = (mLastX - event.getX()) / getWidth() * (swap ? mRoi.h : mRoi.w);
                double dy = (mLastY - event.getY()) / getHeight() * (swap ? mRoi.w : mRoi.h);
                mLastX = event.getX();
                mLastY = event.getY();
                double x = Math.max(0, Math.min(1 - mRoi.w, mRoi.x + (swap ? dy : dx)));
                double y = Math.max(0, Math.min(1 - mRoi.h, mRoi.y + (swap ? dx : dy)));
                if (x != mRoi.x || y != mRoi.y) {
                    mRoi.x = x;
                    mRoi.y = y;
                    mPrintAreaChange = true;
                    invalidate();
                }
                return true;
            default:
                return true;
        }
    }

    static ROI copy(ROI roi) {
        try {
            return (ROI) roi.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
