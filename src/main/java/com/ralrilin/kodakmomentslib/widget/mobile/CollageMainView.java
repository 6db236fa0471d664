package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.ralrilin.kodakmomentslib.culumus.bean.collage.Collage;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.CollageLayer;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.CollagePage;

/**
 * Holds the collage's page view, as large as fits at the page's shape and centred. Editing a layer
 * zooms the page so that the layer fills the view; leaving the edit zooms it back.
 */
public class CollageMainView extends FrameLayout {
	/** Share of the view the edited layer may fill. */
	private static final float EDIT_AREA = 0.8f;
	private CollagePageView vPageView;
	private Collage mCollage;

	public CollageMainView(Context context) {
		super(context);
		init(context);
	}

	public CollageMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CollageMainView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		vPageView = new CollagePageView(context);
		addView(vPageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}

	public CollagePageView getPageView() {
		return vPageView;
	}

	public void setCollage(Collage collage) {
		mCollage = collage;
		vPageView.setPage(collage == null ? null : collage.page);
		requestLayout();
		vPageView.invalidate();
	}

	public void setImageBitmap(Bitmap bitmap) {
		vPageView.setImageBitmap(bitmap);
	}

	public void setOnLayerClickListener(ProductMainPageView.OnLayerClickListener listener) {
		vPageView.setOnLayerClickListener(listener);
	}

	public void setOnLayerDragListener(ProductMainPageView.OnLayerDragListener listener) {
		vPageView.setOnLayerDragListener(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		CollagePage page = mCollage == null ? null : mCollage.page;
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		if (page != null && page.width > 0 && page.height > 0 && w > 0 && h > 0) {
			// The page fits inside the view: 300 x 200 page units in a 600 x 600 view give 600 x 400.
			float scale = Math.min(w / page.width, h / page.height);
			LayoutParams lp = (LayoutParams) vPageView.getLayoutParams();
			lp.width = Math.round(page.width * scale);
			lp.height = Math.round(page.height * scale);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/** Zooms the page view so that the layer fills the middle of this view. */
	public void enterLayerEditMode(CollagePageView pageView, CollageLayer layer, Animation.AnimationListener listener) {
		RectF rect = pageView.getLayerRect(layer);
		float w = getWidth() * EDIT_AREA;
		float h = getHeight() * EDIT_AREA;
		// The target is given in the page view's own pixels.
		float cx = getWidth() / 2f - pageView.getLeft();
		float cy = getHeight() / 2f - pageView.getTop();
		pageView.zoomRectTo(rect, new RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2), listener);
	}

	/** Zooms the page back; with no zoom on, the listener hears the end at once. */
	public void exitLayerEditMode(Animation.AnimationListener listener) {
		if (vPageView.isZoomed()) {
			vPageView.zoomToNormal(listener);
		} else if (listener != null) {
			listener.onAnimationEnd(null);
		}
	}

	/**
	 * What lies under a point on the screen: {page view, page, layer}, or null off every layer.
	 */
	public Object[] pointToPosition(float rawX, float rawY) {
		int[] location = new int[2];
		vPageView.getLocationOnScreen(location);
		CollageLayer layer = vPageView.getLayerAt(rawX - location[0], rawY - location[1]);
		return layer == null ? null : new Object[] { vPageView, vPageView.getPage(), layer };
	}
}
