/*
 * Supplies ViewPager pages for a home carousel: each page inflates a layout, shows an entry's
 * title and subtitle, and fills its background from a local image file whose path comes from
 * KMConfigManager. Backgrounds are taken from a weak memory cache keyed by that path. On a miss,
 * they are decoded downsampled as RGB_565 on a three-thread pool, then posted back to the UI
 * thread through a Handler holding the page's ImageView and activity. Page taps go to an optional
 * listener with the entry and its position. notifyImageChanged drops one cached path, and
 * clearMemoryCacheAndRecyleBitmap recycles and empties every cached bitmap.
 */
package com.ralrilin.kodakmomentslib.adapter.mobile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMConfigEntry;
import com.ralrilin.kodakmomentslib.manager.KMConfigManager;
import com.ralrilin.kodakmomentslib.util.ImageUtil;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HomeCarouselAdapter extends PagerAdapter {

	private BaseActivity mActivity;
	private List<KMConfigEntry> mList;
	/**
	 * Target decode size; while zero, loadBitmap falls back to the screen width or height.
	 */
	private int mContainerW;
	private int mContainerH;
	private OnPageClickListener mOnPageClickListener;
	/**
	 * Path-keyed bitmap cache holding weak references, so entries can disappear after garbage
	 * collection and lookups must tolerate null.
	 */
	private WeakMemoryCache mCache;
	private ExecutorService mExecutors;

	public HomeCarouselAdapter(BaseActivity activity, List<KMConfigEntry> list) {
		mActivity = activity;
		mList = list;
		// Three fixed threads with an unbounded queue; allowCoreThreadTimeOut lets idle threads
		// exit after 60 seconds, so an idle carousel keeps no threads alive.
		ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 60L, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		executor.allowCoreThreadTimeOut(true);
		mExecutors = executor;
		mCache = new WeakMemoryCache();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by their root view, because instantiateItem returns the view itself.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View v = LayoutInflater.from(mActivity).inflate(R.layout.item_home_carousel, null);
		TextView txtProductName = (TextView) v.findViewById(R.id.txt_home_productName);
		TextView txtProductDetail = (TextView) v.findViewById(R.id.txt_home_productDetail);
		ImageView imgBg = (ImageView) v.findViewById(R.id.img_background);
		container.addView(v);
		final KMConfigEntry entry = mList.get(position);
		txtProductName.setText(entry.title);
		txtProductDetail.setText(entry.subtitle);
		//load background
		String path = KMConfigManager.getInstance().getConfigImageFilePath(entry);
		Bitmap bm = mCache.get(path);
		// A bitmap recycled by clearMemoryCacheAndRecyleBitmap can no longer be drawn, so it is
		// decoded again like a miss.
		if (bm != null && !bm.isRecycled()) {
			imgBg.setImageBitmap(bm);
		} else {
			// Constructed here on the UI thread, so the handler's messages are delivered on that
			// thread's looper.
			ImageHandler handler = new ImageHandler(mActivity, imgBg, null);
			loadBitmapAsync(handler, path);
		}
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnPageClickListener != null) {
					mOnPageClickListener.onPageClicked(entry, position);
				}
			}
		});
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Returns null for a missing file; otherwise a bounds-only pass reads the image size, which
	 * sets the sample factor for the real decode.
	 */
	private Bitmap loadBitmap(String path) {
		if (!new File(path).exists()) {
			return null;
		}
		int maxW = mContainerW == 0 ? KM2Application.getInstance().getScreenW() : mContainerW;
		int maxH = mContainerH == 0 ? KM2Application.getInstance().getScreenH() : mContainerH;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// The computed factor is doubled: for a 4000x3000 image and a 1000x1000 target, the ratios
		// 4 and 3 give 3, so the decode requests 6.
		opts.inSampleSize = 2 * calculateInSampleSize(opts.outWidth, opts.outHeight, maxW, maxH);
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = ImageUtil.decodeImageIgnorOom(path, opts);
		return bitmap;
	}

	/**
	 * Takes the smaller of the floored width and height ratios, so neither side falls below the
	 * target; if either side is already smaller, it stays 1, e.g. 2000x1500 against 1080x1920
	 * gives 1.
	 */
	private int calculateInSampleSize(int imgWidth, int imgHeight, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (imgWidth >= reqWidth && imgHeight >= reqHeight) {
			// calculate the resize base on width and height respectively.
			int widthRatio = (int) Math.floor((float) imgWidth / (float) reqWidth);
			int heightRatio = (int) Math.floor((float) imgHeight / (float) reqHeight);
			inSampleSize = widthRatio < heightRatio ? widthRatio : heightRatio;
		}
		return inSampleSize;
	}

	private void loadBitmapAsync(final ImageHandler imageHandler, final String path) {
		mExecutors.submit(new Runnable() {
			@Override
			public void run() {
				Bitmap bm = null;
				// Holds the manager's monitor so the decode never overlaps other code synchronized
				// on the same manager instance.
				synchronized (KMConfigManager.getInstance()) {
					bm = loadBitmap(path);
				}
				// A failed decode leaves the page without a background and caches nothing.
				if (bm != null && mCache != null) {
					mCache.put(path, bm);
					imageHandler.displayImage(bm);
				}
			}
		});
	}

	/**
	 * Recycles each bitmap the cache still references, then empties the cache so later pages
	 * decode fresh copies.
	 */
	public void clearMemoryCacheAndRecyleBitmap() {
		Collection<String> keys = mCache.keys();
		for (String k : keys) {
			Bitmap bm = mCache.get(k);
			if (bm != null && !bm.isRecycled()) {
				bm.recycle();
			}
		}
		mCache.clear();
	}

	/**
	 * Only evicts the cache entry; pages already shown keep their bitmap until they are
	 * instantiated again.
	 */
	public void notifyImageChanged(KMConfigEntry entry) {
		String path = KMConfigManager.getInstance().getConfigImageFilePath(entry);
		mCache.remove(path);
	}

	public void setOnPageClickListener(OnPageClickListener onPageClickListener) {
		mOnPageClickListener = onPageClickListener;
	}

	public interface OnPageClickListener {
		public void onPageClicked(KMConfigEntry config, int position);
	}

	/**
	 * Holds its targets weakly, so a queued message does not keep the page or activity alive.
	 */
	private static class ImageHandler extends Handler {
		final int DISPLAY_IMAGE = 1;
		WeakReference<ImageView> imageViewRef;
		WeakReference<Activity> activityRef;
		WeakReference<ProgressBar> pbRef;

		public ImageHandler(Context context, ImageView imageView, ProgressBar pb) {
			imageViewRef = new WeakReference<ImageView>(imageView);
			pbRef = new WeakReference<ProgressBar>(pb);
			if (context instanceof Activity) {
				activityRef = new WeakReference<Activity>((Activity) context);
			}
		}

		public void displayImage(Bitmap bitmap) {
			obtainMessage(DISPLAY_IMAGE, bitmap).sendToTarget();
		}

		@Override
		public void handleMessage(Message msg) {
			ImageView imageView = imageViewRef.get();
			Activity activity = activityRef.get();
			ProgressBar pb = pbRef.get();
			// Drops the update once the activity is gone or finishing.
			if (activity == null || activity.isFinishing()) {
				return;
			}
			switch (msg.what) {
			case DISPLAY_IMAGE:
				if (imageView != null && msg.obj != null && (msg.obj instanceof Bitmap)) {
					Bitmap bitmap = (Bitmap) msg.obj;
					imageView.setImageBitmap(bitmap);
					if (pb != null) {
						pb.setVisibility(View.INVISIBLE);
					}
				}
				break;
			}
		}
	}
}
