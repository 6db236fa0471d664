package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.ralrilin.kodakmomentslib.culumus.bean.product.Layer;
import com.ralrilin.kodakmomentslib.culumus.bean.product.Page;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;

import java.util.List;

/**
 * Shows one page of a product (collage, card or book page) as a bitmap and knows where the page's
 * layers sit on it. Layer locations are in page units and are scaled to the view. A tap on a layer
 * reports the layer and its rect; a long press on a layer starts dragging it (start, dragging,
 * drop); any finger movement beyond the touch slop marks the gesture as moved, which subclasses
 * read as a swipe. The owner can zoom the page (edit modes); the layer rects follow the zoom.
 */
public abstract class ProductMainPageView<P extends Page, L extends Layer> extends View {
	private static final long ZOOM_DURATION = 400;

	protected P mPage;
	/** Set once the finger has moved beyond the touch slop; cleared on the next down. */
	protected boolean mIsMoved;
	protected OnLayerFlipListener mOnLayerFlipListener;
	private OnLayerClickListener mOnLayerClickListener;
	private OnLayerDragListener mOnLayerDragListener;

	private final Matrix mZoom = new Matrix();
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private L mTouchedLayer;
	private boolean mIsDragging;
	private Bitmap mDragBitmap;
	private MotionEvent mDownEvent;
	private final Runnable mStartDrag = new Runnable() {
		@Override
		public void run() {
			if (mTouchedLayer == null || mOnLayerDragListener == null || mIsMoved) return;
			mIsDragging = true;
			getParent().requestDisallowInterceptTouchEvent(true);
			mDragBitmap = getLayerBitmap(mTouchedLayer);
			mOnLayerDragListener.onStartDrag(mDownEvent, ProductMainPageView.this, mPage, mTouchedLayer, mDragBitmap);
		}
	};

	public ProductMainPageView(Context context) {
		super(context);
		init(context);
	}

	public ProductMainPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ProductMainPageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** The whole page's picture as drawn, or null while none is loaded. */
	public abstract Bitmap getImageBitmap();

	public void setPage(P page) {
		mPage = page;
	}

	public P getPage() {
		return mPage;
	}

	public void setOnLayerClickListener(OnLayerClickListener listener) {
		mOnLayerClickListener = listener;
	}

	public void setOnLayerDragListener(OnLayerDragListener listener) {
		mOnLayerDragListener = listener;
	}

	public void setmOnLayerFlipListener(OnLayerFlipListener listener) {
		mOnLayerFlipListener = listener;
	}

	/**
	 * The layer's rect in this view's pixels (zoom applied). Its location is in the units of its
	 * container (the page); for example x 10 of a 100 wide page on a 300 px view gives left 30.
	 */
	public RectF getLayerRect(Layer layer) {
		RectF rect = getUnzoomedLayerRect(layer);
		mZoom.mapRect(rect);
		return rect;
	}

	/** The layer's rect in this view's pixels before the zoom. */
	protected RectF getUnzoomedLayerRect(Layer layer) {
		RectF rect = new RectF();
		if (mPage == null || layer == null || layer.location == null) return rect;
		ROI loc = layer.location;
		double cw = loc.ContainerW > 0 ? loc.ContainerW : mPage.width;
		double ch = loc.ContainerH > 0 ? loc.ContainerH : mPage.height;
		if (cw <= 0 || ch <= 0) return rect;
		double sx = getWidth() / cw;
		double sy = getHeight() / ch;
		rect.set((float) (loc.x * sx), (float) (loc.y * sy), (float) ((loc.x + loc.w) * sx), (float) ((loc.y + loc.h) * sy));
		return rect;
	}

	/** The topmost layer under the point (view pixels), or null. Later layers lie on top. */
	@SuppressWarnings("unchecked")
	public L getLayerAt(float x, float y) {
		if (mPage == null || mPage.layers == null) return null;
		List<L> layers = mPage.layers;
		for (int i = layers.size() - 1; i >= 0; i--) {
			if (getLayerRect(layers.get(i)).contains(x, y)) return layers.get(i);
		}
		return null;
	}

