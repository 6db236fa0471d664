/*
 * Loads product page, layer and plain images, either from a cache file whose path comes from the
 * image URL or by queueing a download. The public loadImage overloads build the URL through
 * ProductManager and decide whether the cached file may be used: isNeedDownload compares the cache
 * file's recorded creation time with the content's last-change time. When the cache cannot be
 * used, the request goes to downloadImage. That method keys requests in mPendingRequests and, for
 * a key already pending, adds the new listeners to the existing request instead of starting
 * another task. One static lock guards that table, listener merging and the freshness check, and
 * init must run before any download because it creates the executors and tables.
 */
package com.ralrilin.kodakmomentslib.util.productloader;

import android.app.Activity;
import android.util.Log;

import com.ralrilin.kodakmomentslib.AppManager;
import com.ralrilin.kodakmomentslib.bean.ProductContentLocalInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.product.Layer;
import com.ralrilin.kodakmomentslib.culumus.bean.product.Page;
import com.ralrilin.kodakmomentslib.interfaces.IProductImageContent;
import com.ralrilin.kodakmomentslib.manager.ProductManager;
import com.ralrilin.kodakmomentslib.util.productloader.ImageLoadRequest.Builder;
import com.ralrilin.kodakmomentslib.util.productloader.ImageLoadRequest.OnResponseListener;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProductContentLoader {

	private static final String TAG = "ProductContentLoader";
	
	/**
	 * The type picks the executor a download is submitted to; any value other than TYPE_LAYER or
	 * TYPE_PAGE goes to the normal-image pool.
	 */
	public static final int TYPE_PAGE      = 1;
	public static final int TYPE_LAYER     = 2;
	public static final int TYPE_NORMAL_IMAGE = 3;
	
	/**
	 * The page pool has five threads and the layer and normal-image pools two each; all three stay
	 * null until init runs.
	 */
	private ExecutorService mExecutorForPage;
	private ExecutorService mExecutorForLayer;
	
	private ExecutorService mExecutorForNormalImage;
	
	/**
	 * Holds the first request seen for each request key, so later requests with that key attach
	 * their listeners to it rather than being submitted again.
	 */
	private Hashtable<String, ImageLoadRequest> mPendingRequests;
	
	private static ProductContentLoader sInstance;
	
	private Hashtable<String, LoadImageTask> mRunningTasks;
	
	/**
	 * One lock shared by downloadImage, mergeRequest and isNeedDownload; getSyncKey exposes it so
	 * other classes can hold the same monitor.
	 */
	private static Object mSyncKey = new Object();
	
	/**
	 * Creates the single instance on first use; downloads need init to have been called on it
	 * first.
	 */
	public static ProductContentLoader getInstance() {
		
		if (sInstance == null) {
			sInstance = new ProductContentLoader();
		}
		return sInstance;
	}
	
	private ProductContentLoader() {
	}
	
	/**
	 * Each call creates new pools and empty tables, so requests recorded before a later call are
	 * no longer found by the duplicate-key check.
	 */
	public void init() {
		
		mExecutorForPage = Executors.newFixedThreadPool(5);
		mExecutorForLayer = Executors.newFixedThreadPool(2);
		mExecutorForNormalImage = Executors.newFixedThreadPool(2);
		
		mPendingRequests = new Hashtable<String, ImageLoadRequest>();
		mRunningTasks = new Hashtable<String, LoadImageTask>();
	}
	
	private static ImageLoadRequest createRequest(String contentId, String url, OnResponseListener onResponseListener) {
		
		Builder b = generateRequestBuilder(contentId, url);
		b.setOnResponseListener(onResponseListener);
		ImageLoadRequest request = b.build();
		
		return request;
	}
	
	/**
	 * A null or empty contentId is replaced by a random UUID. The destination path depends only on
	 * the URL, so requests for the same URL share one cache file.
	 */
	private static Builder generateRequestBuilder(String contentId, String url) {
		
		if (null == contentId || contentId.length() == 0) {
			contentId = UUID.randomUUID().toString();
		}
		
		Builder b = new Builder(contentId, url, ProductLoaderFileUtils.getDesFilePath(url));
		
		return b;
	}
	
	/**
	 * Turns the original URL into a sized URL with maxW and maxH, then hands it to the public
	 * overload with the caller's cache flag.
	 */
	private void loadImage(int type, String contentId, String originalImageUrl, int maxW, int maxH, final OnResponseListener onResponseListener, boolean canUseCached) {
		
		String url = ProductManager.getInstance().getContentUrl(originalImageUrl, maxW, maxH);
		
		loadImage(type, contentId, url, onResponseListener, canUseCached);
	}
	
	/**
	 * The cache flag is worked out against the sized URL, because that is the URL whose cache file
	 * the later overload checks; the sized URL is then computed again there.
	 */
	private void loadImage(int type, String contentId, String originalImageUrl, int maxW, int maxH, final OnResponseListener onResponseListener) {
		
		String url = ProductManager.getInstance().getContentUrl(originalImageUrl, maxW, maxH);
		
		loadImage(type, contentId, originalImageUrl, maxW, maxH, onResponseListener, !isNeedDownload(contentId, url));
	}
	
	// 下载content image, 忽略缓存
	private void downloadImage(int type, String contentId, String url, OnResponseListener onResponseListener) {
		
		// Passes through the same duplicate-key check as every other download, so an identical
		// pending request only gains this listener.
		ImageLoadRequest request = createRequest(contentId, url, onResponseListener);
		
		downloadImage(type, request);
	}
	
	/**
	 * 下载，若存在cached，返回cached
	 */
	public void loadImage(int type, String contentId, String imageUrl, final OnResponseListener onResponseListener, boolean canUseCached) {
		
		ImageLoadRequest request = createRequest(contentId, imageUrl, onResponseListener);
		
		boolean canCached = canUseCached;
		
		Log.d(TAG, imageUrl+" canUseCached:"+canCached);
		// Cache is used only if the flag allows it and a file exists at the URL's destination
		// path; otherwise the image is downloaded.
		if (canCached && containsCachedImageFile(imageUrl)) {
			Log.d(TAG, "use cached image for "+request.getImageUri());
			ImageLoadResponse response = new ImageLoadResponse(request, true);
			// On a cache hit the primary listener runs synchronously on the calling thread,
			// followed by any extra listeners, all with the same response object.
			onResponseListener.onResponsed(response);
			
			if (response.getRequest().getOtherOnReponseListeners().size() > 0) {
				for (OnResponseListener l : response.getRequest().getOtherOnReponseListeners()) {
					l.onResponsed(response);
				}
			}
		} else {
			Log.d(TAG, "download image"+request.getImageUri());
			downloadImage(type, request);
		}
		
	}
	
	public void loadImage(int type, String contentId, String imageUrl, final OnResponseListener onResponseListener) {
		
		// The cache flag is derived from the freshness check on this exact URL, with no resizing
		// applied.
		loadImage(type, contentId, imageUrl, onResponseListener, !isNeedDownload(contentId, imageUrl));
	}
	
	public void loadImage(Layer layer, int maxW, int maxH, final OnResponseListener layerOnResponseListener) {
		
		// The layer URL comes from contentBaseURI plus contentId, and the sizes are applied
		// afterwards in the private overload.
		String imageUrl = ProductManager.getInstance().getContentUrl(layer.contentBaseURI, layer.contentId);
		
		loadImage(TYPE_LAYER, layer.contentId, imageUrl, maxW, maxH, layerOnResponseListener);
	}
	
	public void loadImage(Layer layer, final OnResponseListener layerOnResponseListener) {
		
		loadImage(layer, 0, 0, layerOnResponseListener);
	}
	
	public void loadImage(Page page, final OnResponseListener pageOnResponseListener) {
		
		loadImage(page, 0, 0, pageOnResponseListener);
	}
	
	public void loadImage(Page page, final OnResponseListener onResponseListener, boolean isPreview) {
		
		String imageUrl = null;
		// Preview pages use the plain content URL, while non-preview pages use the
		// content-with-text URL; both pass 0 for the sizes.
		if (isPreview) {
			imageUrl = ProductManager.getInstance().getContentUrl(page.baseURI, page.id);
		} else {
			imageUrl = ProductManager.getInstance().getContentWithTextUrl(page.baseURI, page.id);
		}
		
		loadImage(TYPE_PAGE, page.id, imageUrl, 0, 0, onResponseListener);
	}
	
	public void loadImage(Page page, int maxW, int maxH, final OnResponseListener onResponseListener) {
		
		String imageUrl = ProductManager.getInstance().getContentUrl(page.baseURI, page.id);
		
		loadImage(TYPE_PAGE, page.id, imageUrl, maxW, maxH, onResponseListener);
	}
	
	/**
	 * @param style query string appended to the page content url
	 */
	public void loadImage(Page page, String style, final OnResponseListener onResponseListener) {
		
		String imageUrl = ProductManager.getInstance().getContentUrl(page.baseURI, page.id);
		// The style is appended after '?', so style "w=200" turns U into U?w=200. The freshness
		// check and the cache file both use this styled URL.
		if (null != style && style.length() > 0) {
			imageUrl = imageUrl + "?"+style;
		}
		loadImage(TYPE_PAGE, page.id, imageUrl, onResponseListener);
	}
	
	/**
	 * The caller's cache flag is used as given, and isNeedDownload is skipped.
	 */
	public void loadImage(Page page, int maxW, int maxH, final OnResponseListener onResponseListener, boolean canUseCached) {
		
		String imageUrl = ProductManager.getInstance().getContentUrl(page.baseURI, page.id);
		
		loadImage(TYPE_PAGE, page.id, imageUrl, maxW, maxH, onResponseListener, canUseCached);
	}
	
	public void loadImage(String imageUrl, final OnResponseListener onResponseListener, boolean canUseCached) {
		
		// No contentId is passed, so the request later gets a random UUID as its id.
		loadImage(TYPE_NORMAL_IMAGE, null, imageUrl, 0, 0, onResponseListener, canUseCached);
	}
	
	public void loadImage(String imageUrl, final OnResponseListener onResponseListener) {
		
		// Plain images always allow the cache, so an existing file is reused regardless of its
		// age.
		loadImage(TYPE_NORMAL_IMAGE, null, imageUrl, 0, 0, onResponseListener, true);
	}
	
	public void downloadImage(int type, ImageLoadRequest request) {
		
		// The lookup and the put happen under one lock, so two callers with the same key cannot
		// both submit a task.
		synchronized (getSyncKey()) {
			
			ImageLoadRequest oldRequest = mPendingRequests.get(request.getKey());
			if (null != oldRequest) {
				Log.d(TAG, "already has same key request, merge callback "+request.getKey());
				mergeRequest(request, oldRequest);
			} else {
				
				Log.d(TAG, "new request, ready download "+request.getKey());
				
				mPendingRequests.put(request.getKey(), request);
				
				LoadImageTask task = new LoadImageTask(request);
				if (type == TYPE_LAYER) {
					mExecutorForLayer.submit(task);
				} else if (type == TYPE_PAGE) {
					mExecutorForPage.submit(task);
				} else {
					mExecutorForNormalImage.submit(task);
				}
			}
		}
		
	}
	
	public void mergeRequest(ImageLoadRequest requestFor, ImageLoadRequest requestTo) {
		
		// Java monitors are reentrant, so downloadImage can call this while already holding the
		// same lock.
		synchronized (getSyncKey()) {
			
			if (null != requestFor && null != requestTo) {
				// requestTo gains requestFor's primary listener and then each of its extra
				// listeners; when either request is null, nothing is merged.
				requestTo.addOtherOnResponseListener(requestFor.getOnResponseListener());
				if (null != requestFor.getOtherOnReponseListeners()) {
					for (OnResponseListener l : requestFor.getOtherOnReponseListeners()) {
						requestTo.addOtherOnResponseListener(l);
					}
				}
			}
		}
	}
	
	public void downloadLayerImage(Layer layer, int maxW, int maxH, final OnResponseListener onResponseListener) {
		// The sizes go straight into a single getContentUrl call, and the cache check is bypassed,
		// so a task is submitted unless the same key is already pending.
		String url = ProductManager.getInstance().getContentUrl(layer.contentBaseURI, layer.contentId, maxW, maxH);
		
		downloadImage(TYPE_LAYER, layer.contentId, url, onResponseListener);
	}
	
	
	public void downloadLayerImage(Layer layer, final OnResponseListener onResponseListener) {

		downloadLayerImage(layer, 0, 0, onResponseListener);
	}

	public void downloadPageImage(Page page, int maxW, int maxH, final OnResponseListener onResponseListener) {
		String url = ProductManager.getInstance().getContentUrl(page.baseURI, page.id, maxW, maxH);
		
		downloadImage(TYPE_PAGE, page.id, url, onResponseListener);
	}
	
	
	public void downloadPageImage(Page page, final OnResponseListener onResponseListener) {
		
		downloadPageImage(page, 0, 0, onResponseListener);
	}
	
	public Map<String, ImageLoadRequest> getPendingRequests() {
		// Returns the table itself, so changes made by callers affect downloadImage's
		// duplicate-key check.
		return mPendingRequests;
	}
	
	public Map<String, LoadImageTask> getRunningTasks() {
		return mRunningTasks;
	}
	
	public static Object getSyncKey(){
		return mSyncKey;
	}

	/**
	 * 图片是否需要更新，true:需要更新
	 */
	public static boolean isNeedDownload(String contentId, String url) {
		// A result of false means keep the cache. For example, with a change time of 1000, a
		// recorded creation time of 1500 gives false, while 800 or a missing log (0) gives true.
		// If the change time is 0, meaning the content has no local info, the result is false
		// whatever the cache holds.
		synchronized (getSyncKey()) {
			boolean isNeedDownload = true;

			long latestNeedRefreshTime = getLatestTimeForImageChanged(contentId);

			if (latestNeedRefreshTime > 0) {
				long createTime = ProductLoaderFileUtils.getCacheFileCreateTime(url);

				if (createTime > latestNeedRefreshTime) {
					isNeedDownload = false;
				}
			} else {
				// 在linked saved info中查不到，表明info已不存在，无需下载
				isNeedDownload = false;
			}

			return isNeedDownload;
		}
	}
	
	public static long getLatestTimeForImageChanged(String contentId) {

		ProductContentLocalInfo info = ProductManager.getInstance().getContentLocalInfoSet().get(contentId);

		// Stays 0 when there is no info for the contentId or the info does not implement
		// IProductImageContent.
		long latestNeedRefreshTime = 0;
		if (null != info && info instanceof IProductImageContent) {
			IProductImageContent imageContent = (IProductImageContent) info;
			latestNeedRefreshTime = imageContent.getLatestTimeForImageChanged();
		}

		return latestNeedRefreshTime;
	}
	
	/**
	 * 同步下载图片
	 */
	public static ImageLoadResponse downloadSync(String contentId, String url) {
		
		// No listener is set, and the request is never put in mPendingRequests.
		Builder b = generateRequestBuilder(contentId, url);
		
		ImageLoadRequest request = b.build();
		
		LoadImageTask task = new LoadImageTask(request);
		
		// Runs the task on the calling thread rather than through an executor, so the caller waits
		// for its result.
		return task.call();
	}
	
	public static void runInUIThread(Runnable action) {
		Activity a = AppManager.getInstance().currentActivity();
		// If there is no current activity, the action is dropped without running.
		if (null != a) {
			a.runOnUiThread(action);
		}
	}
	
	public static File getCachedImageFile(String url) {
		String desPath = ProductLoaderFileUtils.getDesFilePath(url);
		File file = new File(desPath);
		
		// A missing file is reported as null, which containsCachedImageFile turns into false.
		if (!file.exists()) {
			file = null;
		}
		
		return file;
	}
	
	public static boolean containsCachedImageFile(String url) {
		return (getCachedImageFile(url) != null);
	}
}
