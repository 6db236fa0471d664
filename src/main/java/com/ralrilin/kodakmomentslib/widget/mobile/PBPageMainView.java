/*
 * Shows a photobook as a two-page spread made from two reused page views, flips through it on a
 * fling or a page view's flip callback, and zooms one layer for editing. setData or
 * notifyPhotobookChanged supplies the pages and duplex flag, and initWithPosition arranges both
 * views, the shadow and the page-number label for currentPosition. Flips update currentPosition
 * and currentIndicator at once, slide the views with translate animations, and re-anchor them in
 * the end callbacks. Meanwhile isAnimating blocks further flips and layer clicks. animateToBig and
 * animateToSmall are called as a pair, with scale nonzero in between.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.bean.items.PhotobookItem;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.Photobook;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.PhotobookLayer;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.PhotobookPage;
import com.ralrilin.kodakmomentslib.manager.PhotobookManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class PBPageMainView extends RelativeLayout {
    private Context mContext;

    /**
     * Only these two page views exist. Flipping reassigns their pages and moves them between a
     * fully visible slot and a margin-wide strip at a screen edge, instead of creating one view
     * per page.
     */
    private PBPageView vPageLeft;
    private PBPageView vPageRight;
    private View vViewLeftShadow;
    private View vViewRightShadow;
    private TextView vTextLeftPageNumber;
    private TextView vTextRightPageNumber;
    /**
     * Index into pages of the page the user is on. initWithPosition, the page-number helpers and
     * the flip methods read it with pages.get, so it must stay between 0 and pages.size() - 1.
     */
    private int currentPosition = 0;
    /**
     * Duplex mode only: 0 when the current page sits in the left page view, 1 when it sits in the
     * right one. initWithPosition sets it from the parity of currentPosition (odd gives 0, even
     * gives 1), and the duplex flip methods switch it.
     */
    private int currentIndicator = 0;
    /**
     * Keys for setMarginForPageViews naming which page view gets the fully visible slot; they are
     * compared with equals.
     */
    private static final String LEFT = "left";
    private static final String RIGHT = "right";
    /**
     * Page view size and edge margin in pixels, derived once in getViews from the screen width;
     * every flip animation and re-layout uses these same numbers.
     */
    private int pageViewWidth;
    private int pageViewHeight;
    private int pageViewMargin;
    private int screenWidth;
    /**
     * Zoom factor applied by animateToBig; 0 means no layer is zoomed. animateToSmall only
     * animates when it is nonzero and resets it to 0, and notifyPageChanged redraws the spread
     * only while it is 0.
     */
    private float scale;
    /**
     * Copied from the photobook in setData and notifyPhotobookChanged; it picks between the duplex
     * and single-sided flip rules and layouts.
     */
    private boolean isDuplex;
    private List<PhotobookPage> pages;
    private PhotobookItem mPhotobookItem;
    /**
     * True from an animation's start callback until an end callback; flingToLeft, flingToRight and
     * layer-click forwarding do nothing while it is set.
     */
    private boolean isAnimating = false;
    private IOnPageOperation mpageOperationListener;
    /**
     * Minimum horizontal travel in pixels, and minimum horizontal speed in pixels per second, that
     * onFling needs before it counts a swipe as a page flip.
     */
    private static final int FLING_MIN_DISTANCE = 50;
    private static final int FLING_MIN_VELOCITY = 50;
    /**
     * Length in milliseconds of every flip and zoom animation in this view.
     */
    private static final long FLIP_ANIMATION_DURATION = 500;
    /**
     * Receives every touch event from onTouchEvent and reports flings to GestureListener.
     */
    GestureDetector mGestureDetector;

    public PBPageMainView(Context context) {
        super(context);
        init(context);
    }

    public PBPageMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PBPageMainView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflation must come before getViews, which looks up the child views. getViews also reads the
     * current photobook item from PhotobookManager, so one must be set there before any
     * constructor runs.
     */
    private void init(Context context) {
        this.mContext = context;
        View.inflate(context, R.layout.photobook_page_main_view, this);
        getViews();
        initData();
    }

    /**
     * Registers the single receiver of layer clicks and page-change callbacks; null turns the
     * callbacks off, since each call site checks for null.
     */
    public void setMpageOperationListener(IOnPageOperation l) {
        this.mpageOperationListener = l;
    }

    /**
     * Sizes the page views, shadows and page-number labels from the screen width and the product's
     * page proportions, then wires both page views' click and flip callbacks into this view.
     */
    private void getViews() {
        PhotobookItem current = PhotobookManager.getInstance().getCurrentPhotobookItem();
        int pageRealWidth = current.getEntry().proDescription.pageWidth;
        int pageRealHeight = current.getEntry().proDescription.pageHeight;
        screenWidth = KM2Application.getInstance().getScreenW();

        // With a 1000-pixel screen the page view is 800 wide and the margin 100, so one page plus
        // a margin on each side fills the screen width.
        pageViewWidth = (int) (screenWidth * 0.8);
        // Keeps the real page aspect ratio. The multiplication happens before the integer
        // division, so a real page of 8 by 6 gives 800 * 6 / 8 = 600. A real page width of 0
        // throws ArithmeticException.
        pageViewHeight = pageViewWidth * pageRealHeight / pageRealWidth;
        pageViewMargin = (int) (screenWidth * 0.1);

        vPageLeft = (PBPageView) findViewById(R.id.pageLeft);
        vPageRight = (PBPageView) findViewById(R.id.pageRight);
        vViewLeftShadow = findViewById(R.id.left_shadow);
        vViewRightShadow = findViewById(R.id.right_shadow);
        vTextLeftPageNumber = (TextView) findViewById(R.id.left_pagenumber);
        vTextRightPageNumber = (TextView) findViewById(R.id.right_pagenumber);
        // Each shadow is two margins wide (200 pixels in the 1000-pixel example) and as tall as a
        // page.
        LayoutParams layoutParams03 = (LayoutParams) vViewLeftShadow.getLayoutParams();
        layoutParams03.width = pageViewMargin * 2;
        layoutParams03.height = pageViewHeight;
        LayoutParams layoutParams04 = (LayoutParams) vViewRightShadow.getLayoutParams();
        layoutParams04.width = pageViewMargin * 2;
        layoutParams04.height = pageViewHeight;

        // Insets each page-number label by one margin from its outer side, so it lines up with the
        // edge of a fully visible page.
        LayoutParams layoutParams05 = (LayoutParams) vTextLeftPageNumber.getLayoutParams();
        layoutParams05.setMargins(pageViewMargin, 0, 0, 0);
        LayoutParams layoutParams06 = (LayoutParams) vTextRightPageNumber.getLayoutParams();
        layoutParams06.setMargins(0, 0, pageViewMargin, 0);

        // Gives the page views an initial arrangement; initWithPosition, run from setData,
        // recomputes it with pageViewWidth and pageViewHeight.
        setMarginForPageViews(pageRealWidth, pageRealHeight, RIGHT);

        // Layer taps on either page are passed on unchanged to the listener, but dropped while
        // isAnimating is set.
        vPageLeft.setOnLayerClickListener(new ProductMainPageView.OnLayerClickListener<PBPageView, PhotobookPage, PhotobookLayer>() {

            @Override
            public void onLayerClick(PBPageView pageView, PhotobookPage obj, PhotobookLayer layer, RectF layerRect) {
                if (mpageOperationListener != null && !isAnimating) {
                    mpageOperationListener.OnPageLayerClick(pageView, obj, layer, layerRect);
                }
            }
        });

        vPageRight.setOnLayerClickListener(new ProductMainPageView.OnLayerClickListener<PBPageView, PhotobookPage, PhotobookLayer>() {

            @Override
            public void onLayerClick(PBPageView pageView, PhotobookPage obj, PhotobookLayer layer, RectF layerRect) {
                if (mpageOperationListener != null && !isAnimating) {
                    mpageOperationListener.OnPageLayerClick(pageView, obj, layer, layerRect);
                }
            }
        });

        // Handles a page view's own flip gesture: the exact string "flip left" advances like a
        // leftward fling, and any other string goes back. The listener then receives the page at
        // currentPosition, which is unchanged if the flip was refused at either end of the book or
        // during an animation.
        vPageLeft.setmOnLayerFlipListener(new ProductMainPageView.OnLayerFlipListener() {

            @Override
            public void onLayerClick(String flipDirection) {
                if (flipDirection.equals("flip left")) {
                    flingToLeft();
                } else {
                    flingToRight();
                }
                if (mpageOperationListener != null) {
                    mpageOperationListener.OnPagesFlip(pages.get(currentPosition));
                }
            }
        });

        // Same handling as the left page's flip callback, so a flip gesture acts alike on either
        // side.
        vPageRight.setmOnLayerFlipListener(new ProductMainPageView.OnLayerFlipListener() {

            @Override
            public void onLayerClick(String flipDirection) {
                if (flipDirection.equals("flip left")) {
                    flingToLeft();
                } else {
                    flingToRight();
                }
                if (mpageOperationListener != null) {
                    mpageOperationListener.OnPagesFlip(pages.get(currentPosition));
                }
            }
        });
    }

    /**
     * The detector must exist before the first touch, since onTouchEvent passes every event to it
     * without a null check.
     */
    private void initData() {
        mGestureDetector = new GestureDetector(mContext, new GestureListener(mContext));
    }

    /**
     * Must run before any page operation, because pages is only assigned here and in the notify
     * methods. Both page views share the same full-size and thumbnail bitmap caches, and the
     * spread is drawn at the existing currentPosition, which is 0 for a new view.
     */
    public void setData(PhotobookItem entry, HashMap<String, WeakReference<Bitmap>> fullImageCache,
            HashMap<String, WeakReference<Bitmap>> thumbnailCache) {
        this.mPhotobookItem = entry;
        Photobook photobook = mPhotobookItem.getPhotobook();
        pages = photobook.pages;
        isDuplex = photobook.isDuplex;
        vPageLeft.setCache(fullImageCache, thumbnailCache);
        vPageRight.setCache(fullImageCache, thumbnailCache);
        initWithPosition();
    }

    /**
     * Returns whichever page view shows the current page. Duplex mode reads currentIndicator;
     * single mode uses the fixed positions laid out by initWithPosition.
     */
    public PBPageView getCurrentPageView() {
        if (mPhotobookItem.getPhotobook().isDuplex) {
            return currentIndicator == 0 ? vPageLeft : vPageRight;
        } else {
            // In single mode, position 1 and the last page sit on the left; the cover at 0 and
            // every middle page sit on the right.
            return (currentPosition == 1 || currentPosition == (pages.size() - 1)) ? vPageLeft : vPageRight;
        }
    }

    /**
     * Looks the page up by id, not by reference, and moves to the first match. An unknown id
     * leaves the spread unchanged and fires no callback.
     */
    public void setCurrentPage(PhotobookPage page) {
        for (int i = 0; i < pages.size(); i++) {
            if (page.id.equals(pages.get(i).id)) {
                setCurrentPosition(i);
                break;
            }
        }
    }

    public int getCurrentPosition() {
        return this.currentPosition;
    }

    /**
     * Redraws the spread for the new index and fires OnPagesFlip; the caller must pass an index
     * within pages, since pages.get is reached without a range check.
     */
    public void setCurrentPosition(int position) {
        this.currentPosition = position;
        initWithPosition();
    }

    /**
     * Swaps in a new or edited photobook, picks up its pages and duplex flag, then redraws.
     */
    public void notifyPhotobookChanged(PhotobookItem entry) {
        this.mPhotobookItem = entry;
        Photobook photobook = mPhotobookItem.getPhotobook();
        pages = photobook.pages;
        isDuplex = photobook.isDuplex;
        // If pages were removed and the old position is past the end, moves to the last page; with
        // 3 pages and position 5 it becomes 2. An empty list gives -1, and pages.get then throws.
        if (currentPosition > pages.size() - 1) {
            setCurrentPosition(pages.size() - 1);
        } else {
            initWithPosition();
        }
    }

    /**
     * Refreshes the pages reference from the stored photobook and redraws only when nothing is
     * zoomed. During a zoom the spread is left as is, and animateToSmall redraws through
     * initWithPosition when the zoom ends.
     */
    public void notifyPageChanged(PhotobookPage page) {
        Photobook photobook = mPhotobookItem.getPhotobook();
        pages = photobook.pages;
        if (scale == 0) {
            initWithPosition();
        }
    }

    /**
     * Redraws the spread at currentPosition from the pages list this view already holds.
     */
    public void notifyPagesChanged(List<PhotobookPage> pages) {
        Photobook photobook = mPhotobookItem.getPhotobook();
        List<PhotobookPage> pages2 = photobook.pages;
        initWithPosition();
    }

    /**
     * Rebuilds the whole spread for currentPosition from scratch. It makes both page views visible
     * and anchors one fully on screen with setMarginForPageViews. It then assigns pages, picks the
     * shadow and the page-number label, and finally notifies the listener. The flip methods set
     * the same state piece by piece instead of calling this, so a change to the layout rules has
     * to be made in both places.
     */
    private void initWithPosition() {
        PhotobookPage currentPage = pages.get(currentPosition);
        vPageLeft.setVisibility(View.VISIBLE);
        vPageRight.setVisibility(View.VISIBLE);
        // Duplex books pair pages as odd-even spreads: position 3 shows pages 3 and 4 with the
        // current page on the left, and position 4 shows the same two with the current page on the
        // right.
        if (isDuplex) {
            if (currentPosition % 2 == 1) {
                setMarginForPageViews(pageViewWidth, pageViewHeight, LEFT);
                // The back cover is shown alone, so the right view is hidden and no gutter shadow
                // is drawn.
                if (currentPage.pageType.equals("BackCover")) {
                    vPageRight.setVisibility(INVISIBLE);
                    vPageLeft.setPage(currentPage);
                    hideShadows();
                } else {
                    vPageLeft.setPage(currentPage);
                    // The odd page's partner is the next page, so a following page must exist
                    // whenever an odd page is not the back cover.
                    vPageRight.setPage(pages.get(currentPosition + 1));
                    showRightShadow();
                }
                currentIndicator = 0;
                showLeftPageNum();
            } else {
                setMarginForPageViews(pageViewWidth, pageViewHeight, RIGHT);
                // The cover at an even position stands alone on the right, with the left view
                // hidden.
                if (currentPage.pageType.equals("Cover")) {
                    vPageLeft.setVisibility(INVISIBLE);
                    vPageRight.setPage(currentPage);
                    hideShadows();
                } else {
                    vPageLeft.setVisibility(View.VISIBLE);
                    // The even page's partner is the previous page, shown on the left.
                    vPageLeft.setPage(pages.get(currentPosition - 1));
                    vPageRight.setPage(currentPage);
                    showLeftShadow();
                }
                currentIndicator = 1;
                showRightPageNum();
            }
        } else {
            // Single-sided books: position 0 is the cover alone on the right, position 1 sits on
            // the left with page 2 beside it, the last page stands alone on the left, and any
            // other page sits on the right while the left view gets a null page.
            if (currentPosition == 0) {
                setMarginForPageViews(pageViewWidth, pageViewHeight, RIGHT);
                vPageLeft.setVisibility(INVISIBLE);
                vPageRight.setPage(currentPage);
                hideShadows();
                showRightPageNum();
            } else if (currentPosition == 1) {
                setMarginForPageViews(pageViewWidth, pageViewHeight, LEFT);
                vPageLeft.setPage(currentPage);
                if (pages.size() > 1) {
                    vPageRight.setPage(pages.get(currentPosition + 1));
                    showRightShadow();
                }
                showLeftPageNum();
            } else if (currentPosition == pages.size() - 1) {
                setMarginForPageViews(pageViewWidth, pageViewHeight, LEFT);
                vPageRight.setVisibility(INVISIBLE);
                vPageLeft.setPage(currentPage);
                hideShadows();
                showLeftPageNum();
            } else {
                setMarginForPageViews(pageViewWidth, pageViewHeight, RIGHT);
                vPageLeft.setPage(null);
                vPageRight.setPage(currentPage);
                showLeftShadow();
                showRightPageNum();
            }
        }
        // Fires on every redraw, including those from setData, setCurrentPosition and the notify
        // methods, not only after a user flip.
        if (mpageOperationListener != null) {
            mpageOperationListener.OnPagesFlip(currentPage);
        }
    }

    /**
     * showLeftShadow, showRightShadow and hideShadows keep at most one shadow visible, using GONE
     * so a hidden shadow takes no layout space.
     */
    private void showLeftShadow() {
        vViewLeftShadow.setVisibility(View.VISIBLE);
        vViewRightShadow.setVisibility(View.GONE);
    }

    private void showRightShadow() {
        vViewLeftShadow.setVisibility(View.GONE);
        vViewRightShadow.setVisibility(View.VISIBLE);
    }

    private void hideShadows() {
        vViewLeftShadow.setVisibility(View.GONE);
        vViewRightShadow.setVisibility(View.GONE);
    }

    /**
     * Puts the label for the page at currentPosition on the left and hides the right label, so
     * only one page number shows at a time; showRightPageNum mirrors this. The photobook passed
     * along comes from PhotobookManager, not from mPhotobookItem.
     */
    private void showLeftPageNum() {
        Photobook photobook = PhotobookManager.getInstance().getCurrentPhotobook();
        PhotobookPage page = pages.get(currentPosition);
        String pageNum = getPageIndexText(mContext, photobook, page);
        vTextLeftPageNumber.setText(pageNum);
        vTextLeftPageNumber.setVisibility(View.VISIBLE);
        vTextRightPageNumber.setVisibility(View.INVISIBLE);
    }

    private void showRightPageNum() {
        Photobook photobook = PhotobookManager.getInstance().getCurrentPhotobook();
        PhotobookPage page = pages.get(currentPosition);
        String pageNum = getPageIndexText(mContext, photobook, page);
        vTextRightPageNumber.setText(pageNum);
        vTextRightPageNumber.setVisibility(View.VISIBLE);
        vTextLeftPageNumber.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns the label shown for a page: a number for standard pages, a string resource for each
     * special page type, and an empty string for a null page or any other type. The comparisons
     * put the constant first, so a null pageType falls through to the empty string.
     */
    public String getPageIndexText(Context context, Photobook book, PhotobookPage page) {
        if (page == null) {
            return "";
        }
        if ("Standard".equals(page.pageType)) {
            // Standard pages are numbered from their sequence number minus 2, so a page with
            // sequence number 5 is labelled "3".
            return String.valueOf(page.sequenceNumber - 2);
        } else if ("Title".equals(page.pageType)) {
            return context.getString(R.string.photobook_title);
        } else if ("Cover".equals(page.pageType)) {
            return context.getString(R.string.photobook_cover);
        } else if ("BackCover".equals(page.pageType)) {
            return context.getString(R.string.photobook_back_cover);
        } else if ("InsideCover".equals(page.pageType)) {
            return context.getString(R.string.photobook_inside_cover);
        } else if ("InsideBackCover".equals(page.pageType)) {
            return context.getString(R.string.photobook_inside_back_cover);
        } else if ("DuplexFiller".equals(page.pageType)) {
            return context.getString(R.string.photobook_duplex_filler);
        } else {
            return "";
        }
    }

    /**
     * Consumes every touch, returning true even for ACTION_DOWN, so this view keeps receiving the
     * move and up events the detector needs to recognise a fling.
     */
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Advances one step under the duplex or single-sided rules. A call made while a flip is
     * running is ignored, not queued.
     */
    private void flingToLeft() {
        if (!isAnimating) {
            if (isDuplex) {
                flipLeftForisDuplex();
            } else {
                flipLeftForSignle();
            }
        }
    }

    /**
     * Goes back one step, with the same rule choice and animation guard as flingToLeft.
     */
    private void flingToRight() {
        if (!isAnimating) {
            if (isDuplex) {
                flipRightForisDuplex();
            } else {
                flipRightForSignle();
            }
        }
    }

    /**
     * Moves forward one page in a duplex book. Page state (currentPosition, currentIndicator,
     * assigned pages, shadows, label) changes right away, while the animation end callbacks only
     * re-anchor the two views. Nothing happens on the last page.
     */
    private void flipLeftForisDuplex() {
        if (currentPosition < pages.size() - 1) {
            // The current page is on the left, so its partner on the right is the next page and
            // already loaded. Both views slide left by one page width with no page reassignment;
            // in the 1000-pixel example the left view goes from x 100 to -700 and the right view
            // from 900 to 100.
            if (currentIndicator == 0) {
                TranslateAnimation anim1 = new TranslateAnimation(0, -pageViewWidth, 0, 0);// animation
                                                                                           // for
                                                                                           // left
                                                                                           // page
                anim1.setFillAfter(true);
                anim1.setDuration(FLIP_ANIMATION_DURATION);
                anim1.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Each flip animation raises isAnimating in its start callback and lowers
                        // it in its end callback; when two views animate, the first to end clears
                        // it.
                        isAnimating = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isAnimating = false;
                        // fillAfter keeps the view drawn at its shifted spot only until
                        // clearAnimation. Computing the shifted box first and calling layout right
                        // after clearing puts the view there at once, and the new margin keeps it
                        // there on the next layout pass.
                        int left = vPageLeft.getLeft() + (-pageViewWidth);
                        Log.v("left  :  ", "" + left);
                        int top = vPageLeft.getTop();
                        int right = left + vPageLeft.getWidth();
                        int bottom = top + vPageLeft.getHeight();
                        vPageLeft.clearAnimation();
                        // A margin of margin minus width (100 - 800 = -700) parks the left view
                        // off to the left, leaving only a margin-wide strip on screen.
                        setLayoutParamsForLeftPage(pageViewWidth, pageViewHeight, pageViewMargin - pageViewWidth);
                        vPageLeft.layout(left, top, right, bottom);
                    }
                });
                vPageLeft.startAnimation(anim1);

                TranslateAnimation anim2 = new TranslateAnimation(0, -pageViewWidth, 0, 0);// animation
                                                                                           // for
                                                                                           // right
                                                                                           // page
                anim2.setFillAfter(true);
                anim2.setDuration(FLIP_ANIMATION_DURATION);
                anim2.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimating = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isAnimating = false;
                        int leftR = vPageRight.getLeft() + (-pageViewWidth);
                        Log.v("leftR  :  ", "" + leftR);
                        int top = vPageRight.getTop();
                        int right = leftR + vPageRight.getWidth();
                        int bottom = top + vPageRight.getHeight();
                        vPageRight.clearAnimation();
                        // A right margin of one margin makes the right view the fully visible
                        // page.
                        setLayoutParamsForRightPage(pageViewWidth, pageViewHeight, pageViewMargin);
                        vPageRight.layout(leftR, top, right, bottom);
                    }
                });
                vPageRight.startAnimation(anim2);

                // These updates run as soon as the animations are started, so currentPosition
                // already names the new page when the caller notifies the listener.
                currentIndicator = 1;
                currentPosition++;
                showLeftShadow();
                showRightPageNum();
            } else if (currentIndicator == 1) {
                // The current page is on the right, so the next page starts a new spread. The left
                // view is loaded with it and slides in from just past the right edge. The offsets
                // run from screenWidth + width - margin (1000 + 800 - 100 = 1700) to width (800),
                // taking it from x 1000 to its final x 100 in the 1000-pixel example.
                TranslateAnimation anim1 = new TranslateAnimation(screenWidth + pageViewWidth
                        - pageViewMargin, pageViewWidth, 0, 0);
                anim1.setFillAfter(true);
                anim1.setDuration(FLIP_ANIMATION_DURATION);
                anim1.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimating = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isAnimating = false;
                        vPageLeft.clearAnimation();
                        int left = pageViewMargin;
                        int top = vPageRight.getTop();
                        int right = left + vPageRight.getWidth();
                        int bottom = top + vPageRight.getHeight();
                        setLayoutParamsForLeftPage(vPageRight.getWidth(), vPageRight.getHeight(), pageViewMargin);
                        vPageLeft.layout(left, top, right, bottom);
                    }
                });
                // The right view slides out by width plus margin, from x 100 to -800, off the left
                // edge.
                TranslateAnimation anim2 = new TranslateAnimation(0, -(pageViewWidth + pageViewMargin),
                        0, 0);
                anim2.setFillAfter(true);
                anim2.setDuration(FLIP_ANIMATION_DURATION);
                anim2.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimating = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isAnimating = false;
                        vPageRight.clearAnimation();
                        // After sliding out, the right view is parked at the right edge (x 900 in
                        // the example) with a negative margin, so it is ready to show the second
                        // page of the new spread.
                        int left = screenWidth - pageViewMargin;
                        int top = vPageRight.getTop();
                        int right = left + vPageRight.getWidth();
                        int bottom = top + vPageRight.getHeight();
                        setLayoutParamsForRightPage(pageViewWidth, pageViewHeight, pageViewMargin
                                - pageViewWidth);
                        vPageRight.layout(left, top, right, bottom);
                        // currentPosition was already incremented, so +1 is the page after the new
                        // left page; on the last page nothing is loaded, because the right view is
                        // hidden.
                        if (currentPosition != pages.size() - 1) {
                            vPageRight.setPage(pages.get(currentPosition + 1));
                        }
                    }
                });
                vPageLeft.startAnimation(anim1);
                vPageRight.startAnimation(anim2);
                currentIndicator = 0;
                currentPosition++;
                vPageLeft.setPage(pages.get(currentPosition));
                vPageLeft.setVisibility(View.VISIBLE);
                // Reaching the last page, the back cover, leaves it alone on the left with the
                // right view hidden and no shadow.
                if (currentPosition == pages.size() - 1) {
                    vPageRight.setVisibility(INVISIBLE);
                    hideShadows();
                } else {
                    vPageRight.setVisibility(View.VISIBLE);
                    showRightShadow();
                }
                showLeftPageNum();
            }
        }
    }

    /**
     * Moves back one page in a duplex book, mirroring flipLeftForisDuplex; nothing happens at
     * position 0.
     */
    private void flipRightForisDuplex() {
        if (currentPosition > 0) {
            // The current page is on the left, so the previous page belongs to the earlier spread
            // and shows on the right. The left view slides out to the right by width plus margin
            // (x 100 to 1000). The right view, loaded with the previous page, slides in from the
            // left: offsets from -(1000 - 100 + 800) = -1700 to -800 take it from x -800 to 100.
            if (currentIndicator == 0) {
                TranslateAnimation anim1 = new TranslateAnimation(0, pageViewWidth + pageViewMargin,
                        0, 0);
                anim1.setFillAfter(true);
                anim1.setDuration(FLIP_ANIMATION_DURATION);
                anim1.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimating = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isAnimating = false;
                        vPageLeft.clearAnimation();
                        // The left view is parked at x -700 with a negative margin and loaded with
                        // the page before the new current one, ready for the next backward flip;
                        // at position 0 the cover has no left partner.
                        int left = -(pageViewWidth - pageViewMargin);
                        int top = vPageLeft.getTop();
                        int right = left + vPageLeft.getWidth();
                        int bottom = top + vPageLeft.getHeight();
                        setLayoutParamsForLeftPage(pageViewWidth, pageViewHeight, pageViewMargin
                                - pageViewWidth);
                        vPageLeft.layout(left, top, right, bottom);
                        if (currentPosition != 0) {
                            vPageLeft.setPage(pages.get(currentPosition - 1));
                        }
                    }
                });
                TranslateAnimation anim2 = new TranslateAnimation(-(screenWidth - pageViewMargin
                        + pageViewWidth), -pageViewWidth, 0, 0);
                anim2.setFillAfter(true);
                anim2.setDuration(FLIP_ANIMATION_DURATION);
                anim2.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimating = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isAnimating = false;
                        vPageRight.clearAnimation();
                        int left = pageViewMargin;
                        int top = vPageRight.getTop();
                        int right = left + vPageRight.getWidth();
                        int bottom = top + vPageRight.getHeight();
                        setLayoutParamsForRightPage(pageViewWidth, pageViewHeight, pageViewMargin);
                        vPageRight.layout(left, top, right, bottom);
                    }
                });
                vPageLeft.startAnimation(anim1);
                vPageRight.startAnimation(anim2);
                currentIndicator = 1;
                currentPosition--;
                vPageRight.setPage(pages.get(currentPosition));
                vPageRight.setVisibility(View.VISIBLE);
                // At position 0 the cover stands alone, so the left view is hidden and no shadow
                // shows.
                if (currentPosition == 0) {
                    vPageLeft.setVisibility(INVISIBLE);
                    hideShadows();
                } else {
                    vPageLeft.setVisibility(View.VISIBLE);
                    showLeftShadow();
                }
                showRightPageNum();
            } else if (currentIndicator == 1) {
                // The current page is on the right, so its partner on the left is the previous
                // page and already loaded. Both views slide right by one page width, from x -700
                // to 100 and from 100 to 900, reversing the first case of flipLeftForisDuplex.
                TranslateAnimation anim1 = new TranslateAnimation(0, pageViewWidth, 0, 0);
                anim1.setFillAfter(true);
                anim1.setDuration(FLIP_ANIMATION_DURATION);
                anim1.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimating = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isAnimating = false;
                        int left = vPageLeft.getLeft() + pageViewWidth;
                        int top = vPageLeft.getTop();
                        int right = left + vPageLeft.getWidth();
                        int bottom = top + vPageLeft.getHeight();
                        vPageLeft.clearAnimation();
                        setLayoutParamsForLeftPage(pageViewWidth, pageViewHeight, pageViewMargin);
                        vPageLeft.layout(left, top, right, bottom);
                    }
                });
                TranslateAnimation anim2 = new TranslateAnimation(0, pageViewWidth, 0, 0);
                anim2.setFillAfter(true);
                anim2.setDuration(FLIP_ANIMATION_DURATION);
                anim2.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimating = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isAnimating = false;
                        int left = vPageRight.getLeft() + pageViewWidth;
                        int top = vPageRight.getTop();
                        int right = left + vPageRight.getWidth();
                        int bottom = top + vPageRight.getHeight();
                        vPageRight.clearAnimation();
                        // The right view keeps its page and is parked at the right edge with a
                        // negative margin.
                        setLayoutParamsForRightPage(pageViewWidth, pageViewHeight, pageViewMargin
                                - pageViewWidth);
                        vPageRight.layout(left, top, right, bottom);
                    }
                });
                vPageLeft.startAnimation(anim1);
                vPageRight.startAnimation(anim2);
                currentIndicator = 0;
                currentPosition--;
                showRightShadow();
                showLeftPageNum();
            }
        }
    }

    /**
     * Moves forward in a single-sided book. Position 0 is the cover alone, position 1 opens the
     * first spread, middle pages show on the right and the last page stands alone on the left, and
     * nothing happens on the last page. The branches are tested in order, so with few pages the 0
     * and 1 cases win over the second-to-last case.
     */
    private void flipLeftForSignle() {
        int maxPages = pages.size();
        if (currentPosition != maxPages - 1) {
            // From the cover the step jumps two positions to 2. The right view, loaded with page
            // 2, slides in from width plus margin to the right (x 1000 to 100 in the example), and
            // the left view is shown with page 1 in its parked position.
            if (currentPosition == 0) {
                TranslateAnimation anim2 = new TranslateAnimation(pageViewWidth + pageViewMargin, 0, 0,
                        0);
                anim2.setFillAfter(true);
                anim2.setDuration(FLIP_ANIMATION_DURATION);
                anim2.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimating = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isAnimating = false;
                        vPageRight.clearAnimation();
                        setLayoutParamsForRightPage(pageViewWidth, pageViewHeight, pageViewMargin);

                    }
                });
                vPageRight.startAnimation(anim2);
                // The jump of two must come before the two setPage calls, which index relative to
                // the new position.
                currentPosition += 2;
                vPageLeft.setVisibility(View.VISIBLE);
                vPageLeft.setPage(pages.get(currentPosition - 1));
                vPageRight.setPage(pages.get(currentPosition));
                showLeftShadow();
                showRightPageNum();
            } else if (currentPosition == 1) {
                // From position 1 both views slide left by one page width exactly as in the duplex
                // case; page 2 is already on the right.
                TranslateAnimation anim1 = new TranslateAnimation(0, -pageViewWidth, 0, 0);// animation
                                                                                           // for
                                                                                           // left
                                                                                           // page
                anim1.setFillAfter(true);
                anim1.setDuration(FLIP_ANIMATION_DURATION);
                anim1.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimating = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isAnimating = false;
                        int left = vPageLeft.getLeft() + (-pageViewWidth);
                        Log.v("left  :  ", "" + left);
                        int top = vPageLeft.getTop();
                        int right = left + vPageLeft.getWidth();
                        int bottom = top + vPageLeft.getHeight();
                        vPageLeft.clearAnimation();
                        setLayoutParamsForLeftPage(pageViewWidth, pageViewHeight, pageViewMargin - pageViewWidth);
                        vPageLeft.layout(left, top, right, bottom);
                    }
                });
                vPageLeft.startAnimation(anim1);

                TranslateAnimation anim2 = new TranslateAnimation(0, -pageViewWidth, 0, 0);// animation
                                                                                           // for
                                                                                           // right
                                                                                           // page
                anim2.setFillAfter(true);
                anim2.setDuration(FLIP_ANIMATION_DURATION);
                anim2.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimating = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isAnimating = false;
                        int leftR = vPageRight.getLeft() + (-pageViewWidth);
                        Log.v("leftR  :  ", "" + leftR);
                        int top = vPageRight.getTop();
                        int right = leftR + vPageRight.getWidth();
                        int bottom = top + vPageRight.getHeight();
                        vPageRight.clearAnimation();
                        setLayoutParamsForRightPage(pageViewWidth, pageViewHeight, pageViewMargin);
                        vPageRight.layout(leftR, top, right, bottom);
                    }
                });
                vPageRight.startAnimation(anim2);
                currentPosition++;
                showLeftShadow();
                showRightPageNum();
            } else if (currentPosition == maxPages - 2) {
                // Moves onto the last page. The left view, loaded with it, slides in from just
                // past the right edge to x margin, while the right view slides out to the left and
                // is parked at the right edge, hidden.
                TranslateAnimation anim1 = new TranslateAnimation(screenWidth + pageViewWidth
                        - pageViewMargin, pageViewWidth, 0, 0);
                anim1.setFillAfter(true);
                anim1.setDuration(FLIP_ANIMATION_DURATION);
                anim1.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimating = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isAnimating = false;
                        int left = pageViewMargin;
                        int top = vPageRight.getTop();
                        int right = left + vPageRight.getWidth();
                        int bottom = top + vPageRight.getHeight();
                        vPageLeft.clearAnimation();
                        setLayoutParamsForLeftPage(pageViewWidth, pageViewHeight, pageViewMargin);
                        vPageLeft.layout(left, top, right, bottom);
                    }
                });
                TranslateAnimation anim2 = new TranslateAnimation(0, -(pageViewWidth + pageViewMargin),
                        0, 0);
                anim2.setFillAfter(true);
                anim2.setDuration(FLIP_ANIMATION_DURATION);
                anim2.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimating = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isAnimating = false;
                        int left = screenWidth - pageViewMargin;
                        int top = vPageRight.getTop();
                        int right = left + vPageRight.getWidth();
                        int bottom = top + vPageRight.getHeight();
                        vPageRight.clearAnimation();
                        setLayoutParamsForRightPage(pageViewWidth, pageViewHeight, pageViewMargin
                                - pageViewWidth);
                        vPageRight.layout(left, top, right, bottom);
                    }
                });
                vPageLeft.startAnimation(anim1);
                vPageRight.startAnimation(anim2);
                currentPosition++;
                vPageRight.setVisibility(INVISIBLE);
                vPageLeft.setPage(pages.get(currentPosition));
                hideShadows();
                showLeftPageNum();
            } else {
                // Between middle pages only the right view moves: loaded with the next page, it
                // slides in from the right over width plus margin, and the left view gets a null
                // page as in initWithPosition.
                AnimationSet animSet = new AnimationSet(true);
                TranslateAnimation anim2 = new TranslateAnimation(pageViewWidth + pageViewMargin, 0, 0,
                        0);
                animSet.setFillAfter(true);
                animSet.setDuration(FLIP_ANIMATION_DURATION);
                animSet.addAnimation(anim2);
                animSet.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimating = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isAnimating = false;
                        vPageRight.clearAnimation();
                    }
                });
                vPageRight.startAnimation(animSet);
                currentPosition++;
                vPageLeft.setPage(null);
                vPageRight.setPage(pages.get(currentPosition));
                showLeftShadow();
                showRightPageNum();
            }
        }
    }

    /**
     * Moves back in a single-sided book; nothing happens on the cover. As in flipLeftForSignle the
     * branches are checked in order, so positions 1 and 2 take precedence over the last-page case.
     */
    private void flipRightForSignle() {
        int maxPages = pages.size();
        if (currentPosition > 0) {
            // From position 1 back to the cover: the left view slides out to the right and ends
            // parked and invisible, and the right view, loaded with page 0, slides in from the
            // left to x margin.
            if (currentPosition == 1) {
                TranslateAnimation anim1 = new TranslateAnimation(0, pageViewWidth + pageViewMargin, 0,
                        0);
                anim1.setFillAfter(true);
                anim1.setDuration(FLIP_ANIMATION_DURATION);
                anim1.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimating = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isAnimating = false;
                        int left = -(pageViewWidth - pageViewMargin);
                        int top = vPageLeft.getTop();
                        int right = left + vPageLeft.getWidth();
                        int bottom = top + vPageLeft.getHeight();
                        vPageLeft.clearAnimation();
                        setLayoutParamsForLeftPage(pageViewWidth, pageViewHeight, pageViewMargin
                                - pageViewWidth);
                        vPageLeft.layout(left, top, right, bottom);
                        vPageLeft.setVisibility(INVISIBLE);
                    }
                });
                TranslateAnimation anim2 = new TranslateAnimation(-(screenWidth - pageViewMargin
                        + pageViewWidth), -pageViewWidth, 0, 0);
                anim2.setFillAfter(true);
                anim2.setDuration(FLIP_ANIMATION_DURATION);
                anim2.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimating = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isAnimating = false;
                        int left = pageViewMargin;
                        int top = vPageRight.getTop();
                        int right = left + vPageRight.getWidth();
                        int bottom = top + vPageRight.getHeight();
                        vPageRight.clearAnimation();
                        setLayoutParamsForRightPage(pageViewWidth, pageViewHeight, pageViewMargin);
                        vPageRight.layout(left, top, right, bottom);
                    }
                });
                vPageLeft.startAnimation(anim1);
                vPageRight.startAnimation(anim2);
                currentPosition--;
                vPageLeft.setVisibility(INVISIBLE);
                vPageRight.setPage(pages.get(currentPosition));
                hideShadows();
                showRightPageNum();
            } else if (currentPosition == 2) {
                // From position 2 the step jumps two back to the cover, mirroring the forward
                // jump. The right view, loaded with page 0, slides in from the left over width
                // plus margin, and the left view is hidden.
                AnimationSet animSet = new AnimationSet(true);
                TranslateAnimation anim2 = new TranslateAnimation(-(pageViewWidth + pageViewMargin), 0,
                        0, 0);// animation for right page
                animSet.setFillAfter(true);
                animSet.setDuration(FLIP_ANIMATION_DURATION);
                animSet.addAnimation(anim2);
                animSet.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimating = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isAnimating = false;
                        vPageRight.clearAnimation();
                    }
                });
                vPageRight.startAnimation(animSet);
                currentPosition -= 2;
                vPageLeft.setVisibility(INVISIBLE);
                vPageRight.setPage(pages.get(currentPosition));
                hideShadows();
                showRightPageNum();
            } else if (currentPosition == maxPages - 1) {
                // Leaving the last page: the left view slides out to the right and is parked. The
                // right view is shown again, loaded with the previous page, and slides in from the
                // left to x margin. The left view gets a null page as for any middle page.
                TranslateAnimation anim1 = new TranslateAnimation(0, pageViewWidth + pageViewMargin, 0,
                        0);
                anim1.setFillAfter(true);
                anim1.setDuration(FLIP_ANIMATION_DURATION);
                anim1.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimating = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isAnimating = false;
                        int left = -(pageViewWidth - pageViewMargin);
                        int top = vPageLeft.getTop();
                        int right = left + vPageLeft.getWidth();
                        int bottom = top + vPageLeft.getHeight();
                        vPageLeft.clearAnimation();
                        setLayoutParamsForLeftPage(pageViewWidth, pageViewHeight, pageViewMargin
                                - pageViewWidth);
                        vPageLeft.layout(left, top, right, bottom);
                    }
                });
                TranslateAnimation anim2 = new TranslateAnimation(-(screenWidth - pageViewMargin
                        + pageViewWidth), -pageViewWidth, 0, 0);
                anim2.setFillAfter(true);
                anim2.setDuration(FLIP_ANIMATION_DURATION);
                anim2.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimating = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isAnimating = false;
                        int left = pageViewMargin;
                        int top = vPageRight.getTop();
                        int right = left + vPageRight.getWidth();
                        int bottom = top + vPageRight.getHeight();
                        vPageRight.clearAnimation();
                        setLayoutParamsForRightPage(pageViewWidth, pageViewHeight, pageViewMargin);
                        vPageRight.layout(left, top, right, bottom);
                    }
                });
                vPageLeft.startAnimation(anim1);
                vPageRight.startAnimation(anim2);
                currentPosition--;
                vPageRight.setVisibility(View.VISIBLE);
                vPageLeft.setPage(null);
                vPageRight.setPage(pages.get(currentPosition));
                showLeftShadow();
                showRightPageNum();
            } else {
                // Between middle pages only the right view moves, sliding in from the left with
                // the previous page.
                AnimationSet animSet = new AnimationSet(true);
                TranslateAnimation anim2 = new TranslateAnimation(-(pageViewWidth + pageViewMargin), 0,
                        0, 0);
                animSet.setFillAfter(true);
                animSet.setDuration(FLIP_ANIMATION_DURATION);
                animSet.addAnimation(anim2);
                animSet.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimating = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isAnimating = false;
                        vPageRight.clearAnimation();
                    }
                });
                vPageRight.startAnimation(animSet);
                currentPosition--;
                vPageLeft.setPage(null);
                vPageRight.setPage(pages.get(currentPosition));
                showLeftShadow();
                showRightPageNum();
            }
        }
    }

    /**
     * Places one view fully on screen and parks the other. LEFT gives the left view a left margin
     * of one margin and the right view a right margin of margin minus width; RIGHT does the
     * reverse. In the 1000-pixel example these are 100 and -700. Any other string leaves both
     * margins 0. The parameters shadow the fields of the same names.
     */
    private void setMarginForPageViews(int pageViewWidth, int pageViewHeight, String leftOrRight) {
        int marginLeftForLeftPage = 0;
        int marginRightForRightPage = 0;
        if (LEFT.equals(leftOrRight)) {
            marginLeftForLeftPage = pageViewMargin;
            marginRightForRightPage = pageViewMargin - pageViewWidth;
        }
        if (RIGHT.equals(leftOrRight)) {
            marginLeftForLeftPage = pageViewMargin - pageViewWidth;
            marginRightForRightPage = pageViewMargin;
        }
        setLayoutParamsForLeftPage(pageViewWidth, pageViewHeight, marginLeftForLeftPage);
        setLayoutParamsForRightPage(pageViewWidth, pageViewHeight, marginRightForRightPage);
    }

    /**
     * Only changes the existing layout params, which take effect at the next layout pass, so the
     * flip end callbacks also call layout to move the view at once.
     */
    private void setLayoutParamsForLeftPage(int pageViewWidth, int pageViewHeight,
            int marginLeftForLeftPage) {
        LayoutParams layoutParams01 = (LayoutParams) vPageLeft.getLayoutParams();
        layoutParams01.width = pageViewWidth;
        layoutParams01.height = pageViewHeight;
        layoutParams01.setMargins(marginLeftForLeftPage, 0, 0, 0);
    }

    /**
     * Right-page counterpart: only the right margin is set, and zero top, left and bottom margins
     * replace any others.
     */
    private void setLayoutParamsForRightPage(int pageViewWidth, int pageViewHeight,
            int marginRightForRightPage) {
        LayoutParams layoutParams02 = (LayoutParams) vPageRight.getLayoutParams();
        layoutParams02.width = pageViewWidth;
        layoutParams02.height = pageViewHeight;
        layoutParams02.setMargins(0, 0, marginRightForRightPage, 0);
    }

    /**
     * Zooms one layer of a page view so it fills animateWidth by animateHeight centred on the
     * page, then hands the layer's final on-screen box to the edit layer. The other page view, the
     * shadows and this page's label are hidden first, and animateToSmall restores them. scale
     * stays set until that call.
     */
    public void animateToBig(final PBPageView pageView, final PhotobookLayer editLayer,
            final int animateWidth, final int animateHeight,
            final PhotobookEditLayer vPhotobookEditLayer) {
        // Identity comparison: a page view other than these two hides nothing here but is still
        // zoomed.
        if (pageView == vPageLeft) {
            vPageRight.setVisibility(INVISIBLE);
            hideShadows();
            vTextLeftPageNumber.setVisibility(INVISIBLE);
        } else if (pageView == vPageRight) {
            vPageLeft.setVisibility(INVISIBLE);
            hideShadows();
            vTextRightPageNumber.setVisibility(INVISIBLE);
        }
        RectF rect = pageView.getLayerRect(editLayer);
        float layerWidth = rect.right - rect.left;
        float layerHeight = rect.bottom - rect.top;
        // Fits the layer inside the target box by taking the smaller ratio: a 200 by 100 layer and
        // an 800 by 600 target give 4 and 6, so scale is 4. The divisions are in float, so a
        // zero-size layer gives an infinite ratio, not an exception.
        float widthScale = animateWidth / layerWidth;
        float heightScale = animateHeight / layerHeight;
        widthScale = widthScale < heightScale ? widthScale : heightScale;
        scale = widthScale;

        // get the absolute locations of L R T B
        int pageViewLocation[] = new int[2];
        // The page view's window coordinates turn the layer rectangle, which is relative to the
        // page view, into positions comparable with the page centre.
        pageView.getLocationInWindow(pageViewLocation);
        float layerRectCenterX = (rect.right + rect.left) / 2 + pageViewLocation[0];
        float layerRectCenterY = (rect.top + rect.bottom) / 2 + pageViewLocation[1];
        float pageViewCenterX = pageViewLocation[0] + pageViewWidth / 2;
        float pageViewCenterY = pageViewLocation[1] + pageViewHeight / 2;

        // Shift that moves the layer's centre onto the page centre. A page at window (100, 300)
        // sized 800 by 600 has centre (500, 600); a layer centred at (200, 150) in the page sits
        // at (300, 450), so the shift is (200, 150).
        float toXDelta = pageViewCenterX - layerRectCenterX;
        float toYDelta = pageViewCenterY - layerRectCenterY;

        // get the absolute locations of imageRect
        float delL = Math.abs(rect.left + pageViewLocation[0] - layerRectCenterX);
        float delR = Math.abs(rect.right + pageViewLocation[0] - layerRectCenterX);
        float delT = Math.abs(rect.top + pageViewLocation[1] - layerRectCenterY);
        float delB = Math.abs(rect.bottom + pageViewLocation[1] - layerRectCenterY);
        // rectD is the layer's final window rectangle: each edge's distance from the layer centre
        // is scaled, then shifted along with the centre. In the running example, half sizes 100
        // and 50 times 4 give left, top, right, bottom of 100, 400, 900, 800.
        final float rectDL = layerRectCenterX - scale * delL + toXDelta;
        final float rectDR = layerRectCenterX + scale * delR + toXDelta;
        final float rectDT = layerRectCenterY - scale * delT + toYDelta;
        final float rectDB = layerRectCenterY + scale * delB + toYDelta;
        final RectF rectD = new RectF(rectDL, rectDT, rectDR, rectDB);

        AnimationSet animSet = new AnimationSet(true);

        // The scale pivot is the layer centre as a fraction of the page size (200 / 800 and 150 /
        // 600, both 0.25), so scaling keeps the layer centre fixed and the translate alone moves
        // it to the page centre.
        float pivotXValue = ((rect.right + rect.left) / 2) / pageViewWidth;
        float pivotYValue = ((rect.top + rect.bottom) / 2) / pageViewHeight;

        ScaleAnimation sa = new ScaleAnimation(1, scale, 1, scale, Animation.RELATIVE_TO_SELF,
                pivotXValue, Animation.RELATIVE_TO_SELF, pivotYValue);
        TranslateAnimation ta = new TranslateAnimation(0, toXDelta, 0, toYDelta);
        animSet.setFillAfter(true);
        animSet.addAnimation(sa);
        animSet.addAnimation(ta);
        animSet.setDuration(FLIP_ANIMATION_DURATION);

        animSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the zoom ends, the edit layer receives the page, the layer and rectD. The
                // page view is then given setDonotCallinvalidate(true), which animateToSmall turns
                // back off.
                vPhotobookEditLayer.showEditImageView(pageView.getPage(), editLayer, rectD);
                pageView.setDonotCallinvalidate(true);
            }
        });
        pageView.startAnimation(animSet);
    }

    /**
     * Undoes animateToBig. It brings back the other page view, its shadow and this page's label,
     * unless the page stands alone as the back cover on the left or the cover on the right. It
     * then scales back to normal size if a zoom is active; with scale at 0 only the visibility
     * changes.
     */
    public void animateToSmall(final PBPageView pageView) {
        PhotobookPage page = pageView.getPage();
        if (pageView == vPageLeft) {
            if (page.pageType.equals("BackCover")) {
                vTextLeftPageNumber.setVisibility(View.VISIBLE);
            } else {
                vPageRight.setVisibility(View.VISIBLE);
                showRightShadow();
                vTextLeftPageNumber.setVisibility(View.VISIBLE);
            }
        } else if (pageView == vPageRight) {
            if (page.pageType.equals("Cover")) {
                vTextRightPageNumber.setVisibility(View.VISIBLE);
            } else {
                vPageLeft.setVisibility(View.VISIBLE);
                showLeftShadow();
                vTextRightPageNumber.setVisibility(View.VISIBLE);
            }
        }
        if (scale != 0) {
            AnimationSet animSet = new AnimationSet(true);
            // The reverse scale pivots on the view centre, not the layer centre used when zooming
            // in.
            ScaleAnimation sa = new ScaleAnimation(scale, 1, scale, 1, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animSet.setFillAfter(true);
            animSet.addAnimation(sa);
            animSet.setDuration(FLIP_ANIMATION_DURATION);

            animSet.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // initWithPosition runs as the shrink starts, restoring margins, pages,
                    // shadows and labels, and notifying the listener.
                    initWithPosition();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    pageView.clearAnimation();
                    // Resetting scale to 0 marks the zoom as over. This re-enables redraws from
                    // notifyPageChanged, and a second animateToSmall call then only changes
                    // visibility.
                    scale = 0;
                    pageView.setDonotCallinvalidate(false);
                    pageView.invalidate();
                }
            });
            pageView.startAnimation(animSet);
        }
    }

    /**
     * Turns horizontal flings on this view into page flips.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private Context context;

        GestureListener(Context context) {
            this.context = context;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A swipe that ends more than 50 pixels left of where it began, at more than 50 pixels
            // per second, advances; 600 to 400 is one example. The mirror condition goes back, and
            // shorter or slower swipes change nothing.
            if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
                    && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                flingToLeft();
            } else if ((e2.getX() - e1.getX()) > FLING_MIN_DISTANCE
                    && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                flingToRight();
            }
            // The listener is told the current page after every fling, including flings that did
            // not flip or that were ignored during an animation.
            if (mpageOperationListener != null) {
                mpageOperationListener.OnPagesFlip(pages.get(currentPosition));
            }
            // The return value has no effect on touch handling, since onTouchEvent ignores the
            // detector's result.
            return false;
        }
    }

    /**
     * Callbacks to the hosting screen. OnPageLayerClick gets the tapped page view, page, layer and
     * the layer rectangle as reported by the page view, and OnPagesFlip gets the page now current.
     */
    public interface IOnPageOperation {
        void OnPageLayerClick(PBPageView pageView, PhotobookPage obj, PhotobookLayer layer, RectF layerRect);

        void OnPagesFlip(PhotobookPage obj);
    }
}