	/** The part of the page bitmap the layer covers, or null while no bitmap is loaded. */
	protected Bitmap getLayerBitmap(Layer layer) {
		Bitmap page = getImageBitmap();
		if (page == null || page.isRecycled() || getWidth() == 0 || getHeight() == 0) return null;
		RectF r = getUnzoomedLayerRect(layer);
		float sx = (float) page.getWidth() / getWidth();
		float sy = (float) page.getHeight() / getHeight();
		Rect src = new Rect(Math.round(r.left * sx), Math.round(r.top * sy), Math.round(r.right * sx), Math.round(r.bottom * sy));
		if (!src.intersect(0, 0, page.getWidth(), page.getHeight()) || src.isEmpty()) return null;
		return Bitmap.createBitmap(page, src.left, src.top, src.width(), src.height());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Subclasses draw after this call, so their page is drawn through the zoom.
		canvas.concat(mZoom);
	}

	public boolean isZoomed() {
		return !mZoom.isIdentity();
	}

	/**
	 * Zooms the page so that the rect (view pixels, as now drawn) fills as much of the target rect
	 * as keeps its shape, centred on it; the listener hears the animation.
	 */
	public void zoomRectTo(RectF rect, RectF target, Animation.AnimationListener listener) {
		float scale = Math.min(target.width() / rect.width(), target.height() / rect.height());
		Matrix end = new Matrix(mZoom);
		end.postScale(scale, scale, rect.centerX(), rect.centerY());
		end.postTranslate(target.centerX() - rect.centerX(), target.centerY() - rect.centerY());
		animateZoom(end, listener);
	}

	/** Undoes the zoom. */
	public void zoomToNormal(Animation.AnimationListener listener) {
		animateZoom(new Matrix(), listener);
	}

	private void animateZoom(final Matrix end, Animation.AnimationListener listener) {
		final float[] from = new float[9];
		final float[] to = new float[9];
		mZoom.getValues(from);
		end.getValues(to);
		Animation zoom = new Animation() {
			private final float[] now = new float[9];

			@Override
			protected void applyTransformation(float t, Transformation transformation) {
				for (int i = 0; i < 9; i++) now[i] = from[i] + (to[i] - from[i]) * t;
				mZoom.setValues(now);
				invalidate();
			}
		};
		zoom.setDuration(ZOOM_DURATION);
		zoom.setAnimationListener(listener);
		startAnimation(zoom);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			if (mDownEvent != null) mDownEvent.recycle();
			mDownEvent = MotionEvent.obtain(event);
			mIsMoved = false;
			mIsDragging = false;
			mTouchedLayer = getLayerAt(mDownX, mDownY);
			if (mTouchedLayer != null && mOnLayerDragListener != null) {
				postDelayed(mStartDrag, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mIsDragging) {
				mOnLayerDragListener.onDragging(event, this, mPage, mTouchedLayer, mDragBitmap);
			} else if (Math.abs(event.getX() - mDownX) > mTouchSlop || Math.abs(event.getY() - mDownY) > mTouchSlop) {
				mIsMoved = true;
				removeCallbacks(mStartDrag);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mStartDrag);
			if (mIsDragging) {
				mIsDragging = false;
				mOnLayerDragListener.OnDrop(event, this, mPage, mTouchedLayer, mDragBitmap);
			} else if (event.getActionMasked() == MotionEvent.ACTION_UP && !mIsMoved
					&& mTouchedLayer != null && mOnLayerClickListener != null) {
				mOnLayerClickListener.onLayerClick(this, mPage, mTouchedLayer, getLayerRect(mTouchedLayer));
			}
			break;
		}
		return true;
	}

	public interface OnLayerClickListener<PV extends ProductMainPageView, P extends Page, L extends Layer> {
		void onLayerClick(PV pageView, P page, L layer, RectF layerRect);
	}

	public interface OnLayerDragListener<PV extends ProductMainPageView, P extends Page, L extends Layer> {
		void onStartDrag(MotionEvent event, PV pageView, P page, L layer, Bitmap bitmap);

		void onDragging(MotionEvent event, PV pageView, P page, L layer, Bitmap bitmap);

		void OnDrop(MotionEvent event, PV pageView, P page, L layer, Bitmap bitmap);
	}

	/** Hears a swipe over the page: "flip left" or "flip right". */
	public interface OnLayerFlipListener {
		void onLayerClick(String flipDirection);
	}
}
