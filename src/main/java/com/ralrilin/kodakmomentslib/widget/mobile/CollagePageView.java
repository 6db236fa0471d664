/*
 * Keeps one bitmap and paints it stretched over the whole view, after and so on top of the base
 * page view's own drawing. getImageBitmap returns that bitmap, or null before one is set.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.ralrilin.kodakmomentslib.culumus.bean.collage.CollageLayer;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.CollagePage;

/** The collage's page: its picture stretched over the view, with its layers to tap and drag. */
public class CollagePageView extends ProductMainPageView<CollagePage, CollageLayer> {
	private Bitmap mBitmap;
	/**
	 * A reused destination rectangle, reset to the view's bounds on each draw.
	 */
	private final Rect mDst = new Rect();

	public CollagePageView(Context context) {
		super(context);
	}

	public CollagePageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CollagePageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public Bitmap getImageBitmap() {
		return mBitmap;
	}

	public void setImageBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A null or recycled bitmap is skipped, since drawing a recycled one would throw.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mDst.set(0, 0, getWidth(), getHeight());
			// A null source rectangle takes the whole bitmap and scales it to fill mDst without
			// keeping its shape.
			canvas.drawBitmap(mBitmap, null, mDst, null);
		}
	}
}
