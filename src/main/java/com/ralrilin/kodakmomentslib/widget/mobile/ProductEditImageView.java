package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.ralrilin.kodakmomentslib.bean.ProductLayerLocalInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.product.Layer;
import com.ralrilin.kodakmomentslib.culumus.bean.product.Page;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;
import com.ralrilin.kodakmomentslib.manager.ProductManager;

/**
 * Shows a layer's picture inside the layer's frame so that the layer's crop region fills the
 * frame, and lets the user move the crop with one finger and zoom it with two. The crop stays
 * inside the picture and keeps the frame's shape. getImageROI gives the crop in the units of the
 * crop's container (the picture's pixels as the server counts them).
 */
public class ProductEditImageView extends ImageView {
	public OnRotateListener onRotateListener;

	private Layer mLayer;
	private Bitmap mBitmap;
	/** The crop as given, in its container's units; null means the largest centred crop. */
	private ROI mBasicRoi;
	private int mWidth;
	private int mHeight;
	private boolean mEditable = true;
	private boolean mIsEdited;
	private float mMaxZoomInScale = 1f;
	private int mPictureAngle;
	/** The crop in bitmap pixels. */
	private final RectF mCrop = new RectF();
	private float mLastX;
	private float mLastY;
	private ScaleGestureDetector mScaleDetector;

	public ProductEditImageView(Context context) {
		super(context);
		init(context);
	}

