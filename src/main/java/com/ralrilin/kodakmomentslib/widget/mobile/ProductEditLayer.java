/*
 * An overlay layout that sits above a product page and hosts three children: an edit image view
 * placed exactly over a chosen layer, an optional drag image that follows the finger while a layer
 * is dragged, and an optional rotation seek bar. showEditImageView stores the current page, layer
 * and window rect, sizes the edit view to that rect and shows it after its next layout. It then
 * asks ProductContentLoader for the layer image and swaps the bitmap in only if the response is
 * not stale and the same layer is still being edited. Subclasses supply the layout and the view
 * ids; the drag view and seek bar ids may resolve to nothing, and dismiss hides everything again.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.bean.ProductLayerLocalInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.product.Layer;
import com.ralrilin.kodakmomentslib.culumus.bean.product.Page;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;
import com.ralrilin.kodakmomentslib.manager.ProductManager;
import com.ralrilin.kodakmomentslib.util.ImageUtil;
import com.ralrilin.kodakmomentslib.util.productloader.ImageLoadRequest;
import com.ralrilin.kodakmomentslib.util.productloader.ImageLoadResponse;
import com.ralrilin.kodakmomentslib.util.productloader.ProductContentLoader;

@SuppressLint("NewApi")
public abstract class ProductEditLayer<PV extends ProductMainPageView, P extends Page, L extends Layer>
	extends RelativeLayout implements ProductMainPageView.OnLayerDragListener<PV, P, L> {
	/**
	 * Upper zoom factor handed to the edit image view each time it is shown.
	 */
	private static final float MAX_ZOOM_IN_SCALE = 10f;
	Resources res;
	Drawable drawableCircle; // the mode when you rotating the bitmap
	Drawable drawableRotate;// the mode when you selecting the bitmap

	private ImageView vDragImageView;
	private ProductEditImageView vEditImageView;
	private SeekBar vSeekBar;
	private RectF mCurrentLayerRectInWindow;
	private Page mCurrentPage;
	private Layer mCurrentEditLayer;
	/**
	 * Set just before a relayout is requested, so the one-shot layout listener makes the edit view
	 * visible only after it has taken its new position and size.
	 */
	boolean mSetVisibleForEditImageViewAfyerLayout = false;

	public ProductEditLayer(Context context) {
		super(context);
		init(context);
	}

	public ProductEditLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ProductEditLayer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * The edit image view is cast without a null check, so getEditImageViewId must resolve in the
	 * inflated layout; the drag view and seek bar are checked and may be absent.
	 */
	private void init(Context context) {
		android.view.LayoutInflater.from(context).inflate(getLayoutId(), this);
		res = getResources();
		drawableCircle = res.getDrawable(R.drawable.icon_tilt_yellow_circle);
		drawableRotate = res.getDrawable(R.drawable.icon_tilt_yellow_rotate);
		vEditImageView = (ProductEditImageView) findViewById(getEditImageViewId());
		vEditImageView.setVisibility(View.INVISIBLE);
		View dragView = findViewById(getDragImageViewId());
		if (dragView != null) {
			vDragImageView = (ImageView) dragView;
			vDragImageView.setVisibility(View.GONE);
		}
		// Starts hidden and clickable, so taps on empty parts of the overlay reach the listener
		// set by setOnEmptyAeraClickListener and do not pass through to views below.
		this.setVisibility(View.INVISIBLE);
		this.setClickable(true);
		View seekB = findViewById(getSeekBarId());
		if (seekB != null) {
			vSeekBar = (SeekBar) seekB;
			vSeekBar.setThumb(drawableRotate);
			// Range 0..180 with the thumb at the 90 midpoint maps to a rotation of progress minus
			// 90, that is -90..90 degrees; it stays disabled until a loaded bitmap is shown.
			vSeekBar.setMax(180);
			vSeekBar.setProgress(90);
			vSeekBar.setEnabled(false);
			vSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// For example, progress 120 rotates the view by 30 degrees and progress 0 by
					// -90.
					vEditImageView.setRotation(progress - 90);
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
					vEditImageView.onRotateListener.onRotateStart(vEditImageView,
							vEditImageView.getLayerAngel());
					vSeekBar.setThumb(drawableCircle);
					vSeekBar.invalidate();
				}

				public void onStopTrackingTouch(SeekBar seekBar) {
					// At the two ends of the bar, fixed end angles replace the view's angle:
					// progress 0 reports 89.99999 and progress 180 reports -90.
					float temp = vEditImageView.getLayerAngel();
					if (vSeekBar.getProgress() == 0)
						temp = 89.99999f;
					else if (vSeekBar.getProgress() == 180)
						temp = -90f;

					vEditImageView.onRotateListener.onRotateEnd(vEditImageView, temp);
					vSeekBar.setThumb(drawableRotate);
					vSeekBar.invalidate();
				}
			});
		}
	}

	/**
	 * get the view's rect which need edit.and get the layer's angel which. and
	 * show the edit view.
	 * 
	 * @param pageView
	 * @param layer
	 */
	public void showEditImageView(ProductMainPageView pageView, Layer layer) {
		RectF tempRectf = getLayerRectInWindow(pageView, layer);
		showEditImageView(pageView.getPage(), layer, tempRectf);
		if (vSeekBar != null) {
			// Syncs the thumb to the layer angle, then places the bar 90 px above the layer top,
			// clamped to 0 so it never goes above the overlay.
			vSeekBar.setProgress((int) getRotateToSeekBarValue(vEditImageView.getLayerAngel()));
			vSeekBar.setY(tempRectf.top - 90f > 0 ? tempRectf.top - 90f : 0);
		}

	}

	public void showEditImageView(final Page page, final Layer layer, RectF layerRectInWindow) {
		this.setVisibility(VISIBLE);
		final RectF rectf = layerRectInWindow;
		// Shows the frame at once with no bitmap, so the user sees the edit area while the image
		// loads.
		showEditImageView(page, layer, rectf, null);
		// update edit image bitmap after bitmap is loaded
		ProductContentLoader.getInstance().loadImage(layer, new ImageLoadRequest.OnResponseListener() {

				public void onResponsed(ImageLoadResponse response) {
					// should check the request start time and file time,
					// cause previous
					// request may be replaced by doing request again
					if (response.isSucceed()) {
						ProductLayerLocalInfo layerInfo = getLayerLocalInfo(layer);
						// The response is used only if the layer image has not changed since this
						// request started; otherwise the loaded file is outdated.
						if (layerInfo.getLatestTimeForImageChanged() <= response
								.getRequestStartTime()) {
							if (isEditImageViewCanShowAfterLoad(layer)) {
								Bitmap bitmap = ImageUtil.decodeImageIgnorOom(response
										.getImageFilePath(), null);
								showEditImageView(page, layer, rectf, bitmap);
								if (vSeekBar != null)
									vSeekBar.setEnabled(true);
							}
						} else {// do request again since the file changed during
							// previous request
							if (isEditImageViewCanShowAfterLoad(layer)) {
								// Re-runs the whole show with the stored page, layer and rect,
								// which starts a fresh load for the newer image.
								showEditImageView(mCurrentPage, mCurrentEditLayer,
										mCurrentLayerRectInWindow);
							}
							if (vSeekBar != null)
								vSeekBar.setEnabled(true);
						}
					}
				}
		});
	}

	/**
	 * True only while the overlay is on screen, an edit layer is set, the edit view holds a layer,
	 * and the stored layer has the same contentId as the given one.
	 */
	private boolean isEditImageViewCanShowAfterLoad(Layer layer) {
		// check if still is showing this view, cause user may cancel editing
		// when
		// loading
		// check if user is editing the same layer
		return isShown() && mCurrentEditLayer != null && vEditImageView.getLayer() != null
				&& mCurrentEditLayer.contentId.equals(layer.contentId);
	}

	/**
	 * Stores the page, layer and rect that stale-load retries reuse, then applies the layout
	 * first, so that setBasicParams receives the new width and height from the layout params.
	 */
	protected void showEditImageView(Page page, Layer layer, RectF layerRectInWindow, Bitmap bitmap) {
		mCurrentEditLayer = layer;
		mCurrentPage = page;
		mCurrentLayerRectInWindow = layerRectInWindow;
		vEditImageView.setEditBitmap(bitmap);
		setEditImageViewLayout(layerRectInWindow);
		RelativeLayout.LayoutParams params = (LayoutParams) vEditImageView.getLayoutParams();
		vEditImageView.setBasicParams(page, layer, params.width, params.height);
		vEditImageView.setMaxZoomInScale(MAX_ZOOM_IN_SCALE);
		mSetVisibleForEditImageViewAfyerLayout = true;
		vEditImageView.requestLayout();
		vEditImageView.invalidate();
		// A new listener is added on each call and removes itself on its first callback, so each
		// show triggers at most one reveal.
		vEditImageView.addOnLayoutChangeListener(new OnLayoutChangeListener() {

				public void onLayoutChange(View v, int left, int top, int right, int bottom,
						int oldLeft, int oldTop, int oldRight, int oldBottom) {
					v.removeOnLayoutChangeListener(this);
					if (mSetVisibleForEditImageViewAfyerLayout) {
						mSetVisibleForEditImageViewAfyerLayout = false;
						vEditImageView.setVisibility(View.VISIBLE);
					}
				}
		});
	}

	protected void showEditImageView(ProductMainPageView pageView, Layer layer, Bitmap bitmap) {
		RectF rect = getLayerRectInWindow(pageView, layer);
		showEditImageView(pageView.getPage(), layer, rect, bitmap);
	}

	/**
	 * Reloads the bitmap for the layer being edited without moving the edit view; a stale response
	 * triggers another request for the same layer.
	 */
	public void updateCurrentEditImage(final Layer layer) {
		if (isEditImageViewCanShowAfterLoad(layer)) {
			ProductContentLoader.getInstance().loadImage(layer, new ImageLoadRequest.OnResponseListener() {

					public void onResponsed(ImageLoadResponse response) {
						// should check the request start time and file time,
						// cause previous
						// request may be
						// replaced by doing request again
						if (!response.isSucceed())
							return;
						ProductLayerLocalInfo layerInfo = getLayerLocalInfo(layer);
						if (layerInfo.getLatestTimeForImageChanged() <= response
								.getRequestStartTime()) {
							if (isEditImageViewCanShowAfterLoad(layer)) {
								Bitmap bitmap = ImageUtil.decodeImageIgnorOom(response
										.getImageFilePath(), null);
								vEditImageView.setEditBitmap(bitmap);
							}
						} else {// do request again since the file changed
							// during
							// previous request
							if (isEditImageViewCanShowAfterLoad(layer)) {
								updateCurrentEditImage(layer);
							}
						}
					}
			});
		}
	}

	/**
	 * Converts the layer rect from page view coordinates to window coordinates, truncating to
	 * whole pixels. For example, a page at (100,200) with a layer at left 10.7, top 20 and width
	 * 50.5 gives left 110, top 220 and right 160.
	 */
	private RectF getLayerRectInWindow(ProductMainPageView pageView, Layer layer) {
		// get offset
		int[] pageViewLocation = new int[2];
		pageView.getLocationInWindow(pageViewLocation);
		RectF layerRect = pageView.getLayerRect(layer);
		int x = pageViewLocation[0] + (int) layerRect.left;
		int y = pageViewLocation[1] + (int) layerRect.top;
		// get layer rect related to Window
		RectF rect = new RectF();
		rect.left = x;
		rect.top = y;
		rect.right = (int) (rect.left + layerRect.width());
		rect.bottom = (int) (rect.top + layerRect.height());

		return rect;
	}

	private void setEditImageViewLayout(RectF layerRectInWindow) {
		int editLayerLoction[] = new int[2];
		this.getLocationInWindow(editLayerLoction);
		RelativeLayout.LayoutParams params = (LayoutParams) vEditImageView.getLayoutParams();
		// Margins are relative to this overlay's own window location, so the edit view lines up
		// with the layer even when the overlay is offset.
		params.leftMargin = (int) (layerRectInWindow.left - editLayerLoction[0]);
		// The top moves up by paddingTop minus paddingBottom and the height grows by the same
		// amount, so the bottom edge stays on the layer bottom. With paddingTop 30 and
		// paddingBottom 0, the view starts 30 px above the layer and is 30 px taller.
		params.topMargin = (int) (layerRectInWindow.top - editLayerLoction[1]
				- vEditImageView.getPaddingTop() + vEditImageView.getPaddingBottom());
		params.width = (int) layerRectInWindow.width();
		params.height = (int) (layerRectInWindow.height() + vEditImageView.getPaddingTop() - vEditImageView
				.getPaddingBottom());
		vEditImageView.requestLayout();
	}

	private ProductLayerLocalInfo getLayerLocalInfo(Layer layer) {
		// add layer info if not exists
		ProductManager.getInstance().getContentLocalInfoSet().putIfNotExist(layer);
		return (ProductLayerLocalInfo) ProductManager.getInstance().getContentLocalInfoSet().get(layer.contentId);
	}

	public void setOnEmptyAeraClickListener(OnClickListener onClickListener) {
		this.setOnClickListener(onClickListener);
	}

	public void dismiss() {
		this.setVisibility(View.INVISIBLE);
		vEditImageView.setVisibility(View.INVISIBLE);
		vEditImageView.setImageBitmap(null);
		if (vDragImageView != null)
			vDragImageView.setVisibility(View.GONE);
		if (vSeekBar != null)
			vSeekBar.setEnabled(false);
	}

	public ProductEditImageView getEditImageView() {
		return vEditImageView;
	}

	/**
	 * Editing is judged by the edit view being visible, which happens only after the layout that
	 * follows showEditImageView.
	 */
	public boolean isEditingLayer() {
		return vEditImageView.getVisibility() == View.VISIBLE;
	}

	/**
	 * Does nothing without a drag view; otherwise it hides the seek bar and shows the overlay with
	 * the dragged bitmap under the finger.
	 */
	public void onStartDrag(MotionEvent event, PV pageView, P page, L layer, Bitmap bitmap) {
		if (vDragImageView != null) {
			if (vSeekBar != null)
				vSeekBar.setVisibility(View.INVISIBLE);
			this.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams layoutParams = (LayoutParams) vDragImageView
					.getLayoutParams();
			vDragImageView.setImageBitmap(bitmap);
			setLayoutForDragView(event, pageView, page, layer, bitmap);
			vDragImageView.invalidate();
			vDragImageView.setVisibility(View.VISIBLE);
		}
	}

	public void onDragging(MotionEvent event, PV pageView, P page, L layer, Bitmap bitmap) {
		if (vDragImageView != null) {

			setLayoutForDragView(event, pageView, page, layer, bitmap);
		}
	}

	/**
	 * Restores the seek bar hidden at drag start, clears the drag bitmap and hides the overlay.
	 */
	public void OnDrop(MotionEvent event, PV pageView, P page, L layer, Bitmap bitmap) {
		if (vDragImageView != null) {
			if (vSeekBar != null)
				vSeekBar.setVisibility(View.VISIBLE);
			vDragImageView.setImageBitmap(null);
			this.dismiss();

		}
	}

	private void setLayoutForDragView(MotionEvent event, PV pageView, P page, L layer, Bitmap bitmap) {
		RelativeLayout.LayoutParams layoutParams = (LayoutParams) vDragImageView.getLayoutParams();
		// The drag image is two thirds of the layer size plus padding and is centred on the raw
		// touch point. For example, a 300x150 layer with no padding and rawX 500 gives width 200
		// and leftMargin 400.
		int w = (int) (pageView.getLayerRect(layer).width() / 1.5) + vDragImageView.getPaddingLeft()
				+ vDragImageView.getPaddingRight();
		int h = (int) (pageView.getLayerRect(layer).height() / 1.5) + vDragImageView.getPaddingTop()
				+ vDragImageView.getPaddingBottom();
		layoutParams.leftMargin = Math.round(event.getRawX() - w / 2);
		layoutParams.rightMargin = Math.round((this.getWidth() - layoutParams.leftMargin - w));
		layoutParams.topMargin = Math.round(event.getRawY() - h / 2);
		layoutParams.bottomMargin = Math.round(this.getHeight() - layoutParams.topMargin - h);
		vDragImageView.requestLayout();
	}

	public ROI getProductEditImageViewROI() {
		return vEditImageView.getImageROI();
	}

	public boolean getEditayoutIsChange() {
		return vEditImageView.isEdited();
	}


	/**
	 * Converts a layer angle in degrees to seek bar progress: 0 or 360 gives 90, angles in (0,90)
	 * give 90 minus the angle, 90 gives 0, 270 gives 180, and angles in (270,360) give 450 minus
	 * the angle, so 300 gives 150; any other angle leaves 0.
	 */
	private float getRotateToSeekBarValue(float rotate) {
		float temp = 0;
		if (rotate == 0f || rotate == 360f)
			temp = 90f;
		else if (rotate > 0f && rotate < 90f)
			temp = Math.abs(90f - rotate);
		else if (rotate == 90f)
			temp = 0f;
		else if (rotate == 270f)
			temp = 180f;
		else if (rotate > 270f && rotate < 360f)
			temp = Math.abs(450f - rotate);
		return temp;
	}

	/**
	 * Layout inflated into this overlay; it must contain the edit image view id.
	 */
	protected abstract int getLayoutId();

	protected abstract int getEditImageViewId();

	protected abstract int getDragImageViewId();

	protected abstract int getSeekBarId();

}
