/*
 * Shows one photobook spread as a custom view: a left and a right page image, each with its own
 * highlight, dragging mask and inside shadow overlay, inside a container whose height follows the
 * page aspect ratio. The constructor inflates the layout and records the page size and container
 * margins. setData or setDataForFirstAndLastPage then stores the two pages and resets
 * visibilities, and setPageBitmap later fills one side and decides whether its inside shadow
 * appears. Every visibility change goes through setVisibilityForView.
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

public class PhotobookPagesItemView extends RelativeLayout {

    private PhotobookPage mPageLeft;
    private PhotobookPage mPageRight;

    /**
     * Set by whichever setData variant ran last; setPageBitmap reads it to keep the inside shadows
     * hidden on first or last spreads.
     */
    private boolean mIsFirstOrLastPage;

    public ImageView vImgLeft;
    public ImageView vImgRight;
    private ImageView vImgHighlightLeft;
    private ImageView vImgHighlightRight;
    private ImageView vImgDraggingMaskLeft;
    private ImageView vImgDraggingMaskRight;
    private ImageView vImgInsideShadowLeft;
    private ImageView vImgInsideShadowRight;
    private LinearLayout vLineLyContainer;

    private RelativeLayout vRelaLyLeft;
    private RelativeLayout vRelaLyRight;

    /**
     * Kept as float so onMeasure divides without integer truncation before its final cast.
     */
    private float mPageWidth;
    private float mPageHeight;

    /**
     * Copied once from the inflated container; onMeasure subtracts left and right from the width
     * and adds top and bottom back to the height.
     */
    private Rect mMargins;

    public PhotobookPagesItemView(Context context, int pageW, int pageH) {
        super(context);

        init(context, pageW, pageH);
    }

    private void init(Context context, int pageW, int pageH) {
        inflate(context, R.layout.item_view_photobook_pages, this);

        vImgLeft = (ImageView) findViewById(R.id.img_left);
        vImgRight = (ImageView) findViewById(R.id.img_right);
        vImgHighlightLeft = (ImageView) findViewById(R.id.img_highlight_left);
        vImgHighlightRight = (ImageView) findViewById(R.id.img_highlight_right);
        vImgDraggingMaskLeft = (ImageView) findViewById(R.id.img_dragging_mask_left);
        vImgDraggingMaskRight = (ImageView) findViewById(R.id.img_dragging_mask_right);
        vImgInsideShadowLeft = (ImageView) findViewById(R.id.img_left_inside_shadow);
        vImgInsideShadowRight = (ImageView) findViewById(R.id.img_right_inside_shadow);
        vLineLyContainer = (LinearLayout) findViewById(R.id.linely_pages);
        vRelaLyLeft = (RelativeLayout) findViewById(R.id.relaLy_page_left);
        vRelaLyRight = (RelativeLayout) findViewById(R.id.relaLy_page_right);

        mPageWidth = pageW;
        mPageHeight = pageH;

        // LayoutParams here resolves to RelativeLayout.LayoutParams, so the cast relies on the
        // container sitting directly in a RelativeLayout.
        LayoutParams layoutParams = (LayoutParams) vLineLyContainer.getLayoutParams();
        mMargins = new Rect(layoutParams.leftMargin, layoutParams.topMargin,
                layoutParams.rightMargin, layoutParams.bottomMargin);
    }

    public void setData(PhotobookPage leftPage, PhotobookPage rightPage) {
        // Inner spreads show both page frames even if a page is null, and hide the inside shadows
        // until setPageBitmap supplies a bitmap.
        mIsFirstOrLastPage = false;
        mPageLeft = leftPage;
        mPageRight = rightPage;

        setVisibilityForView(vRelaLyLeft, View.VISIBLE);
        setVisibilityForView(vRelaLyRight, VISIBLE);
        setVisibilityForView(vImgInsideShadowLeft, View.INVISIBLE);
        setVisibilityForView(vImgInsideShadowRight, View.INVISIBLE);
    }

    public void setDataForFirstAndLastPage(PhotobookPage leftPage, PhotobookPage rightPage,
            boolean centerWhenOnePage) {
        mIsFirstOrLastPage = true;
        mPageLeft = leftPage;
        mPageRight = rightPage;

        // A null page becomes GONE when centerWhenOnePage is true, so it takes no space; otherwise
        // INVISIBLE, so it keeps its half of the spread.
        setVisibilityForView(vRelaLyLeft,
                leftPage == null ? (centerWhenOnePage ? View.GONE : View.INVISIBLE)
                        : View.VISIBLE);
        setVisibilityForView(vRelaLyRight,
                rightPage == null ? (centerWhenOnePage ? View.GONE : View.INVISIBLE)
                        : View.VISIBLE);
        // These shadows stay hidden for this spread, because setPageBitmap checks
        // mIsFirstOrLastPage.
        setVisibilityForView(vImgInsideShadowLeft, INVISIBLE);
        setVisibilityForView(vImgInsideShadowRight, INVISIBLE);
    }

    /**
     * @param isLeft
     *            if isLeft, show the left highlight, otherwise show the right highlight
     */
    public void showHighlight(boolean isLeft) {
        if (isLeft) {
            setVisibilityForView(vImgHighlightLeft, View.VISIBLE);
            setVisibilityForView(vImgHighlightRight, View.INVISIBLE);
        } else {
            setVisibilityForView(vImgHighlightLeft, View.INVISIBLE);
            setVisibilityForView(vImgHighlightRight, View.VISIBLE);
        }
    }

    public void removeHighlight() {
        setVisibilityForView(vImgHighlightLeft, View.INVISIBLE);
        setVisibilityForView(vImgHighlightRight, View.INVISIBLE);
    }

    /**
     * Mirrors showHighlight: only one side's dragging mask is visible at a time.
     */
    public void showDraggingMask(boolean isLeft) {
        if (isLeft) {
            setVisibilityForView(vImgDraggingMaskLeft, VISIBLE);
            setVisibilityForView(vImgDraggingMaskRight, INVISIBLE);
        } else {
            setVisibilityForView(vImgDraggingMaskLeft, INVISIBLE);
            setVisibilityForView(vImgDraggingMaskRight, VISIBLE);
        }
    }

    public void removeDraggingMask() {
        setVisibilityForView(vImgDraggingMaskLeft, INVISIBLE);
        setVisibilityForView(vImgDraggingMaskRight, INVISIBLE);
    }

    /**
     * The height is derived from the width so that each page keeps the page width/height ratio;
     * two pages are shown side by side.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Each page gets half the inner width. Example: width 1000, margins 20 each, page 300x400
        // gives (1000-40)*400/300/2 = 640, plus 40 = 680. With width 0 the incoming height size is
        // kept.
        if (width != 0) {
            height = (int) ((width - mMargins.left - mMargins.right) * mPageHeight / mPageWidth / 2
                    + mMargins.top + mMargins.bottom);
        }

        // The height is forced EXACTLY whatever mode the parent passed.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    private void setVisibilityForView(View view, int visibility) {
        // Skips setVisibility when the view already has that value.
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Returns what the last setData call stored for that side, which can be null on first or last
     * spreads.
     */
    public PhotobookPage getPage(boolean isLeft) {
        return isLeft ? mPageLeft : mPageRight;
    }

    /**
     * Only mutates the existing layout params, without calling setLayoutParams or requestLayout,
     * so the width takes effect on the next layout pass.
     */
    public void setInsideShadowWidth(int shadowWidth) {
        vImgInsideShadowLeft.getLayoutParams().width = shadowWidth;
        vImgInsideShadowRight.getLayoutParams().width = shadowWidth;
    }

    public void setPageBitmap(Bitmap bm, boolean isLeft) {
        if (isLeft) {
            vImgLeft.setImageBitmap(bm);
            // The shadow is shown whenever a bitmap is set on an inner spread, including a null
            // bitmap.
            setVisibilityForView(vImgInsideShadowLeft, mIsFirstOrLastPage ? INVISIBLE : VISIBLE);
        } else {
            vImgRight.setImageBitmap(bm);
            setVisibilityForView(vImgInsideShadowRight, mIsFirstOrLastPage ? INVISIBLE : VISIBLE);
        }
    }

    public boolean isFirstOrLastPages() {
        return mIsFirstOrLastPage;
    }
}
