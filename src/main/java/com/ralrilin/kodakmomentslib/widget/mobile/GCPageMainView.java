package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.Animation;

import com.ralrilin.kodakmomentslib.culumus.bean.product.Layer;

/**
 * The greeting card in its editor. The card mode (1/2 single landscape/portrait, 3/4 folded,
 * 5/6 double-sided) sets how many pages are shown. Editing a layer zooms its page ("card big") so
 * the layer fills the middle (photo edit) or the space above the keyboard (text edit); while
 * editing, swipes do not turn the card.
 */
public class GCPageMainView extends GCMainView {
	public static final String STATUS_NORMAL = "normal";
	public static final String STATUS_TEXT_EDIT = "text edit";
	public static final String CARD_BIG = "card big";
	/** Share of the view the edited layer may fill. */
	private static final float EDIT_AREA = 0.8f;

	private int mMode;
	private String mPageStatus = STATUS_NORMAL;
	private int mMaxH;
	private boolean mShowLayerFrames;
	private ProductMainPageView.OnLayerFlipListener mOnLayerFlipListener;
	private final ProductMainPageView.OnLayerFlipListener mFlipFilter = new ProductMainPageView.OnLayerFlipListener() {
		@Override
		public void onLayerClick(String flipDirection) {
			if (mOnLayerFlipListener != null && STATUS_NORMAL.equals(mPageStatus) && getShownPageCount() > 1) {
				mOnLayerFlipListener.onLayerClick(flipDirection);
			}
		}
	};

	public interface CardAnimationListener {
		void onAnimationEnd();
	}

	public GCPageMainView(Context context) {
		super(context);
	}

	public GCPageMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GCPageMainView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setmMode(int mode) {
		mMode = mode;
		if (mCard != null) setGreetingCard(mCard, false);
	}

	/** Single cards show one page, folded ones four, double-sided ones two (never more than the card has). */
	@Override
	protected int getShownPageCount() {
		int all = super.getShownPageCount();
		switch (mMode) {
		case 1:
		case 2:
			return Math.min(all, 1);
		case 3:
		case 4:
			return Math.min(all, 4);
		case 5:
		case 6:
			return Math.min(all, 2);
		default:
			return all;
		}
	}

	@Override
	protected GCPageView createPageView() {
		GCPageView pageView = super.createPageView();
		pageView.setmOnLayerFlipListener(mFlipFilter);
		pageView.setShowLayerFrames(mShowLayerFrames);
		return pageView;
	}

	public void setOnPageLayerFlipListener(ProductMainPageView.OnLayerFlipListener listener) {
		mOnLayerFlipListener = listener;
	}

	public void setPageStatus(String status) {
		mPageStatus = status;
	}

	/** The height (window pixels from the top) that stays free above the keyboard in text edit. */
	public void setMaxH(int maxH) {
		mMaxH = maxH;
	}

	/** Outlines the layers to edit. */
	public void showEdit() {
		setShowLayerFrames(true);
	}

	/** Shows the card as it will print. */
	public void showPreview() {
		setShowLayerFrames(false);
	}

	private void setShowLayerFrames(boolean show) {
		mShowLayerFrames = show;
		for (GCPageView pageView : mPageViews) {
			pageView.setShowLayerFrames(show);
		}
	}

	/** Fetches the pictures of the card's pages again. */
	public void notifyPagesChanged() {
		for (GCPageView pageView : mPageViews) {
			pageView.setPage(pageView.getPage());
		}
	}

	public void cardEditAnimation(RectF layerRect, String cardSize, String status) {
		cardEditAnimation(layerRect, cardSize, status, null);
	}

	/**
	 * With "card big", zooms the page shown so that the layer (rect in the page view's pixels)
	 * fills the middle of this view, or in text edit the room above the keyboard; any other size
	 * zooms back. The listener hears the end.
	 */
	public void cardEditAnimation(RectF layerRect, String cardSize, String status, final CardAnimationListener listener) {
		GCPageView pageView = getPageView(mCurrent);
		if (pageView == null) return;
		mPageStatus = status;
		Animation.AnimationListener end = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (listener != null) listener.onAnimationEnd();
			}
		};
		if (!CARD_BIG.equals(cardSize)) {
			pageView.zoomToNormal(end);
			return;
		}
		float areaH = getHeight();
		if (STATUS_TEXT_EDIT.equals(status) && mMaxH > 0) {
			int[] location = new int[2];
			getLocationInWindow(location);
			areaH = Math.max(1, Math.min(getHeight(), mMaxH - location[1]));
		}
		float w = getWidth() * EDIT_AREA;
		float h = areaH * EDIT_AREA;
		float cx = getWidth() / 2f - pageView.getLeft();
		float cy = areaH / 2f - pageView.getTop();
		pageView.zoomRectTo(layerRect, new RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2), end);
	}

	/** Zooms the page that holds the layer (else the page shown) back, and ends the edit status. */
	public void cardEditAnimationToNormal(Layer layer) {
		mPageStatus = STATUS_NORMAL;
		GCPageView shown = getPageView(mCurrent);
		for (GCPageView pageView : mPageViews) {
			if (layer != null && pageView.getPage() != null && pageView.getPage().layers != null
					&& pageView.getPage().layers.contains(layer)) {
				shown = pageView;
			}
		}
		if (shown != null && shown.isZoomed()) shown.zoomToNormal(null);
	}
}
