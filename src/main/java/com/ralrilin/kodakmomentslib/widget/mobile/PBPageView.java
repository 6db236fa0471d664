/*
 * Draws one photobook page into a view and fills it in stages: a cached full-size bitmap, else a
 * cached thumbnail, then asynchronous thumbnail and full-size loads through ProductContentLoader.
 * The two weak-reference caches from setCache are read by loadPageImage, so setCache must come
 * before setPage with a non-null page. mIsPageFullImageLoaded is cleared on each setPage and set
 * once a full image is shown, so a late thumbnail cannot cover it. On touch, the x at ACTION_DOWN
 * is compared with the x at ACTION_UP to report a flip direction.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.PhotobookLayer;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.PhotobookPage;
import com.ralrilin.kodakmomentslib.util.ImageUtil;
import com.ralrilin.kodakmomentslib.util.productloader.ImageLoadRequest;
import com.ralrilin.kodakmomentslib.util.productloader.ImageLoadResponse;
import com.ralrilin.kodakmomentslib.util.productloader.ProductContentLoader;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class PBPageView extends ProductMainPageView<PhotobookPage, PhotobookLayer> {
	/**
	 * Passed to onLayerClick to tell which way a moved touch went.
	 */
	public static final String FLIP_LEFT = "flip left";
	public static final String FLIP_RIGHT = "flip right";

	private int mWidth;
	private int mHeight;
	private RectF mContentRect;
	private Bitmap mContentBitmap;
	private Bitmap mWaitBitmap;
	private Bitmap mBackPrintPageBitmap;
	/**
	 * Keyed by page id and shared through setCache; weak references let bitmaps be reclaimed, so a
	 * lookup can yield null.
	 */
	private HashMap<String, WeakReference<Bitmap>> mFullImageCache;
	private HashMap<String, WeakReference<Bitmap>> mThumbnailCache;
	/**
	 * Read by the thumbnail callback so it drops its result once the full image is on screen.
	 */
	private boolean mIsPageFullImageLoaded;
	/**
	 * While true, the invalidate override skips redraws, so several changes can be made before one
	 * explicit redraw.
	 */
	private boolean donotCallinvalidate;

	private float mDownX;

	public PBPageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public PBPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PBPageView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context){
		setClickable(true);
		// Decoded once per view; onDraw shows it whenever no content bitmap is set.
		mWaitBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imagewait97x97);
		// Shown in place of a page when loadPageImage gets null.
		mBackPrintPageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.backprint_page);
	}

	@Override public Bitmap getImageBitmap() {
		return mContentBitmap;
	}

	@Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;
		// Insets the drawing area 2 pixels on the left and right; a 300x400 view draws from x=2 to
		// x=298 at full height, and onDraw scales the bitmap into this rect.
		mContentRect = new RectF(2, 0, mWidth - 2, mHeight);
	}

	@Override public void setPage(PhotobookPage page) {
		super.setPage(page);
		setVisibility(VISIBLE);
		// Cleared before loading so the previous page's full image cannot block the new page's
		// thumbnail.
		mIsPageFullImageLoaded = false;
		loadPageImage(page);
	}

	public void setCache(HashMap<String, WeakReference<Bitmap>> fullImageCache, HashMap<String, WeakReference<Bitmap>> thumbnailCache){
		mFullImageCache = fullImageCache;
		mThumbnailCache = thumbnailCache;
	}

	@Override protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap bitmap = getImageBitmap();
		if(bitmap == null) bitmap = mWaitBitmap;
		canvas.drawBitmap(bitmap, null, mContentRect, null);
	}

	/**
	 * use the cached image first.
	 * if no the cached image or the cached image has been recycled, load the thumbnail image.
	 * then load the full image.
	 */
	public void loadPageImage(PhotobookPage page){
		// A null page shows the back print image, marked temporary, and starts no loads.
		if(page == null){
			setImageBitmap(mBackPrintPageBitmap, true);
			invalidate();
			return;
		}
		Bitmap bm;
		bm = getBitmapFromMemoryCache(mFullImageCache, page.id);
		// The weak reference may be cleared or the bitmap recycled; a usable full image ends the
		// method with no loads.
		if(bm != null && !bm.isRecycled()){
			setImageBitmap(bm, false);
			invalidate();
		}else{
			Bitmap temp;
			temp = getBitmapFromMemoryCache(mThumbnailCache, page.id);
			// A cached thumbnail is shown as temporary; the full-size load below still starts.
			if(temp != null && !temp.isRecycled()){
				setImageBitmap(temp, true);
				invalidate();
			} else {
				// load thumbnail
				ProductContentLoader.getInstance().loadImage(page, AppConstants.ProductImageResoulution.LOW.maxW, AppConstants.ProductImageResoulution.LOW.maxH, new ImageLoadRequest.OnResponseListener() {
					@Override public void onResponsed(ImageLoadResponse response) {
						if(response.isSucceed()){
							final String id = response.getRequest().getImageId();
							// Drops responses for a page no longer shown, and drops the thumbnail
							// once the full image has arrived.
							if(getPage() == null || !getPage().id.equals(id) || mIsPageFullImageLoaded) return;
							Bitmap bm = ImageUtil.decodeImageIgnorOom(response.getImageFilePath(), null);
							mThumbnailCache.put(id, new WeakReference<Bitmap>(bm));
							setImageBitmap(bm, true);
							invalidate();
						}
					}
				});
			}
			//loadfullimage
			ProductContentLoader.getInstance().loadImage(page, new ImageLoadRequest.OnResponseListener() {
				@Override
				public void onResponsed(ImageLoadResponse response) {
					if(response.isSucceed()){
						final String id = response.getRequest().getImageId();
						// Only a page mismatch is checked here; a full image always replaces
						// whatever is shown.
						if(getPage() == null || !getPage().id.equals(id)) return;
						Bitmap bm = ImageUtil.decodeImageIgnorOom(response.getImageFilePath(), null);
						mFullImageCache.put(id, new WeakReference<Bitmap>(bm));
						setImageBitmap(bm, false);
						invalidate();
					}
				}
			});
		}
	}

	@Override public void invalidate() {
		if(!donotCallinvalidate)super.invalidate();
	}

	public boolean isDonotCallinvalidate() {
		return donotCallinvalidate;
	}

	public void setDonotCallinvalidate(boolean donotCallinvalidate) {
		this.donotCallinvalidate = donotCallinvalidate;
	}

	private Bitmap getBitmapFromMemoryCache(HashMap<String, WeakReference<Bitmap>> cache, String id){
		WeakReference<Bitmap> bm = cache.get(id);
		// Returns null both for a missing key and for a referent that has been collected.
		return bm != null ? bm.get() : null;
	}

	/**
	 * sets the content bitmap; a non-temporary bitmap marks the full image as loaded,
	 * so a later thumbnail won't replace it.
	 */
	private void setImageBitmap(Bitmap bitmap, boolean isTemp){
		mContentBitmap = bitmap;
		if(!isTemp) mIsPageFullImageLoaded = true;
	}

	@Override public boolean onTouchEvent(MotionEvent event) {
		// The result of super is returned unchanged; mIsMoved and mOnLayerFlipListener are
		// inherited from ProductMainPageView.
		boolean result =super.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			if(mIsMoved && mOnLayerFlipListener != null){
				// Moving left (down at x=200, up at x=120) reports FLIP_LEFT; any other case,
				// including equal x, reports FLIP_RIGHT.
				mOnLayerFlipListener.onLayerClick(mDownX > event.getX() ? FLIP_LEFT : FLIP_RIGHT);
			}
			break;
		}
		return result;
	}


}
