/*
 * Shows a photobook as landscape spreads, one adapter position per PhotobookPage pair taken from
 * PhotobookManager in setData. For each page, getView first uses a full-size bitmap from the
 * memory cache, then a cached thumbnail. If neither is cached, it requests a low-resolution image
 * from ProductContentLoader. Whenever no full image is cached, it also requests the full image.
 * Responses decode the file, store it in the matching weak cache and ask the preview view to
 * refresh that position. The caller may pass in both caches so that they are shared beyond this
 * adapter.
 */
package com.ralrilin.kodakmomentslib.adapter.mobile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.bean.items.PhotobookItem;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.PhotobookPage;
import com.ralrilin.kodakmomentslib.manager.PhotobookManager;
import com.ralrilin.kodakmomentslib.util.ImageUtil;
import com.ralrilin.kodakmomentslib.util.productloader.ImageLoadRequest;
import com.ralrilin.kodakmomentslib.util.productloader.ImageLoadResponse;
import com.ralrilin.kodakmomentslib.util.productloader.ProductContentLoader;
import com.ralrilin.kodakmomentslib.widget.mobile.PhotobookLandscapePagesItemView;
import com.ralrilin.kodakmomentslib.widget.mobile.PhotobookLandscapePreview;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class PhotobookLandscapePreviewAdapter extends BaseAdapter {

	private BaseActivity mActivity;
	private PhotobookItem mPhotobookItem;
	private List<PhotobookPage[]> mPageItems;

	/**
	 * Keyed by page id; weak references let bitmaps be reclaimed, in which case the lookup returns
	 * null and getView loads the image again.
	 */
	private HashMap<String, WeakReference<Bitmap>> mFullImageMemoryCache;
	private HashMap<String, WeakReference<Bitmap>> mThumbnailMemoryCache;

	/**
	 * The back-print image, decoded lazily by getBackPage and reused for every spread.
	 */
	private Bitmap mBackPage;
	
	/**
	 * Receives refreshPage(position) after an asynchronous image arrives, so the spread is
	 * redrawn.
	 */
	private PhotobookLandscapePreview mAdapterView;

	public PhotobookLandscapePreviewAdapter(BaseActivity activity, PhotobookLandscapePreview adapterView,
			PhotobookItem photobookItem, HashMap<String, WeakReference<Bitmap>> fullImageMemoryCache,
			HashMap<String, WeakReference<Bitmap>> thumbnailMemoryCache) {
		mActivity = activity;
		mAdapterView = adapterView;
		if (fullImageMemoryCache != null) {
			mFullImageMemoryCache = fullImageMemoryCache;
		} else {
			mFullImageMemoryCache = new HashMap<String, WeakReference<Bitmap>>();
		}
		if (thumbnailMemoryCache != null) {
			mThumbnailMemoryCache = thumbnailMemoryCache;
		} else {
			mThumbnailMemoryCache = new HashMap<String, WeakReference<Bitmap>>();
		}
		setData(photobookItem);
	}

	@Override
	public int getCount() {
		return mPageItems == null ? 0 : mPageItems.size();
	}

	@Override
	public PhotobookPage[] getItem(int position) {
		return mPageItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View cv, ViewGroup parent) {

		// A new item view is built on every call and cv is never reused, so the loading callbacks
		// below always target a view owned by one position.
		final PhotobookLandscapePagesItemView v = new PhotobookLandscapePagesItemView(mActivity,
				mPhotobookItem.getEntry().proDescription.pageWidth, mPhotobookItem.getEntry().proDescription.pageHeight);

		LinearLayout layout = new LinearLayout(mActivity);
		layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(mActivity.getResources().getColor(R.color.dark_grey));
		layout.addView(v);
		layout.requestLayout();

		// set data
		final PhotobookPage[] pages = mPageItems.get(position);
		// The first and the last spread go through setDataForFirstAndLastPage; every spread in
		// between uses setData. getView reads two pages from each array, so every array needs at
		// least two elements.
		if ((position == 0) || (position == (getCount() - 1))) {
			v.setDataForFirstAndLastPage(pages[0], pages[1]);
		} else {
			v.setData(pages[0], pages[1]);			
		}
		// set image
		for (int i = 0; i < pages.length; i++) {
			PhotobookPage page = pages[i];
			
			final boolean isLeft = (i == 0) ? true : false;
			
			// For a non-duplex book, the left page of every spread from position 2 onward first
			// gets the back-print image. This runs before the null check, so it applies even when
			// that left page is null.
			if(!mPhotobookItem.getPhotobook().isDuplex &&isLeft && position != 0 && position != 1){
				v.setPageBitmap(getBackPage(), isLeft,false);
			}
				
			if (page == null) {
				continue;
			}
			
			// Fallback order: a live full image is shown with the thumbnail flag false. Otherwise
			// a live thumbnail is shown with the flag true. Otherwise a low-resolution load
			// starts.
			Bitmap bm = getBitmapFromMemoryCache(mFullImageMemoryCache, page.id);
			if (bm != null && (!bm.isRecycled())) {
				v.setPageBitmap(bm, isLeft,false);
			} else {
				Bitmap temp = getBitmapFromMemoryCache(mThumbnailMemoryCache, page.id);
				if (temp != null && (!temp.isRecycled())) {
					v.setPageBitmap(temp, isLeft,true);
				} else {
	                ProductContentLoader.getInstance().loadImage(page, AppConstants.ProductImageResoulution.LOW.maxW, 
	                        AppConstants.ProductImageResoulution.LOW.maxH, new ImageLoadRequest.OnResponseListener() {
						 @Override
						 public void onResponsed(ImageLoadResponse response) {
	                           // A thumbnail that arrives after that side's full image has loaded
	                           // is dropped, so it never replaces the sharper image.
	                           if(response.isSucceed()
	                                   &&(!isLeft || !v.isLeftPageHasLoadFullImage())
	                                   &&(isLeft || !v.isRightPageHasLoadFullImage())){
	                               String id = response.getRequest().getImageId();
	                               // The id check discards a response whose page is no longer the
	                               // one this view shows on that side.
	                               if(v.getPage(isLeft) != null && id.equals(v.getPage(isLeft).id)){
	                                   Bitmap bm = ImageUtil.decodeImageIgnorOom(response.getImageFilePath(), null);
						               mThumbnailMemoryCache.put(id, new WeakReference<Bitmap>(bm));
	                                   v.setPageBitmap(bm, isLeft,true);
	                                   mAdapterView.refreshPage(position);                                   
	                               }
	                           }
						 }
					 });
				}
				// Runs whenever no full image was cached, even when a thumbnail was shown, so the
				// thumbnail is later replaced by the full image.
				ProductContentLoader.getInstance().loadImage(page,  new ImageLoadRequest.OnResponseListener() {
					 @Override
					 public void onResponsed(ImageLoadResponse response) {
						 if (response.isSucceed()) {
	                           String id = response.getRequest().getImageId();
	                           if(v.getPage(isLeft) != null && id.equals(v.getPage(isLeft).id)){
							      Bitmap bm = ImageUtil.decodeImageIgnorOom(response.getImageFilePath(), null);
	                              mFullImageMemoryCache.put(id, new WeakReference<Bitmap>(bm));
							      v.setPageBitmap(bm, isLeft,false);
	                              mAdapterView.refreshPage(position);
	                           }
						 }
					 }
				 });
			}
		}
		return layout;
	}

	public void setData(PhotobookItem photobookItem) {
		mPhotobookItem = photobookItem;		
		// Rebuilds the spread list from the new item's photobook; getCount returns 0 while this
		// list is null.
		mPageItems = PhotobookManager.getInstance().getPageItems(mPhotobookItem.getPhotobook());
	}
	
	/**
	 * Gets a thumbnail or full image Bitmap from the given memory cache.
	 * 
	 * @param cache
	 *            The thumbnail or full image memory cache.
	 * @param id
	 *            PhotoBook page id.
	 */
	private Bitmap getBitmapFromMemoryCache(HashMap<String, WeakReference<Bitmap>> cache, String id) {
		WeakReference<Bitmap> bm = cache.get(id);
		return bm != null ? bm.get() : null;
	}
	
    /**
     * Gets the back page.
     *
     * @return the back page
     */
    private Bitmap getBackPage() {
        // Decoded again only if it was never loaded or has been recycled.
        if (mBackPage == null || mBackPage.isRecycled()) {
            mBackPage = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.backprint_page);
        }
        return mBackPage;
    }
}
