package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCLayer;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCPage;
import com.ralrilin.kodakmomentslib.util.ImageUtil;
import com.ralrilin.kodakmomentslib.util.productloader.ImageLoadRequest;
import com.ralrilin.kodakmomentslib.util.productloader.ImageLoadResponse;
import com.ralrilin.kodakmomentslib.util.productloader.ProductContentLoader;

/**
 * One page of a greeting card: its picture as the server renders it, with its layers to tap. In
 * edit mode each layer is outlined; a swipe is reported as "flip left" or "flip right".
 */
public class GCPageView extends ProductMainPageView<GCPage, GCLayer> {
	public static final String FLIP_LEFT = "flip left";
	public static final String FLIP_RIGHT = "flip right";

	private Bitmap mBitmap;
	private boolean mShowLayerFrames;
	private final Rect mDst = new Rect();
	private final Paint mFramePaint = new Paint();
	private float mDownX;

	public GCPageView(Context context) {
		super(context);
		init();
	}

	public GCPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GCPageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		setClickable(true);
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setStrokeWidth(2);
		mFramePaint.setColor(Color.YELLOW);
	}

	@Override
	public Bitmap getImageBitmap() {
		return mBitmap;
	}

	/** Shows the page and fetches its picture; a reply for another page is dropped. */
	@Override
	public void setPage(GCPage page) {
		super.setPage(page);
		if (page == null) {
			mBitmap = null;
			invalidate();
			return;
		}
		ProductContentLoader.getInstance().loadImage(page, new ImageLoadRequest.OnResponseListener() {
			@Override
			public void onResponsed(ImageLoadResponse response) {
				if (!response.isSucceed() || getPage() == null
						|| !getPage().id.equals(response.getRequest().getImageId())) return;
				mBitmap = ImageUtil.decodeImageIgnorOom(response.getImageFilePath(), null);
				invalidate();
			}
		});
	}

	public void setShowLayerFrames(boolean show) {
		mShowLayerFrames = show;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mDst.set(0, 0, getWidth(), getHeight());
		if (mBitmap != null && !mBitmap.isRecycled()) {
			canvas.drawBitmap(mBitmap, null, mDst, null);
		}
		if (mShowLayerFrames && getPage() != null && getPage().layers != null) {
			// The canvas is already zoomed, so the frames use the unzoomed layer rects.
			for (GCLayer layer : getPage().layers) {
				canvas.drawRect(getUnzoomedLayerRect(layer), mFramePaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP && mIsMoved && mOnLayerFlipListener != null) {
			mOnLayerFlipListener.onLayerClick(mDownX > event.getX() ? FLIP_LEFT : FLIP_RIGHT);
		}
		return result;
	}
}