	public ProductEditImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ProductEditImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomCrop(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	public interface OnRotateListener {
		void onRotateStart(ProductEditImageView view, float angel);

		void onRotateEnd(ProductEditImageView view, float angel);
	}

	public void setOnRotateListener(OnRotateListener listener) {
		onRotateListener = listener;
	}

	/**
	 * The turns the layer asks for: [0] the frame's angle on the page (degrees, counter-clockwise),
	 * [1] the quarter turn of a local picture the server has not turned yet.
	 */
	public int[] getRotationsFromLayer(Layer layer) {
		ProductLayerLocalInfo info = null;
		if (layer.contentId != null) {
			Object local = ProductManager.getInstance().getContentLocalInfoSet().get(layer.contentId);
			if (local instanceof ProductLayerLocalInfo) info = (ProductLayerLocalInfo) local;
		}
		int pictureAngle = info != null && !info.isUseServerImage ? info.getRotateAngle() : 0;
		return new int[] { layer.angle, pictureAngle };
	}

	/** Edits the crop of the layer's picture in a frame of w x h pixels (padding included). */
	public void setBasicParams(Page page, Layer layer, int w, int h) {
		mLayer = layer;
		int[] rotations = getRotationsFromLayer(layer);
		setRotation(-rotations[0]);
		mPictureAngle = rotations[1];
		ROI crop = ProductManager.getInstance().getImageCropROI(layer);
		setBasicParams(crop, w, h, true);
	}

	/** Edits the given crop (container units) in a frame of w x h pixels; editable lets touches change it. */
	public void setBasicParams(ROI roi, int w, int h, boolean editable) {
		mBasicRoi = roi;
		mWidth = w;
		mHeight = h;
		mEditable = editable;
		mIsEdited = false;
		fitCrop();
	}

	public void setEditBitmap(Bitmap bitmap) {
		if (bitmap != null && mPictureAngle % 360 != 0) {
			Matrix m = new Matrix();
			m.postRotate(mPictureAngle);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		}
		mBitmap = bitmap;
		setImageBitmap(bitmap);
		fitCrop();
	}

	public void setMaxZoomInScale(float scale) {
		mMaxZoomInScale = Math.max(1f, scale);
	}

	public Layer getLayer() {
		return mLayer;
	}

	public boolean isEdited() {
		return mIsEdited;
	}

	/** The frame's angle in degrees, 0 to 360, counter-clockwise (the view turns the other way). */
	public float getLayerAngel() {
		float angle = -getRotation() % 360;
		return angle < 0 ? angle + 360 : angle;
	}

	private float contentW() {
		return Math.max(1, mWidth - getPaddingLeft() - getPaddingRight());
	}

	private float contentH() {
		return Math.max(1, mHeight - getPaddingTop() - getPaddingBottom());
	}

	private double containerW() {
		return mBasicRoi != null && mBasicRoi.ContainerW > 0 ? mBasicRoi.ContainerW : mBitmap.getWidth();
	}

	private double containerH() {
		return mBasicRoi != null && mBasicRoi.ContainerH > 0 ? mBasicRoi.ContainerH : mBitmap.getHeight();
	}

	/** The biggest crop of the frame's shape that the picture holds. */
	private RectF largestCrop() {
		float aspect = contentW() / contentH();
		float bw = mBitmap.getWidth();
		float bh = mBitmap.getHeight();
		float cw = Math.min(bw, bh * aspect);
		float ch = cw / aspect;
		return new RectF((bw - cw) / 2, (bh - ch) / 2, (bw + cw) / 2, (bh + ch) / 2);
	}

	/** Takes the given crop into bitmap pixels, at the frame's shape around its centre. */
	private void fitCrop() {
		if (mBitmap == null || mWidth <= 0 || mHeight <= 0) return;
		RectF largest = largestCrop();
		if (mBasicRoi == null || mBasicRoi.w <= 0 || mBasicRoi.h <= 0) {
			mCrop.set(largest);
		} else {
			float sx = (float) (mBitmap.getWidth() / containerW());
			float sy = (float) (mBitmap.getHeight() / containerH());
			float cx = (float) ((mBasicRoi.x + mBasicRoi.w / 2) * sx);
			float cy = (float) ((mBasicRoi.y + mBasicRoi.h / 2) * sy);
			float aspect = largest.width() / largest.height();
			float w = (float) Math.sqrt(mBasicRoi.w * sx * mBasicRoi.h * sy * aspect);
			mCrop.set(cx - w / 2, cy - w / aspect / 2, cx + w / 2, cy + w / aspect / 2);
			keepCropInside();
		}
		applyCrop();
	}

	private void keepCropInside() {
		RectF largest = largestCrop();
		float minW = largest.width() / mMaxZoomInScale;
		float w = Math.max(minW, Math.min(mCrop.width(), largest.width()));
		float h = w * largest.height() / largest.width();
		float cx = mCrop.centerX();
		float cy = mCrop.centerY();
		float left = Math.max(0, Math.min(cx - w / 2, mBitmap.getWidth() - w));
		float top = Math.max(0, Math.min(cy - h / 2, mBitmap.getHeight() - h));
		mCrop.set(left, top, left + w, top + h);
	}

	private void applyCrop() {
		float scale = contentW() / mCrop.width();
		Matrix m = new Matrix();
		m.setScale(scale, scale);
		m.postTranslate(getPaddingLeft() - mCrop.left * scale, getPaddingTop() - mCrop.top * scale);
		setImageMatrix(m);
		invalidate();
	}

	private void zoomCrop(float factor, float focusX, float focusY) {
		if (mBitmap == null || !mEditable || factor <= 0) return;
		float scale = contentW() / mCrop.width();
		float fx = mCrop.left + (focusX - getPaddingLeft()) / scale;
		float fy = mCrop.top + (focusY - getPaddingTop()) / scale;
		mCrop.set(fx - (fx - mCrop.left) / factor, fy - (fy - mCrop.top) / factor,
				fx + (mCrop.right - fx) / factor, fy + (mCrop.bottom - fy) / factor);
		keepCropInside();
		mIsEdited = true;
		applyCrop();
	}

	/** The crop now shown, in its container's units; null while no picture is shown. */
	public ROI getImageROI() {
		if (mBitmap == null || mWidth <= 0 || mHeight <= 0) return mBasicRoi;
		double sx = containerW() / mBitmap.getWidth();
		double sy = containerH() / mBitmap.getHeight();
		ROI roi = new ROI();
		roi.x = mCrop.left * sx;
		roi.y = mCrop.top * sy;
		roi.w = mCrop.width() * sx;
		roi.h = mCrop.height() * sy;
		roi.ContainerW = containerW();
		roi.ContainerH = containerH();
		return roi;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null || !mEditable) return super.onTouchEvent(event);
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
				float scale = contentW() / mCrop.width();
				mCrop.offset(-(event.getX() - mLastX) / scale, -(event.getY() - mLastY) / scale);
				keepCropInside();
				mIsEdited = true;
				applyCrop();
			}
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger left on the screen goes on moving the crop from where it is.
			int rest = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(rest);
			mLastY = event.getY(rest);
			break;
		}
		return true;
	}
}
