/*
 * Shows a photobook as flippable spreads through FlipViewController. setData builds a
 * PhotobookLandscapePreviewAdapter from the activity, this view, the item and the two shared
 * bitmap caches, then installs it. notifyPhotobookChanged passes a new item to that adapter and
 * refreshes. The context given to any constructor must be a BaseActivity, because init casts it.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.AttributeSet;

import com.aphidmobile.flip.FlipViewController;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.adapter.mobile.PhotobookLandscapePreviewAdapter;
import com.ralrilin.kodakmomentslib.bean.items.PhotobookItem;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Photobooks flipping view for landscape preview.
 */
public class PhotobookLandscapePreview extends FlipViewController{
	private PhotobookItem mPhotobookItem;
	private BaseActivity mActivity;
	private PhotobookLandscapePreviewAdapter mAdapter;

	public PhotobookLandscapePreview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PhotobookLandscapePreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PhotobookLandscapePreview(Context context, int flipOrientation) {
		super(context, flipOrientation);
		init(context);
	}

	public PhotobookLandscapePreview(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context){
		Point size = new Point();
		// Throws ClassCastException if the context is not a BaseActivity.
		mActivity = (BaseActivity) context;
		mActivity.getWindowManager().getDefaultDisplay().getSize(size);
	}

	public void setData(PhotobookItem photobookItem, HashMap<String, WeakReference<Bitmap>> fullImageMemoryCache, HashMap<String, WeakReference<Bitmap>> thumbnailMemoryCache) {
		setData(photobookItem);
		mAdapter = new PhotobookLandscapePreviewAdapter(mActivity, this, photobookItem, fullImageMemoryCache, thumbnailMemoryCache);
		setAdapter(mAdapter);
	}
	
	private void setData(PhotobookItem photobookItem){
		mPhotobookItem = photobookItem;
	}

	public void notifyPhotobookChanged(PhotobookItem item){
		setData(item);
		// Before setData with caches has been called there is no adapter, so only the stored item
		// changes.
		if(mAdapter != null){
			mAdapter.setData(item);
			requestLayout();
			mAdapter.notifyDataSetChanged();
		}
	}
}
