/*
 * Shows a photobook as a scrolling list of rows, each row a pair of pages (left and right) drawn
 * by a PhotobookPagesItemView, in a two-column grid in book mode and a single column in spreads
 * mode. setData fetches the page pairs from PhotobookManager and installs the adapter, and the
 * notify methods refetch those pairs before rebinding. onTouchEvent reads each gesture: a quick
 * tap reports a page click, while holding still on a movable page for LONG_PRESS_TIME starts a
 * drag through DragHelper. During a drag, editable targets are highlighted, the list scrolls near
 * its edges and the drop is reported. Thumbnails come from a caller-supplied weak-reference cache,
 * or are loaded at low resolution and then cached.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.photobook.MPhotobookPreviewActivity;
import com.ralrilin.kodakmomentslib.bean.items.PhotobookItem;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.PhotobookPage;
import com.ralrilin.kodakmomentslib.culumus.bean.project.ProductDescription;
import com.ralrilin.kodakmomentslib.manager.PhotobookManager;
import com.ralrilin.kodakmomentslib.util.DimensionUtil;
import com.ralrilin.kodakmomentslib.util.DragHelper;
import com.ralrilin.kodakmomentslib.util.ImageUtil;
import com.ralrilin.kodakmomentslib.util.productloader.ImageLoadRequest;
import com.ralrilin.kodakmomentslib.util.productloader.ImageLoadResponse;
import com.ralrilin.kodakmomentslib.util.productloader.ProductContentLoader;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class PhotobookSpreadsAndBookView extends RecyclerView {
    public static final int TYPE_BOOK = 0;
    public static final int TYPE_SPREADS = 1;
    /**
     * Milliseconds a finger must rest before a drag starts; a press held longer than this is also
     * never reported as a click.
     */
    private static final long LONG_PRESS_TIME = 500;
    /**
     * One entry per adapter row: index 0 is the left page and index 1 the right, and either may be
     * null.
     */
    private List<PhotobookPage[]> mPageItems;
    private MPhotobookPreviewActivity mActivity;
    private int mPrewviewType;
    /**
     * Supplied by the caller through setData and written to here, so loaded thumbnails are shared
     * with whoever owns the map; an entry yields nothing once its bitmap has been collected.
     */
    private HashMap<String, WeakReference<Bitmap>> mMemoryCache;
    private Bitmap mBackPage;
    private MyAdapter mAdapter;
    private PhotobookItem mPhotobookItem;
    private OnPageClickListener mOnPageClickListener;
    private OnPageDragListener mOnPageDragListener;
    private float mXDown;
    private float mYDown;
    /**
     * 5 dp in pixels; movement beyond this on either axis since ACTION_DOWN counts as a move and
     * rules out both click and long press.
     */
    private final int TOUCH_SLOP = DimensionUtil.dip2px(KM2Application.getInstance(), 5);
    private boolean mIsMoved = false;
    /**
     * Pending long-press check posted on ACTION_DOWN; each new down removes the previous one, so
     * at most one is pending.
     */
    private Runnable mLongPressRunnable;
    private DragHelper mDragHelper;
    /**
     * Non-null while a drag is active; together with mIsReleased it decides isDraggingPage.
     */
    private PageItem mDraggingItem;
    /**
     * Latest event seen, read by the long-press runnable so the drag image starts where the finger
     * is after the delay rather than at the down point.
     */
    private MotionEvent mCurrentMotionEvent;
    private long mDownTime;
    /**
     * Set on UP, CANCEL and cancelDrag; the pending long press, the click test and the drag all
     * check it, so nothing acts after the gesture ends.
     */
    private boolean mIsReleased;
    // record the last page which is the target of dragging page
    PageItem mLastDragTargetItem;

    public PhotobookSpreadsAndBookView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PhotobookSpreadsAndBookView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotobookSpreadsAndBookView(Context context) {
        super(context);
        init(context);
    }

    /**
     * The context must be a MPhotobookPreviewActivity; any other context makes this cast throw a
     * ClassCastException.
     */
    private void init(Context context) {
        mActivity = (MPhotobookPreviewActivity) context;
        mDragHelper = new DragHelper(mActivity);
    }

    /**
     * Must run before any notify method, since they all read mPhotobookItem. TYPE_BOOK gives a
     * two-column grid and any other value a single column; a new adapter is created on each call,
     * so every row rebinds.
     */
    public void setData(PhotobookItem photobookItem, int previewType, HashMap<String, WeakReference<Bitmap>> cache) {
        this.mPhotobookItem = photobookItem;
        this.mPageItems = PhotobookManager.getInstance().getPageItems(photobookItem.getPhotobook());
        this.mPrewviewType = previewType;
        this.mMemoryCache = cache;

        if (mPrewviewType == TYPE_BOOK) {
            setLayoutManager(new GridLayoutManager(mActivity, 2));
        } else {
            setLayoutManager(new LinearLayoutManager(mActivity));
        }
        setItemAnimator(new DefaultItemAnimator());

        mAdapter = new MyAdapter();
        setAdapter(mAdapter);
    }

    /**
     * Refetches the page pairs from the current photobook before a full rebind, so rows added or
     * removed in the model are picked up.
     */
    public void notifyDataSetChanged() {
        mPageItems = PhotobookManager.getInstance().getPageItems(mPhotobookItem.getPhotobook());
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Switches to a new item, which later refreshes then read from.
     */
    public void notifyPhotobookChanged(PhotobookItem item) {
        mPhotobookItem = item;
        mPageItems = PhotobookManager.getInstance().getPageItems(item.getPhotobook());
        notifyDataSetChanged();
    }

    /**
     * Rebinds only the row holding the page, found by id after refetching the pairs; if no row
     * holds it any more, every row is rebound instead.
     */
    public void notifyPageChanged(PhotobookPage page) {
        mPageItems = PhotobookManager.getInstance().getPageItems(mPhotobookItem.getPhotobook());
        int index = findPagePostion(page);
        if (index != -1) {
            getAdapter().notifyItemChanged(index);
        } else {
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * The list argument is not read; every row is refetched and rebound.
     */
    public void notifyPagesChanged(List<PhotobookPage> pages) {
        notifyDataSetChanged();
    }

    /**
     * Returns the index of the first row whose left or right page has the same id as the given
     * page, or -1 when none matches; a page in the right slot of row 3 returns 3.
     */
    private int findPagePostion(PhotobookPage page) {
        int index = -1;
        for (int i = 0; i < mPageItems.size(); i++) {
            PhotobookPage[] pages = mPageItems.get(i);
            if (pages[0] != null && pages[0].id.equals(page.id)) {
                index = i;
                break;
            }
            if (pages[1] != null && pages[1].id.equals(page.id)) {
                index = i;
                break;
            }
        }
        return index;
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        this.mOnPageClickListener = listener;
    }

    public void setOnPageDragListener(OnPageDragListener listener) {
        this.mOnPageDragListener = listener;
    }

    /**
     * Ends a drag without reporting a drop. Setting mIsReleased first makes isDraggingPage false,
     * so later binds draw no mask or highlight; then attached rows are cleared and DragHelper's
     * drop is called at 0,0.
     */
    public void cancelDrag() {
        mIsReleased = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MyViewHolder vh = (MyViewHolder) getChildViewHolder(child);
            vh.pagesView.removeDraggingMask();
            vh.pagesView.removeHighlight();
        }
        if (mDragHelper != null) {
            mDragHelper.onDrop(0, 0);
        }
    }

    /**
     * Follows one gesture from DOWN to UP or CANCEL and passes every event on to RecyclerView,
     * except MOVE during a drag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean result;
        this.mCurrentMotionEvent = e;
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mXDown = e.getX();
                mYDown = e.getY();
                mIsMoved = false;
                mIsReleased = false;
                mDownTime = System.currentTimeMillis();
                mDraggingItem = null;
                // Drop any long-press check left from an earlier gesture so it cannot fire during
                // this one.
                if (mLongPressRunnable != null) {
                    this.removeCallbacks(mLongPressRunnable);
                    mLongPressRunnable = null;
                }
                // The hit is taken at the down point and kept for the runnable; if the press lands
                // outside both page images its page is null and no drag starts.
                final PageItem pageItem = getPageItem(e);
                if (pageItem != null) {
                    mLongPressRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // Runs after LONG_PRESS_TIME; the drag starts only if the finger
                            // stayed within TOUCH_SLOP, the gesture has not ended and the page is
                            // movable.
                            if (!mIsMoved && !mIsReleased) {
                                if (pageItem.page != null && isPageMovable(pageItem.page)) {
                                    mDraggingItem = pageItem;
                                    startDragPage(mCurrentMotionEvent, mDraggingItem);
                                }
                            }
                        }
                    };
                    postDelayed(mLongPressRunnable, LONG_PRESS_TIME);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once set, mIsMoved stays true for the rest of the gesture.
                if (!mIsMoved && !mIsReleased) {
                    if (Math.abs(e.getX() - mXDown) > TOUCH_SLOP || Math.abs(e.getY() - mYDown) > TOUCH_SLOP) {
                        mIsMoved = true;
                    }
                }
                // Returning true skips super.onTouchEvent, so the list does not follow the finger;
                // scrolling comes only from autoScrollWhenDrag.
                if (isDraggingPage()) {
                    autoScrollWhenDrag(e);
                    onDragPage(e, mDraggingItem, getPageItem(e));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Skipped when cancelDrag has already ended the gesture.
                if (!mIsReleased) {
                    PageItem item = getPageItem(e);
                    if (isDraggingPage()) {
                        onDropPage(e, mDraggingItem, item);
                        mDraggingItem = null;
                    } else {
                        if (item != null) {
                            if (item.page != null) {
                                // A tap counts only if the finger never left TOUCH_SLOP and was
                                // lifted within LONG_PRESS_TIME; a 600 ms hold on a Title page
                                // starts no drag and reports no click either.
                                if (!mIsReleased && !mIsMoved && mOnPageClickListener != null
                                        && System.currentTimeMillis() - mDownTime < LONG_PRESS_TIME) {
                                    mOnPageClickListener.onClick(this, item.page, item.isLeft, item.position);
                                }
                            }
                        }
                    }
                }
                // This also disarms a long-press runnable that is still pending, since the
                // runnable checks this flag.
                mIsReleased = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag reports nothing to mOnPageDragListener.
                if (isDraggingPage()) {
                    cancelDrag();
                }
                mIsReleased = true;
                break;
            default:
                break;
        }
        result = super.onTouchEvent(e);
        return result;
    }

    /**
     * A drag counts as active only between startDragPage and the end of the gesture.
     */
    private boolean isDraggingPage() {
        return mDraggingItem != null && !mIsReleased;
    }

    /**
     * Masks the dragged side of its row, copies that side's image view into a bitmap and hands it
     * to DragHelper with the view's size and the finger's screen position. The local vImgLeft
     * holds the right image view when the right side is dragged.
     */
    private void startDragPage(MotionEvent e, PageItem draggedItem) {
        draggedItem.viewHolder.pagesView.showDraggingMask(draggedItem.isLeft);
        View vImgLeft ;
        if(draggedItem.isLeft){
            vImgLeft = draggedItem.viewHolder.pagesView.vImgLeft;
        }else {
            vImgLeft = draggedItem.viewHolder.pagesView.vImgRight;
        }
        Bitmap dragBitmap = ImageUtil.getBitmapFromView(vImgLeft);
        mDragHelper.startDrag(dragBitmap, vImgLeft.getWidth() * 1, vImgLeft.getHeight() *1,
                (int) e.getRawX(), (int) e.getRawY());
    }

    /**
     * Clears the previous target's highlight when the finger moves to another row or off all rows,
     * highlights the side under the finger if its page is editable, then moves the drag image to
     * the finger's screen position.
     */
    private void onDragPage(MotionEvent e, PageItem draggedItem, PageItem targetItem) {
        if (mLastDragTargetItem != null && (targetItem == null || mLastDragTargetItem.position != targetItem.position)) {
            mLastDragTargetItem.viewHolder.pagesView.removeHighlight();
        }

        if(targetItem != null){
            if(targetItem.page != null){
                if(isPageCanbeMoveTarget(targetItem.page)){
                    targetItem.viewHolder.pagesView.showHighlight(targetItem.isLeft);
                    mLastDragTargetItem = targetItem;
                }
            }
        }

        mDragHelper.onDrag((int) e.getRawX(), (int) e.getRawY());
    }

    /**
     * Clears every attached row's mask and highlight, then calls the listener only if the drop
     * lands on an editable page; empty space, a null slot or a non-editable page report nothing.
     * Dropping back on the dragged page reports that page as both arguments.
     */
    private void onDropPage(MotionEvent e, PageItem draggedItem, PageItem targetItem) {
        mDragHelper.onDrop((int) e.getRawX(), (int) e.getRawY());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MyViewHolder vh = (MyViewHolder) getChildViewHolder(child);
            vh.pagesView.removeDraggingMask();
            vh.pagesView.removeHighlight();
        }

        if (mOnPageDragListener != null && targetItem != null) {
            if (isPageCanbeMoveTarget(targetItem.page)) {
                mOnPageDragListener.onDrop(this, draggedItem.page, targetItem.page);
            }
        }
    }

    /**
     * Scrolls when the finger is within scrollAera of the top or bottom edge, faster the closer it
     * is, clamped to 10..500 px per call. With scrollAera 100, y 25 gives (75/100)*500 = 375 up, y
     * 99 gives 5, raised to 10, and y -50 gives 750, cut to 500. In a 1000 px view, y 950 gives
     * 250 down.
     */
    private boolean autoScrollWhenDrag(MotionEvent e) {
        boolean result = true;
        int scrollAera = getResources().getDimensionPixelSize(R.dimen.photobook_book_spread_drag_auto_scroll_aera);
        int minScrollDy = 10;
        int maxScrollDy = 500;
        int dy = 0;
        float y = e.getY();
        final int h = this.getHeight();
        if (y < scrollAera) {
            dy = (int) ((scrollAera - y) / scrollAera * maxScrollDy);
            if (dy > maxScrollDy) {
                dy = maxScrollDy;
            }
            if (dy < minScrollDy) {
                dy = minScrollDy;
            }
            this.smoothScrollBy(0, -dy);
        } else if ((h - y) < scrollAera) {
            dy = (int) ((scrollAera - h + y) / scrollAera * maxScrollDy);
            if (dy > maxScrollDy) {
                dy = maxScrollDy;
            }
            if (dy < minScrollDy) {
                dy = minScrollDy;
            }
            this.smoothScrollBy(0, dy);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Screen coordinates, so the rectangle can be compared with an event's raw coordinates.
     */
    private Rect getViewRectOnScreen(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());
    }

    /**
     * Returns null when no row is under the finger. The row is found with view-local coordinates,
     * but the side is chosen by testing raw screen coordinates against each image view's screen
     * rectangle; if neither contains the point, isLeft is false and page is null.
     */
    private PageItem getPageItem(MotionEvent e) {
        PageItem item;
        View v = findChildViewUnder(e.getX(), e.getY());
        if (v != null) {
            item = new PageItem();
            MyViewHolder vh = (MyViewHolder) getChildViewHolder(v);
            item.viewHolder = vh;
            item.position = vh.getPosition();
            PhotobookPage[] pages = mPageItems.get(item.position);
            if (getViewRectOnScreen(vh.pagesView.vImgLeft).contains((int) e.getRawX(), (int) e.getRawY())) {
                item.isLeft = true;
                item.page = pages[0];
            } else if (getViewRectOnScreen(vh.pagesView.vImgRight).contains((int) e.getRawX(), (int) e.getRawY())) {
                item.isLeft = false;
                item.page = pages[1];
            }
        } else {
            item = null;
        }
        return item;
    }

    /**
     * Decoded once and reused, and decoded again if recycled; book and spreads modes use different
     * drawables.
     */
    private Bitmap getBackPage() {
        if (mBackPage == null || mBackPage.isRecycled()) {
            mBackPage = BitmapFactory.decodeResource(getResources(), mPrewviewType == TYPE_BOOK ?
                    R.drawable.backprint_book : R.drawable.backprint_spread);
        }
        return mBackPage;
    }

    /**
     * Returns null when there is no entry or its bitmap has already been collected.
     */
    private Bitmap getPagesThumbnailFromMemoryCache(PhotobookPage page) {
        Bitmap bm = null;
        WeakReference<Bitmap> re = mMemoryCache.get(page.id);
        if (re != null) {
            bm = re.get();
        }
        return bm;
    }

    /**
     * Title pages can never be dragged, though they can still receive a drop.
     */
    private boolean isPageMovable(PhotobookPage page){
        return page != null && !page.pageType.equals("Title") && PhotobookManager
                .getInstance().isPageEditable(page);
    }

    /**
     * Any editable page, Title included, accepts a drop.
     */
    private boolean isPageCanbeMoveTarget(PhotobookPage page){
        return page != null && PhotobookManager.getInstance().isPageEditable(page);
    }

    class MyAdapter extends Adapter<MyViewHolder> {
        @Override
        public int getItemCount() {
            // Zero rows until setData supplies the pairs.
            return mPageItems == null ? 0 : mPageItems.size();
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            PhotobookPage[] pages = mPageItems.get(position);
            // The first and last rows get a separate setup, with a flag saying whether the view is
            // in spreads mode.
            if (position == 0 || position == getItemCount() - 1) {
                holder.pagesView.setDataForFirstAndLastPage(pages[0], pages[1], mPrewviewType == TYPE_SPREADS);
            } else {
                holder.pagesView.setData(pages[0], pages[1]);
            }

            // Rows are recycled and rebound during a drag, for example while auto-scrolling, so
            // the mask and highlight are reapplied from the drag state here and removed otherwise,
            // keeping a reused row from carrying a stale mask.
            boolean showMask = false;
            boolean showHighlight = false;
            if (isDraggingPage()) {
                if (position == mDraggingItem.position) {
                    showMask = true;
                    holder.pagesView.showDraggingMask(mDraggingItem.isLeft);
                }

                if(mLastDragTargetItem != null && position == mLastDragTargetItem.position){
                    showHighlight = true;
                    holder.pagesView.showHighlight(mLastDragTargetItem.isLeft);
                }
            }

            if(!showHighlight){
                holder.pagesView.removeHighlight();
            }

            if(!showMask){
                holder.pagesView.removeDraggingMask();
            }

            for (int i = 0; i < pages.length; i++) {
                final PhotobookPage page = pages[i];
                final boolean isLeft = i == 0;

                // When isDuplex is false, the left slot of each row after the first two is given
                // the back image first; a non-null left page then replaces it below.
                if (!mPhotobookItem.getPhotobook().isDuplex) {
                    if (isLeft) {
                        // display back for every left page
                        if (position != 0 && position != 1) {
                            holder.pagesView.setPageBitmap(getBackPage(), isLeft);
                        }
                    }
                }

                if (page != null) {
                    // use the cached thumbnail, otherwise load it
                    Bitmap bm = getPagesThumbnailFromMemoryCache(page);
                    // A recycled bitmap cannot be drawn, so it is treated as a cache miss.
                    if (bm != null && !bm.isRecycled()) {
                        holder.pagesView.setPageBitmap(bm, isLeft);
                    } else {
                        // Clear the slot first so a reused row does not show an earlier page while
                        // loading.
                        holder.pagesView.setPageBitmap(null, isLeft);
                        ProductContentLoader.getInstance().loadImage(page, AppConstants.ProductImageResoulution.LOW.maxW,
                                AppConstants.ProductImageResoulution.LOW.maxH, new ImageLoadRequest.OnResponseListener() {
                            @Override
                            public void onResponsed(ImageLoadResponse response) {
                                // The row may have been rebound to another page before the load
                                // finished, so the result is applied only if the slot still holds
                                // the page with this id.
                                String id = response.getRequest().getImageId();
                                if (holder.pagesView.getPage(isLeft) != null && id.equals(
                                        holder.pagesView.getPage(isLeft).id)) {
                                    if (response.isSucceed()) {
                                        Bitmap bm = ImageUtil.decodeImageIgnorOom(response.getImageFilePath(),
                                                null);
                                        // Kept weakly in the shared cache so later binds reuse it.
                                        mMemoryCache.put(id, new WeakReference<>(bm));
                                        holder.pagesView.setPageBitmap(bm, isLeft);
                                    } else if (!response.isUseCached() && !response.isCancelled()) {
                                        postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!mActivity.isFinishing() && position >= 0 &&
                                                        position < getItemCount()) {
                                                    notifyItemChanged(position);
                                                }
                                            }
                                        }, 15000L);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is sized from the product's page width and height; the inner shadow width
            // differs between book and spreads mode.
            ProductDescription pro = mPhotobookItem.getEntry().proDescription;
            final View v = new PhotobookPagesItemView(mActivity, pro.pageWidth, pro.pageHeight);
            MyViewHolder holder = new MyViewHolder(v);
            holder.pagesView.setInsideShadowWidth(mPrewviewType == TYPE_BOOK ?
                    getResources().getDimensionPixelSize(R.dimen.photobook_book_book_pages_inside_shadow_width) :
                    getResources().getDimensionPixelSize(R.dimen.photobook_book_spread_pages_inside_shadow_width));
            return holder;
        }
    }

    class MyViewHolder extends ViewHolder {
        PhotobookPagesItemView pagesView;

        public MyViewHolder(View view) {
            super(view);
            pagesView = (PhotobookPagesItemView) view;
        }
    }

    /**
     * Result of a hit test: the row holder, its adapter position, which side was hit and that
     * side's page, null if the point missed both images or the slot is empty.
     */
    class PageItem {
        MyViewHolder viewHolder;
        boolean isLeft;
        int position;
        PhotobookPage page;

        @Override
        public String toString() {
            return "PageItem [viewHolder=" + viewHolder + ", isLeft=" + isLeft + ", page=" + page + "]";
        }
    }

    /**
     * position is the row index, not a page index.
     */
    public interface OnPageClickListener {
        void onClick(PhotobookSpreadsAndBookView view, PhotobookPage page, boolean isLeft, int position);
    }

    public interface OnPageDragListener {
        void onDrop(PhotobookSpreadsAndBookView view, PhotobookPage draggedPage, PhotobookPage targetPage);
    }
}
