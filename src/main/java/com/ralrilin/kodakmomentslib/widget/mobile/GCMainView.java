package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCPage;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GreetingCard;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a greeting card one page at a time, each page as large as fits at its shape and centred.
 * flipTo(n) turns to the n-th page (1 is the front) with a turn of the card about its middle.
 */
public class GCMainView extends FrameLayout {
	private static final long FLIP_DURATION = 300;
	protected GreetingCard mCard;
	protected final List<GCPageView> mPageViews = new ArrayList<GCPageView>();
	/** Index of the page shown. */
	protected int mCurrent;
	private ProductMainPageView.OnLayerClickListener mOnLayerClickListener;

	public GCMainView(Context context) {
		super(context);
	}

	public GCMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GCMainView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** How many of the card's pages are shown. */
	protected int getShownPageCount() {
		return mCard == null || mCard.pages == null ? 0 : mCard.pages.length;
	}

	/** Binds the card; reset turns back to the front page. */
	public void setGreetingCard(GreetingCard card, boolean reset) {
		mCard = card;
		int count = getShownPageCount();
		while (mPageViews.size() < count) {
			GCPageView pageView = createPageView();
			mPageViews.add(pageView);
			addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		}
		while (mPageViews.size() > count) {
			removeView(mPageViews.remove(mPageViews.size() - 1));
		}
		for (int i = 0; i < count; i++) {
			mPageViews.get(i).setPage(mCard.pages[i]);
		}
		if (reset || mCurrent >= count) mCurrent = 0;
		for (int i = 0; i < count; i++) {
			mPageViews.get(i).setVisibility(i == mCurrent ? View.VISIBLE : View.GONE);
		}
		requestLayout();
	}

	protected GCPageView createPageView() {
		GCPageView pageView = new GCPageView(getContext());
		pageView.setOnLayerClickListener(mOnLayerClickListener);
		return pageView;
	}

	public void setOnPageLayerClickListener(ProductMainPageView.OnLayerClickListener listener) {
		mOnLayerClickListener = listener;
		for (GCPageView pageView : mPageViews) {
			pageView.setOnLayerClickListener(listener);
		}
	}

	/** Page view of the index-th page (0 is the front), or null past the card's pages. */
	public GCPageView getPageView(int index) {
		return index >= 0 && index < mPageViews.size() ? mPageViews.get(index) : null;
	}

	/** Turns to the step-th page (1 is the front); a step past the card's pages does nothing. */
	public void flipTo(int step) {
		final int index = step - 1;
		if (index < 0 || index >= mPageViews.size() || index == mCurrent) return;
		final GCPageView from = mPageViews.get(mCurrent);
		final GCPageView to = mPageViews.get(index);
		mCurrent = index;
		ScaleAnimation fold = new ScaleAnimation(1, 0, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		fold.setDuration(FLIP_DURATION / 2);
		fold.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ScaleAnimation unfold = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				unfold.setDuration(FLIP_DURATION / 2);
				to.startAnimation(unfold);
			}
		});
		from.startAnimation(fold);
		from.setVisibility(View.GONE);
		to.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		for (GCPageView pageView : mPageViews) {
			GCPage page = pageView.getPage();
			if (page != null && page.width > 0 && page.height > 0 && w > 0 && h > 0) {
				float scale = Math.min(w / page.width, h / page.height);
				LayoutParams lp = (LayoutParams) pageView.getLayoutParams();
				lp.width = Math.round(page.width * scale);
				lp.height = Math.round(page.height * scale);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
