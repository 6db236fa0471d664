/*
 * Shows a two-page spread for the landscape flip preview, with left and right page containers and
 * inside shadows. It measures itself so the content area keeps the ratio of two pages side by
 * side. setData resets the spread and hides the shadows. setPageBitmap shows a bitmap and reveals
 * that side's shadow unless the spread is the first or last one, and it records when a full-size
 * image is set. getPage and the full-image accessors expose this state.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.PhotobookPage;

public class PhotobookLandscapePagesItemView extends RelativeLayout{
	private PhotobookPage mPageLeft;
	private PhotobookPage mPageRight;
	public ImageView vImgLeft;
	public ImageView vImgRight;
	private ImageView vImgInsideShadowLeft;
	private ImageView vImgInsideShadowRight;
	private LinearLayout vLineLyContainer;
	private RelativeLayout vRelaLyLeft;
	private RelativeLayout vRelaLyRight;
	private float mPageWidth;
	private float mPageHeight;
	/**
	 * Margins of the root container, read once in init; onMeasure subtracts them so aspect fitting
	 * applies to the content only.
	 */
	private Rect mMargins;
	/**
	 * When true, a missing page hides its side and the inside shadows stay hidden.
	 */
	private boolean mIsFirstOrLastPage;
	private boolean mIsLeftPageHasLoadFullImage = false;
	private boolean mIsRightPageHasLoadFullImage = false;

	/**
	 * pageW and pageH are used only as a ratio in onMeasure, not as pixel sizes.
	 */
	public PhotobookLandscapePagesItemView(Context context, int pageW, int pageH) {
		super(context);
		init(context, pageW, pageH);
	}

	private void init(Context context, int pageW, int pageH){
		inflate(context, R.layout.item_photobook_landscape_preview, this);
		vImgLeft = (ImageView) findViewById(R.id.img_left);
		vImgRight = (ImageView) findViewById(R.id.img_right);
		vImgInsideShadowLeft = (ImageView) findViewById(R.id.img_left_inside_shadow);
		vImgInsideShadowRight = (ImageView) findViewById(R.id.img_right_inside_shadow);
		vRelaLyLeft = (RelativeLayout) findViewById(R.id.relaLy_page_left);
		vRelaLyRight = (RelativeLayout) findViewById(R.id.relaLy_page_right);
		vLineLyContainer = (LinearLayout) findViewById(R.id.lineLy_root_container);
		// set flip item view size
		mPageWidth = pageW;
		mPageHeight = pageH;
		// Fills and centres in the parent; onMeasure then shrinks one dimension to keep the spread
		// ratio.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(params);
		requestLayout();
		// get the margins
		LayoutParams layoutParams = (LayoutParams) vLineLyContainer.getLayoutParams();
		mMargins = new Rect(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
	}

	public void setData(PhotobookPage pageLeft, PhotobookPage pageRight){
		setData(pageLeft, pageRight, false);
	}

	public void setDataForFirstAndLastPage(PhotobookPage pageLeft, PhotobookPage pageRight){
		setData(pageLeft, pageRight, true);
	}

	private void setData(PhotobookPage pageLeft, PhotobookPage pageRight, boolean isFirstOrLastPage){
		mIsFirstOrLastPage = isFirstOrLastPage;
		mPageLeft = pageLeft;
		mPageRight = pageRight;
		// Reset so full-image flags from earlier pages do not carry over to the new pair.
		mIsLeftPageHasLoadFullImage = false;
		mIsRightPageHasLoadFullImage = false;
		// On first and last spreads, a null side is made INVISIBLE, which keeps its space; other
		// spreads show both sides.
		if(isFirstOrLastPage){
			setVisibilityForView(vRelaLyLeft, pageLeft == null ? View.INVISIBLE : View.VISIBLE);
			setVisibilityForView(vRelaLyRight, pageRight == null ? View.INVISIBLE : View.VISIBLE);
		}else{
			setVisibilityForView(vRelaLyLeft, View.VISIBLE);
			setVisibilityForView(vRelaLyRight, View.VISIBLE);
		}
		// hide the shadows until the page bitmaps are set
		setVisibilityForView(vImgInsideShadowLeft, View.INVISIBLE);
		setVisibilityForView(vImgInsideShadowRight, View.INVISIBLE);
	}

	private void setVisibilityForView(View v,int visibility){
		if(v.getVisibility() != visibility)
			v.setVisibility(visibility);
	}

	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		// A zero size in either dimension skips fitting and is passed on as an exact size.
		if(!(w == 0 || h == 0)){
			int contentW = w - mMargins.left - mMargins.right;
			int contentH = h - mMargins.top - mMargins.bottom;
			// whose ratio is smaller adjust the other
			if(mPageWidth * 2 / mPageHeight > (float)contentW / contentH){
				// adjust height
				contentH = (int)(contentW * mPageHeight / mPageWidth / 2);
				h = mMargins.top + contentH + mMargins.bottom;
			}else{
				contentW = (int)(contentH * mPageWidth * 2 / mPageHeight);
				w = mMargins.left + contentW + mMargins.right;
			}
		}

		// Exact specs make the children lay out inside the fitted box.
		super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
	}

	public PhotobookPage getPage(boolean left){
		return left ? mPageLeft : mPageRight;
	}

	public void setPageBitmap(Bitmap bm, boolean isLeft, boolean isTemp){
		if(isLeft){
			vImgLeft.setImageBitmap(bm);
			// The inside shadow shows only on inner spreads.
			setVisibilityForView(vImgInsideShadowLeft, mIsFirstOrLastPage ? View.INVISIBLE : View.VISIBLE);
		}else{
			vImgRight.setImageBitmap(bm);
			setVisibilityForView(vImgInsideShadowRight, mIsFirstOrLastPage ? View.INVISIBLE : View.VISIBLE);
		}
		// Temporary bitmaps leave the flag false, so a later full image is still applied.
		if(!isTemp){
			if(isLeft){
				mIsLeftPageHasLoadFullImage = true;
			}else{
				mIsRightPageHasLoadFullImage = true;
			}
		}
		invalidate();
	}

	public boolean isLeftPageHasLoadFullImage(){
		return mIsLeftPageHasLoadFullImage;
	}

	public boolean isRightPageHasLoadFullImage(){
		return mIsRightPageHasLoadFullImage;
	}

	public boolean isFirstOrLastPages(){
		return mIsFirstOrLastPage;
	}
}
