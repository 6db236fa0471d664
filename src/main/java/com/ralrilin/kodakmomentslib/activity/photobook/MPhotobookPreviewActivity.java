/*
 * Shows the photobook held by PhotobookManager in three portrait views (book, single page and
 * spreads) and two landscape previews, and hosts the tools for editing images, backgrounds, titles
 * and page order. Every switch between views and edit trays goes through enterMode, which
 * remembers the previous mode so that back presses, rotation and the background tray can return to
 * it. Edits run on background tasks or on PhotobookEditThread with the shared handler. Their
 * results come back through afterEditPhotobook and the notifyPhotobookChanged/notifyPageChanged
 * family, which update ProductManager's local info set, drop cached page bitmaps and push the
 * change to each view. Two id-keyed weak-reference bitmap caches are shared by all page views, and
 * a broadcast receiver refreshes pages whose images finish uploading.
 */
package com.ralrilin.kodakmomentslib.activity.photobook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.AppManager;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.home.MMainActivity;
import com.ralrilin.kodakmomentslib.activity.imageselection.MImageSelectionMainActivity;
import com.ralrilin.kodakmomentslib.adapter.mobile.GalleryAdapter;
import com.ralrilin.kodakmomentslib.adapter.mobile.GalleryCollageEditBgAdapter;
import com.ralrilin.kodakmomentslib.adapter.mobile.GalleryCollageEditThemesAdapter;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.ProductContentLocalInfoSet;
import com.ralrilin.kodakmomentslib.bean.ProductLayerLocalInfo;
import com.ralrilin.kodakmomentslib.bean.items.PhotobookItem;
import com.ralrilin.kodakmomentslib.culumus.bean.content.Theme;
import com.ralrilin.kodakmomentslib.culumus.bean.content.ThemeResults;
import com.ralrilin.kodakmomentslib.culumus.bean.imageedit.ColorEffect;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.Photobook;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.PhotobookLayer;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.PhotobookPage;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.handler.PhotobookEditHandler;
import com.ralrilin.kodakmomentslib.interfaces.GalleryGestureMonitor;
import com.ralrilin.kodakmomentslib.manager.PhotobookManager;
import com.ralrilin.kodakmomentslib.manager.ProductManager;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.thread.CheckStoreValidTask;
import com.ralrilin.kodakmomentslib.thread.collage.SetBackgroundFormThemeTask;
import com.ralrilin.kodakmomentslib.thread.collage.SetBackgroundImageTask;
import com.ralrilin.kodakmomentslib.thread.collage.SetBackgroundUserTintTask;
import com.ralrilin.kodakmomentslib.thread.photobook.PBChangeTitlePageImageTask;
import com.ralrilin.kodakmomentslib.thread.photobook.PBCopyImageToTitlePageTask;
import com.ralrilin.kodakmomentslib.thread.photobook.PBInsertPageWithImagesTask;
import com.ralrilin.kodakmomentslib.thread.photobook.PBMovePhotobookPageTask;
import com.ralrilin.kodakmomentslib.thread.photobook.PhotobookEditThread;
import com.ralrilin.kodakmomentslib.util.CollageEditBackgroundColors;
import com.ralrilin.kodakmomentslib.util.ColorRgb;
import com.ralrilin.kodakmomentslib.util.ConnectionUtil;
import com.ralrilin.kodakmomentslib.util.ImageUtil;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.util.Log;
import com.ralrilin.kodakmomentslib.util.productloader.ImageLoadRequest;
import com.ralrilin.kodakmomentslib.util.productloader.ImageLoadResponse;
import com.ralrilin.kodakmomentslib.util.productloader.ProductContentLoader;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.KMTabWidget;
import com.ralrilin.kodakmomentslib.widget.ToolTipView;
import com.ralrilin.kodakmomentslib.widget.mobile.GeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;
import com.ralrilin.kodakmomentslib.widget.mobile.PBPageMainView;
import com.ralrilin.kodakmomentslib.widget.mobile.PBPageView;
import com.ralrilin.kodakmomentslib.widget.mobile.PhotobookEditLayer;
import com.ralrilin.kodakmomentslib.widget.mobile.PhotobookLandscapePreview;
import com.ralrilin.kodakmomentslib.widget.mobile.PhotobookSpreadsAndBookView;
import com.ralrilin.kodakmomentslib.widget.mobile.SignUpOrNotErrorDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Activity for previewing and editing the current photobook; all state it shows is read from
 * PhotobookManager on each access instead of being copied into fields.
 */
public class MPhotobookPreviewActivity extends BasePhotobookPreviewActivity {
	private final String TAG = getClass().getSimpleName();
	/**
	 * mCurrentMode always holds one of these values; BOOK, PAGE and SPREADS match the three tabs,
	 * the EDIT_* values open trays over the page view, and the LANDSCAPE_* values are chosen only
	 * by onConfigurationChanged.
	 */
	public enum PreviewMode {
		BOOK, PAGE, SPREADS, EDIT_IMAGE, EDIT_BACKGROUND, EDIT_COLOR_EFFECT, LANDSCAPE_PREVIEW, LANDSCAPE_PAGE_PREVIEW
	}
	
	/**
	 * Request codes handled by onActivityResult; each started activity returns to one branch
	 * there.
	 */
	public static final int REQUEST_CODE_EDIT_TITLE = 101;
	public static final int REQUEST_CODE_ADD_IMAGE = 102;
	public static final int REQUEST_CODE_CHANGE_TITLE_PAGE_IMAGE = 103;
	/**
	 * Extra the title editor returns to name the page whose content must be refreshed.
	 */
	public static final String INTENT_KEY_UPDATE_PAGE_ID = "intent_key_update_page_id";

	/**
	 * Tab indexes of vTabWidget; the tab listener maps them to modes and enterMode maps modes
	 * back, so the two must stay in the same order.
	 */
	private static final int TAB_POSITION_BOOK = 0;
	private static final int TAB_POSITION_PAGE = 1;
	private static final int TAB_POSITION_SPREADS = 2;

	private MActionBar vActionBar;
	private KMTabWidget vTabWidget;

	private PBPageMainView vPhotobookMainView;
	private PhotobookSpreadsAndBookView vPhotobookBookView;
	private PhotobookSpreadsAndBookView vPhotobookSpreadsView;

	private Gallery vPhotobookEditBgColorSelect;
	private RelativeLayout vRlBgTheme;
	private Gallery vPhotobookEditBgPictureSelect;
	private Gallery colorEffectGallery;
	private TextView colorEffectName;
	private PhotobookEditLayer vPhotobookEditLayer;
	private ImageView vImgLandscapePagePreview;

	private ImageButton vBtnPhotobookEditEdit;
	private ImageButton vBtnPhotobookEditBackground;
	private ImageButton vBtnPhotobookEditText;
	private ImageButton vBtnPhotobookEditAddImage;

	private ImageButton vBtnPhotobookEditPhotoTrayCheck;
	private ImageButton vBtnPhotobookEditBackgroundCheck;
	private ImageButton vBtnPhotobookEditColorEffectCheck;

	private LinearLayout vLineLyEditTray;
	private LinearLayout vLineLyEditPhotoTray;
	private LinearLayout vLineLyEditColorEffectTray;
	private LinearLayout vLineLyEditBackgroundTray;

	private ImageButton vBtnPhotobookEditPhotoDelete;
	private ImageButton vBtnPhotobookEditPhotoRotate;
	private ImageButton vBtnPhotobookEditPhotoFit;
	private ImageButton vBtnPhotobookEditPhotoRedEye;
	private ImageButton vBtnPhotobookEditPhotoFilters;
	private ImageButton vBtnPhotobookEditPhotoEnhance;
		
	private RelativeLayout vRelaLyLandscapePreviewContainer;
	private PhotobookLandscapePreview vPhotobookLandscapePreview;

	private RelativeLayout vRelaLyBottombtnsContainer;
	/**
	 * Measured once by the global layout listener in onCreate and used to size the EDIT_IMAGE zoom
	 * animation; it stays 0 until the first layout pass.
	 */
	private int mBottombtnsContainerHeight;
	/**
	 * Static so every instance shares one map; onCreate resets every key to "no", edits set keys
	 * to "yes", and the whole map is sent as the "EDIT PB" analytics event when Buy is pressed.
	 */
	public static HashMap<String, String> localyticsEditValues;
	

	private PreviewMode mCurrentMode;
	/**
	 * Set by enterMode on every real mode change; rotation back to portrait and the
	 * EDIT_IMAGE/EDIT_BACKGROUND branches read it.
	 */
	private PreviewMode mPreviousMode;
	/**
	 * The last portrait mode seen before EDIT_BACKGROUND, so the background check button can
	 * return there even after a landscape round trip in between.
	 */
	private PreviewMode mPreviousPortraitModeForBackground;

	/**
	 * Ensures the image-count tip after adding a picture is shown at most once per activity
	 * instance.
	 */
	private boolean mHasAddImageTipsShown;
	private boolean mIsFromShoppingCart;

	/**
	 * Page bitmaps keyed by page id and held weakly, so a lookup can return null once the bitmap
	 * is reclaimed; the same map instances are handed to the views in initPhotobook, and entries
	 * are removed when a page needs re-downloading.
	 */
	private HashMap<String, WeakReference<Bitmap>> mPagesThumbnailCache;
	private HashMap<String, WeakReference<Bitmap>> mPagesImageCache;

	/**
	 * Page the user is focused on; kept in step with the page view by setCurrentPage and replaced
	 * by updateDataWhenPageChanged when a newer copy with the same id arrives.
	 */
	private PhotobookPage mCurrentPage;
	/**
	 * Layer open in the image editor; each PhotobookEditThread is given this layer.
	 */
	private PhotobookLayer mCurrentLayer;

	private UploadImageReceiver mUploadImageReceiver;

	private Thread mGalleryStateThread;
	private GalleryAdapter mAdapter;
	private GalleryCollageEditBgAdapter mBgAdapter;
	private PhotobookEditHandler handler;
	private GalleryCollageEditThemesAdapter mThemeAdapter;

	protected List<ColorEffect> colorEffects;

	private CollageEditBackgroundColors mBgColors;
	private List<Theme.BackGround> mListThemeBg;
	private List<PhotoInfo> mBackgroundPhotos;
	/**
	 * Backing list of the background picture gallery: theme backgrounds first, then the user's
	 * background photos; indexes below mlengthThemeBg are theme entries.
	 */
	private List<Object> mList = new ArrayList<Object>();
	private ToolTipView mToolTipView;

	private int mlengthThemeBg = 0;
	private int colorEffectPosition;

	/**
	 * Local edit state of the layer being edited, loaded when entering EDIT_IMAGE and replaced by
	 * afterEditPhotobook; updateEditButton and the color effect gallery read it, so EDIT_IMAGE
	 * must be entered before either runs.
	 */
	private ProductLayerLocalInfo productContentLocalInfo = null;
	
	/**
	 * Set true when an edit thread was started with the edit layer's current ROI, so the photo
	 * tray check does not send that ROI a second time; the check resets it.
	 */
	private boolean isCrop = false;
	/**
	 * Set after a user photo becomes the background; while true, the next theme choice is sent
	 * even if its id equals the photobook's themeBackground.
	 */
	private boolean isSetBackgroundTheme = false;
	
	/******************************************************* Management of Activity Life Cycle *******************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before initData, because initData hands the looked-up views their
		// data and binds gallery adapters; setEvents then attaches listeners to those same views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_m_photobook_preview);
		initViews();
		initData(savedInstanceState);
		setEvents();
		initLocalyticsEditValues();

		// mCurrentMode is still null here, so this call counts as a change and runs the full
		// SPREADS setup, including tab selection and the first-run tooltip.
		enterMode(PreviewMode.SPREADS);
		registerUploadImageReceiver();

		//use globalLayoutListener listen to button layout,when generate layout change,remove listener.
		ViewTreeObserver vto = vRelaLyBottombtnsContainer.getViewTreeObserver(); 
		// getHeight is 0 until the container has been laid out, so the height is read on the first
		// global layout and the listener removes itself so later layouts cannot overwrite it.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
		    @Override 
		    public void onGlobalLayout() { 
		      mBottombtnsContainerHeight = vRelaLyBottombtnsContainer.getHeight();
		      ViewTreeObserver obs = vRelaLyBottombtnsContainer.getViewTreeObserver(); 
		      obs.removeOnGlobalLayoutListener(this); 
		    } 
		});
	}
	
	/**
	 * Creates a new map each time, so flags from an earlier instance of this activity are
	 * discarded.
	 */
	private void initLocalyticsEditValues() {
		localyticsEditValues=new HashMap<String, String>();
		localyticsEditValues.put("Add picture", "no");
		localyticsEditValues.put("Delete", "no");
		localyticsEditValues.put("Rotate", "no");
		localyticsEditValues.put("Crop", "no");
		localyticsEditValues.put("Fit/fill", "no");
		localyticsEditValues.put("Red eye", "no");
		localyticsEditValues.put("Filter", "no");
		localyticsEditValues.put("Enhance", "no");
		localyticsEditValues.put("Backgrounds changed", "no");
		localyticsEditValues.put("Title updated", "no");
	}

	/**
	 * Non-OK results are ignored, leaving the photobook unchanged when the user cancels a picker
	 * or the title editor.
	 */
	@Override
	protected void onActivityResult(int requestCode, final int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_EDIT_TITLE) {

				// The returned id is matched against the current pages; if none matches, nothing
				// is refreshed.
				String pageId = data.getStringExtra(INTENT_KEY_UPDATE_PAGE_ID);
				for (PhotobookPage page : getCurrentPhotobook().pages) {
					if (page.id.equals(pageId)) {
						notifyPageChanged(page);
						break;
					}
				}
			} else if (requestCode == REQUEST_CODE_ADD_IMAGE) {
				// The picker is started in single-select mode, so one photo arrives; it is wrapped
				// in a list because the insert task takes several images, together with the
				// current page id.
				PhotoInfo photo = (PhotoInfo) data
						.getSerializableExtra("RESULT_DATA_PHOTO");
				List<PhotoInfo> list = new ArrayList<PhotoInfo>(1);
				list.add(photo);

				new PBInsertPageWithImagesTask(
						MPhotobookPreviewActivity.this,
						getCurrentPhotobookItem(),
						getCurrentPage().id, list) {
							@Override
							protected void onSucceed(Photobook photobook, PhotobookPage addedPage) {
								localyticsEditValues.put("Add picture", "yes");
				                // needReDownload is false, so cached bitmaps of unchanged pages
				                // are kept; the new page still loads because it has no cache entry
				                // yet.
				                notifyPhotobookChanged(photobook, false);
				                updateBackgroundImagesGallery();
				                if (addedPage != null) {
				                	// flipToPage only moves the view when in PAGE mode and the
				                	// added page differs from the focused one.
				                	flipToPage(addedPage);
				                }

				                if (!mHasAddImageTipsShown) {
				                	mHasAddImageTipsShown = true;
				                	// Each count is lowered by the item's image adjustment before
				                	// display; for example 25 image layers, adjustment 1, max 101
				                	// and ideal 21 give "24 selected, 20 to 100".
				                	int imagesSelected = PhotobookManager.getInstance().getImageLayers(getCurrentPhotobook()).size() - getCurrentPhotobookItem().getImageadjustment();
				                	int max = getCurrentPhotobook().maxNumberOfImages - getCurrentPhotobookItem().getImageadjustment();
				                	int min = getCurrentPhotobook().idealNumberOfImagesPerBaseBook - getCurrentPhotobookItem().getImageadjustment();
				                	String message = getResources().getString(R.string.Photobook_SelectTip, imagesSelected, min, max);
				                	new GeneralAlertDialogFragment(MPhotobookPreviewActivity.this, true).setMessage(message).setPositiveButton(R.string.Common_OK, null).show(getSupportFragmentManager(), "Photobook_SelectTip");
				                }
							}

							@Override
							protected void onFailed(WebAPIException e) {
			                    e.handleException(MPhotobookPreviewActivity.this);
							}
						}.executeOnExecutor(Executors.newCachedThreadPool());
			} else if (requestCode == REQUEST_CODE_CHANGE_TITLE_PAGE_IMAGE) {
				PhotobookPage page = getCurrentPage();
				PhotoInfo photo = (PhotoInfo) data
						.getSerializableExtra("RESULT_DATA_PHOTO");
				// The picker can also be opened from a non-title page, so the image is always
				// applied to the photobook's title page.
				if (!PhotobookManager.getInstance().isTitlePage(page)) {
					page = PhotobookManager.getInstance().getTitlePage(
							getCurrentPhotobook());
				}
				new PBChangeTitlePageImageTask(MPhotobookPreviewActivity.this,
						getCurrentPhotobookItem(), page, photo) {
					@Override
					protected void onSucceed(PhotobookPage page) {
						localyticsEditValues.put("Title updated", "yes");
						notifyPageChanged(page);
						updateBackgroundImagesGallery();
					}

					@Override
					protected void onFailed(WebAPIException e, PhotobookPage page) {
                        // The task may have changed the page before failing, so a returned page is
                        // still redrawn before the error is handled.
                        if (page != null) {
                        	notifyPageChanged(page);
                        }
						e.handleException(MPhotobookPreviewActivity.this);
					}
				}.executeOnExecutor(Executors.newCachedThreadPool());
			}
		}
	}

	/**
	 * Initializes the controls in the layout
	 */
	public void initViews()
	{
		vActionBar = (MActionBar) findViewById(R.id.actionbar);
        vTabWidget = (KMTabWidget) findViewById(R.id.tab_titles);
        vRelaLyBottombtnsContainer = (RelativeLayout)findViewById(R.id.relaLy_bottom_buttons_container);
                
		vLineLyEditTray = (LinearLayout)findViewById(R.id.linely_photobook_edit_tray);		
		vLineLyEditPhotoTray = (LinearLayout)findViewById(R.id.lineLy_photobook_edit_photo_tray);		
		vLineLyEditColorEffectTray = (LinearLayout)findViewById(R.id.lineLy_photobook_edit_color_effect_tray);
		vLineLyEditBackgroundTray = (LinearLayout)findViewById(R.id.linely_photobook_edit_bg_select_tray);

		vPhotobookMainView = (PBPageMainView) findViewById(R.id.photobook_main_view);
		vPhotobookBookView = (PhotobookSpreadsAndBookView) findViewById(R.id.photobook_book_view);
		vPhotobookSpreadsView = (PhotobookSpreadsAndBookView) findViewById(R.id.photobook_spreads_view);
		vPhotobookLandscapePreview = (PhotobookLandscapePreview) findViewById(R.id.view_landscape_preview);
		vBtnPhotobookEditEdit = (ImageButton) findViewById(R.id.btn_photobook_edit_edit);
		vBtnPhotobookEditBackground = (ImageButton) findViewById(R.id.btn_photobook_edit_background);
		vBtnPhotobookEditText = (ImageButton) findViewById(R.id.btn_photobook_edit_text);
		vBtnPhotobookEditAddImage = (ImageButton) findViewById(R.id.btn_photobook_edit_add_image);
		vBtnPhotobookEditPhotoTrayCheck = (ImageButton) findViewById(R.id.btn_photobook_edit_photo_tray_chk);
		vBtnPhotobookEditPhotoDelete = (ImageButton) findViewById(R.id.btn_photobook_photo_edit_delete);
		vBtnPhotobookEditPhotoRotate = (ImageButton) findViewById(R.id.btn_photobook_photo_edit_rotate);
		vBtnPhotobookEditPhotoFit = (ImageButton) findViewById(R.id.btn_photobook_photo_edit_fit);		
		vBtnPhotobookEditPhotoRedEye = (ImageButton) findViewById(R.id.btn_photobook_photo_edit_redeye);
		vBtnPhotobookEditPhotoFilters = (ImageButton) findViewById(R.id.btn_photobook_photo_edit_filters);
		vBtnPhotobookEditPhotoEnhance = (ImageButton) findViewById(R.id.btn_photobook_photo_edit_enhance);
		vBtnPhotobookEditBackgroundCheck = (ImageButton) findViewById(R.id.btn_photobook_edit_bg_select_tray_chk);
		vBtnPhotobookEditColorEffectCheck = (ImageButton) findViewById(R.id.btn_photobook_edit_color_effect_tray_chk);
		vRelaLyLandscapePreviewContainer = (RelativeLayout) findViewById(R.id.relaLy_landscape_preview);
		vPhotobookEditLayer = (PhotobookEditLayer) findViewById(R.id.edit_layer);
		vImgLandscapePagePreview = (ImageView) findViewById(R.id.img_landscape_page_preview);

		colorEffectGallery = (Gallery) findViewById(R.id.btn_photobook_photo_edit_coloreffect);
		colorEffectName = (TextView) findViewById(R.id.btn_photobook_photo_color_effect_name);

		vPhotobookEditBgColorSelect = (Gallery) findViewById(R.id.photobook_edit_photobook_bgcolor_select);
		vPhotobookEditBgPictureSelect = (Gallery) findViewById(R.id.photobook_edit_photobook_bgpicture_select);
		vRlBgTheme = (RelativeLayout) findViewById(R.id.relaLy_rl_bg_theme);
	}

	/**
	 * Initialize the data needed in interface
	 */
	public void initData(Bundle savedInstanceState) {
		// The saved flag is only a default; an intent extra, when present, overrides it, and the
		// intent is still present after recreation.
		if (savedInstanceState != null) {
			mIsFromShoppingCart = savedInstanceState.getBoolean("mIsFromShoppingCart", mIsFromShoppingCart);
		}
		if (getIntent() != null){
			mIsFromShoppingCart = getIntent().getBooleanExtra("INTENT_KEY_IS_FROM_SHOPPING_CART", mIsFromShoppingCart);
		}
		
		// Caches are created before initPhotobook because the views keep the references they are
		// handed there.
		mPagesThumbnailCache = new HashMap<String, WeakReference<Bitmap>>();
		mPagesImageCache = new HashMap<String, WeakReference<Bitmap>>();

		initPhotobook();

		handler = new PhotobookEditHandler(this);
		// colorEffects must be loaded before cardBindSource builds its adapter from it.
		colorEffects = KM2Application.getInstance().getColorEffects();		
		cardBindSource();
		galleryBindSource();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("mIsFromShoppingCart", mIsFromShoppingCart);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		/*
		 * Switch the preview mode when the device's orientation changes
		 */
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if(mCurrentMode != PreviewMode.EDIT_IMAGE && mCurrentMode != PreviewMode.EDIT_COLOR_EFFECT) {
				enterMode(PreviewMode.LANDSCAPE_PREVIEW);
			}
			else {
				enterMode(PreviewMode.LANDSCAPE_PAGE_PREVIEW);
			}
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Two rotations without a portrait mode in between would leave a landscape mode here,
			// so PAGE is used instead to avoid re-entering a landscape mode while in portrait.
			if(mPreviousMode == PreviewMode.LANDSCAPE_PAGE_PREVIEW || mPreviousMode == PreviewMode.LANDSCAPE_PREVIEW) {
				Log.e(TAG, "Error Preview Mode");
				mPreviousMode = PreviewMode.PAGE;
			}
			enterMode(mPreviousMode);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on every resume, so returning to this screen marks the item as not deleted.
		getCurrentPhotobookItem().isDeleted = false;
		startUploadService();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterUploadImageReceiver();
	}

	/**
	 * One receiver object is reused; it listens only for the upload action handled by
	 * UploadImageReceiver.
	 */
	private void registerUploadImageReceiver(){
		if (mUploadImageReceiver == null) {
			mUploadImageReceiver = new UploadImageReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralrilin.kodakmomentslib.action.upload");
		registerReceiver(mUploadImageReceiver, filter);
	}

	private void unregisterUploadImageReceiver(){
		// The receiver is created in onCreate, so it is non-null here whenever onCreate completed.
		if (mUploadImageReceiver != null) {
			unregisterReceiver(mUploadImageReceiver);
		}
	}


	/**
	 * Initialize the data about photobook
	 */
	public void initPhotobook() {
		// Every page is registered in the local info set before any view renders it.
		for (PhotobookPage page : getCurrentPhotobook().pages) {
			ProductManager.getInstance().getContentLocalInfoSet().putIfNotExist(page);
		}
		// Book and spreads views share the thumbnail cache, so a thumbnail decoded by one is
		// reused by the other.
		vPhotobookBookView.setData(getCurrentPhotobookItem(), 0, mPagesThumbnailCache);
		vPhotobookSpreadsView.setData(getCurrentPhotobookItem(), 1, mPagesThumbnailCache);

		PBPageMainView.IOnPageOperation onPageOperationListener = new PBPageMainView.IOnPageOperation() {
			@Override
			public void OnPagesFlip(PhotobookPage page) {
				setCurrentPage(page);
			}

			@Override
			public void OnPageLayerClick(PBPageView pageView, PhotobookPage page, PhotobookLayer layer, RectF layerRect) {
				// Clicks on neighbouring page views are ignored; only a layer on the page in focus
				// opens the editor.
				if (pageView == vPhotobookMainView.getCurrentPageView()) {
					enterMode(PreviewMode.EDIT_IMAGE, pageView, layer);
				}
			}
		};
		vPhotobookMainView.setMpageOperationListener(onPageOperationListener);
		vPhotobookMainView.setData(getCurrentPhotobookItem(), mPagesImageCache, mPagesThumbnailCache);
		vPhotobookLandscapePreview.setData(getCurrentPhotobookItem(), mPagesImageCache, mPagesThumbnailCache);

		// The first focused page is the title page, or the first page when the photobook has no
		// title page.
		if (mCurrentPage == null) {
			PhotobookPage page = PhotobookManager.getInstance().getTitlePage(getCurrentPhotobook());
			if (page == null) {
				page = getCurrentPhotobook().pages.get(0);
			}
			setCurrentPage(page);
		}
	}

	private Photobook getCurrentPhotobook() {
		return PhotobookManager.getInstance().getCurrentPhotobookItem().getPhotobook();
	}

	private PhotobookItem getCurrentPhotobookItem() {
		return PhotobookManager.getInstance().getCurrentPhotobookItem();
	}

	private PhotobookPage getCurrentPage() {
		return mCurrentPage;
	}

	private void setCurrentPage(PhotobookPage page) {
		mCurrentPage = page;
		// The Edit button works only in PAGE mode on a page with at least one layer, because its
		// handler edits the page's first layer.
		vBtnPhotobookEditEdit.setEnabled(mCurrentMode == PreviewMode.PAGE && isPageLayerEditable(page));
	}

	private PhotobookLayer getCurrentLayer() {
		return mCurrentLayer;
	}

	private void setCurrentLayer(PhotobookLayer layer) {
		mCurrentLayer = layer;
	}

	/**
	 * ALL of the response to the control event
	 */
	public void setEvents() {
		vActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		vActionBar.setOnRightButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Analytics are recorded before the minimum-image check, so they are sent even
				// when the purchase is refused.
				KMLocalyticsUtil.recordLocalyticsEvents(MPhotobookPreviewActivity.this, "Buy");
				KMLocalyticsUtil.recordLocalyticsEvents(MPhotobookPreviewActivity.this, "EDIT PB",localyticsEditValues);
				int currentImages = PhotobookManager.getInstance().getImageLayers(getCurrentPhotobook()).size();
				if(currentImages < getCurrentPhotobook().minNumberOfImages) {
					new GeneralAlertDialogFragment(MPhotobookPreviewActivity.this,true).setMessage(R.string.collage_TooFewImages2_Title).setPositiveButton(R.string.Common_OK, null).show(getSupportFragmentManager(), "too few images");
				}
				else {
					// The item is added to the cart only once, however often Buy is pressed.
					if (!ShoppingCartManager.getInstance().getShoppingCartItems().contains(getCurrentPhotobookItem())){
						ShoppingCartManager.getInstance().getShoppingCartItems().add(getCurrentPhotobookItem());
					}

					// From the cart, the user simply returns there; otherwise the store check runs
					// only when a network is available.
					if (mIsFromShoppingCart){
						finish();
					} else {
						if (isNetworkAvaiable()){
							CheckStoreValidTask mCheckStoreTask = new CheckStoreValidTask(MPhotobookPreviewActivity.this);
							mCheckStoreTask.execute();
						} else {
							showNoNetworkDialog();
						}
					}
				}
	        }
		});


		vTabWidget.setOnItemSelectedListener(new KMTabWidget.OnItemSelectedListener() {

			@Override
			public void onItemSelected(KMTabWidget parent, int position) {
				switch(position) {
				case TAB_POSITION_BOOK:				
					enterMode(PreviewMode.BOOK);
					break;
				case TAB_POSITION_PAGE:					
					enterMode(PreviewMode.PAGE);
					break;
				case TAB_POSITION_SPREADS:					
					enterMode(PreviewMode.SPREADS);
					break;
				}
				// enterMode enables Edit for every PAGE entry, so the state is corrected here
				// against the focused page's layers.
				vBtnPhotobookEditEdit.setEnabled(mCurrentMode == PreviewMode.PAGE && isPageLayerEditable(getCurrentPage()));
			}

		});

		vBtnPhotobookEditPhotoTrayCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving the editor returns to PAGE first; the edit layer's ROI is then sent with
				// code 7 only when the layout was changed and no other edit already sent it.
				enterMode(PreviewMode.PAGE);
				ROI newROI = vPhotobookEditLayer.getProductEditImageViewROI();
				if (vPhotobookEditLayer.getEditayoutIsChange() && !isCrop) {
					new PhotobookEditThread(7,
							getCurrentPage(), getCurrentLayer(),
							MPhotobookPreviewActivity.this, handler,newROI).start();
				}
				isCrop = false;
			}
		});

		vBtnPhotobookEditBackgroundCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Returns to the portrait mode that was active before EDIT_BACKGROUND, such as
				// SPREADS after the delayed switch below.
				enterMode(mPreviousPortraitModeForBackground);

			}
		});

		vBtnPhotobookEditColorEffectCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enterMode(PreviewMode.EDIT_IMAGE);
			}
		});

		vBtnPhotobookEditEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotobookPage page = getCurrentPage();
				PBPageView pageView = vPhotobookMainView.getCurrentPageView();
				// Nothing happens on a page with no layers; otherwise the first layer is opened in
				// the editor on the current page view.
				if(isPageLayerEditable(page)) {
					PhotobookLayer layer = page.layers.get(0);
					enterMode(PreviewMode.EDIT_IMAGE, pageView, layer);
				}

			}
		});

		vBtnPhotobookEditBackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// From PAGE the app first switches to SPREADS and enters EDIT_BACKGROUND 200 ms
				// later, so mPreviousPortraitModeForBackground becomes SPREADS and the check
				// button returns to spreads, not to the page view.
				if(mCurrentMode == PreviewMode.PAGE) {
					enterMode(PreviewMode.SPREADS);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							enterMode(PreviewMode.EDIT_BACKGROUND);
						}
					},200);
				}
				else {
					enterMode(PreviewMode.EDIT_BACKGROUND);
				}
			}
		});


		vBtnPhotobookEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result comes back as REQUEST_CODE_EDIT_TITLE and refreshes the page named by
				// INTENT_KEY_UPDATE_PAGE_ID.
				Intent intent = new Intent(MPhotobookPreviewActivity.this, MPhotobookEnterTitleActivity.class);
				intent.putExtra("intent_key_modify_title", true);
				startActivityForResult(intent, REQUEST_CODE_EDIT_TITLE);
			}
		});
		vBtnPhotobookEditAddImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On the title page in PAGE mode this button replaces the title image instead of
				// inserting a new page.
				if(mCurrentMode == PreviewMode.PAGE && PhotobookManager.getInstance().isTitlePage(getCurrentPage())) {
					Intent intent = new Intent(MPhotobookPreviewActivity.this, MImageSelectionMainActivity.class);
					intent.putExtra("INTENT_KEY_SELECT_ONE", true);
					startActivityForResult(intent, REQUEST_CODE_CHANGE_TITLE_PAGE_IMAGE);
				}
				else {

					//check for Duplex filler(deal with condition of it)
					int currentPages = getCurrentPhotobook().pages.size();
		            int maxPages = getCurrentPhotobook().maxNumberOfPages;
		            boolean hasDuplex = false;
		            for (int i = 0; i < currentPages; i++) {
		                if ("DuplexFiller".equalsIgnoreCase(getCurrentPhotobook().pages.get(i).pageType)) {
		                    hasDuplex = true;
		                }
		            }

		            if (hasDuplex ? currentPages - 1 < maxPages : currentPages < maxPages) {
						Intent intent = new Intent(MPhotobookPreviewActivity.this, MImageSelectionMainActivity.class);
						intent.putExtra("INTENT_KEY_SELECT_ONE", true);
						startActivityForResult(intent, REQUEST_CODE_ADD_IMAGE);
					} else {
						GeneralAlertDialogFragment dialog = new GeneralAlertDialogFragment(MPhotobookPreviewActivity.this,true);
						dialog.setTitle(R.string.Photobook_TooManyImages_Title);
						dialog.setMessage(getResources().getString(R.string.Photobook_TooManyImages, getCurrentPhotobookItem().getEntry().proDescription.name));
						dialog.setPositiveButton(R.string.Common_OK, null);
						dialog.setCancelable(false);
						dialog.show(getSupportFragmentManager(), "Photobook_TooManyImages");
					}
				}
			}
		});

		vBtnPhotobookEditPhotoDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Deletion asks for confirmation first and requires a connection; without one the
				// sign-up error dialog is shown.
				if (ConnectionUtil.isConnected(MPhotobookPreviewActivity.this)) {
					new GeneralAlertDialogFragment(MPhotobookPreviewActivity.this, AppConstants.ActivityTheme.DARK,true)
					        .setTitle(R.string.Photobook_RemovePage_Title)
					        .setMessage(R.string.Photobook_RemovePage)
					        .setNegativeButton(R.string.Common_Cancel, null)
							.setPositiveButton(R.string.Common_OK, new BaseGeneralAlertDialogFragment.OnClickListener() {
								@Override
						        public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
									new PhotobookEditThread(1,
											getCurrentPage(), getCurrentLayer(), MPhotobookPreviewActivity.this, handler).start();
						        }
					        })
					        .show(getSupportFragmentManager(), "photobook remove picture");
				} else {
					ErrorDialog();
				}

			}
		});

		vBtnPhotobookEditPhotoRotate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each image tool follows the same pattern: when the edit layout was moved or
				// zoomed, the current ROI is sent with the edit and isCrop records that it was
				// sent.
				if(isNetworkAvaiable()) {
					if (vPhotobookEditLayer.getEditayoutIsChange()){
						isCrop = true;
						ROI newROI = vPhotobookEditLayer.getProductEditImageViewROI();
						new PhotobookEditThread(3,
								getCurrentPage(), getCurrentLayer(), MPhotobookPreviewActivity.this, handler,newROI).start();
					}else {
						isCrop = false;
						new PhotobookEditThread(3,
								getCurrentPage(), getCurrentLayer(), MPhotobookPreviewActivity.this, handler).start();
					}
				}
				else {
					ErrorDialog();
				}

			}
		});

		vBtnPhotobookEditPhotoFit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ConnectionUtil.isConnected(MPhotobookPreviewActivity.this)) {
					if (vPhotobookEditLayer.getEditayoutIsChange()){
						isCrop = true;
						ROI newROI = vPhotobookEditLayer.getProductEditImageViewROI();
						new PhotobookEditThread(2,
								getCurrentPage(), getCurrentLayer(), MPhotobookPreviewActivity.this, handler,newROI).start();
					}else {
						isCrop = false;
						new PhotobookEditThread(2,
								getCurrentPage(), getCurrentLayer(), MPhotobookPreviewActivity.this, handler).start();
					}
				} else {
					ErrorDialog();
				}
			}
		});

		vBtnPhotobookEditPhotoRedEye.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ConnectionUtil.isConnected(MPhotobookPreviewActivity.this)) {
					if (vPhotobookEditLayer.getEditayoutIsChange()){
						isCrop = true;
						ROI newROI = vPhotobookEditLayer.getProductEditImageViewROI();
						new PhotobookEditThread(4,
								getCurrentPage(), getCurrentLayer(), MPhotobookPreviewActivity.this, handler,newROI).start();
					}else {
						isCrop = false;
						new PhotobookEditThread(4,
								getCurrentPage(), getCurrentLayer(), MPhotobookPreviewActivity.this, handler).start();
					}
				} else {
					ErrorDialog();
				}

			}
		});



		vBtnPhotobookEditPhotoFilters.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the color effect tray; the filter itself is applied when the finger lifts
				// in the effect gallery.
				enterMode(PreviewMode.EDIT_COLOR_EFFECT);
			}
		});

		vBtnPhotobookEditPhotoEnhance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ConnectionUtil.isConnected(MPhotobookPreviewActivity.this)) {
					if (vPhotobookEditLayer.getEditayoutIsChange()){
						isCrop = true;
						ROI newROI = vPhotobookEditLayer.getProductEditImageViewROI();
						new PhotobookEditThread(6,
								getCurrentPage(), getCurrentLayer(), MPhotobookPreviewActivity.this, handler,newROI).start();
					}else {
						isCrop = false;
						new PhotobookEditThread(6,
								getCurrentPage(), getCurrentLayer(), MPhotobookPreviewActivity.this, handler).start();
					}
				} else {
					ErrorDialog();
				}
			}
		});

		PhotobookSpreadsAndBookView.OnPageDragListener onPageDragListener = new PhotobookSpreadsAndBookView.OnPageDragListener() {
			@Override
			public void onDrop(PhotobookSpreadsAndBookView view, PhotobookPage fromPage, PhotobookPage toPage) {
				// Dropping a page on itself does nothing; dropping onto the title page copies an
				// image instead of moving the page.
				if (!fromPage.id.equals(toPage.id)) {
					if(PhotobookManager.getInstance().isTitlePage(toPage)) {
						String imageId = null;
						// The first Image layer with a non-empty content id is used; if there is
						// none, the drop is ignored.
						for (PhotobookLayer layer : fromPage.layers) {
	                        if (layer.contentId != null && layer.contentId.length() > 0 && layer.type.equals("Image")) {
	                        	imageId = layer.contentId;
	                        	break;
	                        }
	                    }

						if (imageId != null) {
							new PBCopyImageToTitlePageTask(MPhotobookPreviewActivity.this, getCurrentPhotobookItem(), toPage, imageId) {
								@Override
								protected void onSucceed(PhotobookPage page) {
									notifyPageChanged(page);
								}
								@Override
								protected void onFailed(WebAPIException e, PhotobookPage page) {
									e.handleException(MPhotobookPreviewActivity.this);
									if (page != null) {
										notifyPageChanged(page);
									}
								}
							}.executeOnExecutor(Executors.newCachedThreadPool());
						}
					} else {
						// Any other drop moves the page on the server, and the returned photobook
						// replaces the local one without re-downloading unchanged pages.
						new PBMovePhotobookPageTask(MPhotobookPreviewActivity.this, getCurrentPhotobook().id, fromPage.id, toPage.id) {
							@Override
							protected void onSucceed(Photobook photobook) {
								notifyPhotobookChanged(photobook, false);
							}
							@Override
		                    protected void onFailed(WebAPIException e) {
								e.handleException(MPhotobookPreviewActivity.this);
							}
						}.executeOnExecutor(Executors.newCachedThreadPool());
					}
				}
			}
		};
		PhotobookSpreadsAndBookView.OnPageClickListener onPageClickListener = new PhotobookSpreadsAndBookView.OnPageClickListener() {
			@Override
			public void onClick(PhotobookSpreadsAndBookView view, PhotobookPage page, boolean isLeft, int position) {
				// Opens the clicked page in PAGE mode; the PAGE branch of enterMode reads only the
				// page, so the side and position are not used there.
				enterMode(PreviewMode.PAGE, page, isLeft, Integer.valueOf(position));
			}
		};

		vPhotobookSpreadsView.setOnPageDragListener(onPageDragListener);
		vPhotobookBookView.setOnPageDragListener(onPageDragListener);
		vPhotobookSpreadsView.setOnPageClickListener(onPageClickListener);
		vPhotobookBookView.setOnPageClickListener(onPageClickListener);

		colorEffectGallery.setOnTouchListener(new GalleryGestureMonitor(colorEffectGallery, new GalleryGestureMonitor.GallerySingleListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Updates the effect name while scrolling; the effect itself is applied only on
				// finger up.
				colorEffectName.setText(colorEffects.get(position).name);
			}

			@Override
			public void onFingerUp(int position) {
				// Only a different effect triggers work, and the local effect id is updated before
				// the connection check, so it changes even when offline.
				if (productContentLocalInfo.colorEffectId != colorEffects.get(position).id) {
					productContentLocalInfo.colorEffectId = colorEffects.get(position).id;
					if (ConnectionUtil.isConnected(MPhotobookPreviewActivity.this)) {
						if (vPhotobookEditLayer.getEditayoutIsChange()){
							isCrop = true;
							ROI newROI = vPhotobookEditLayer.getProductEditImageViewROI();
							new PhotobookEditThread(5, getCurrentPage(), getCurrentLayer(), MPhotobookPreviewActivity.this, handler,newROI).start();
						}else {
							isCrop = false;
							new PhotobookEditThread(5, getCurrentPage(), getCurrentLayer(), MPhotobookPreviewActivity.this, handler).start();
						}
					} else {
						ErrorDialog();
					}
				}
			}
		}));
	}

	private void updateEditButton() {
		// Fit/fill is available only for the two layout styles named here; pages with no layout
		// style keep it disabled.
		if (getCurrentPage().layoutStyle != null && (getCurrentPage().layoutStyle.id.equals("SuperGluFullbleedResizing") || (getCurrentPage().layoutStyle.id.equals("SuperGluSimpleLayout")))) {
			vBtnPhotobookEditPhotoFit.setEnabled(true);
		} else {
			vBtnPhotobookEditPhotoFit.setEnabled(false);
		}

		// The title page cannot be deleted, so the button is disabled and shows the other icon.
		if(PhotobookManager.getInstance().isTitlePage(getCurrentPage())) {
			vBtnPhotobookEditPhotoDelete.setEnabled(false);
			vBtnPhotobookEditPhotoDelete.setImageResource(R.drawable.icon_delete_gallery);
		}
		else {
			vBtnPhotobookEditPhotoDelete.setEnabled(true);
			vBtnPhotobookEditPhotoDelete.setImageResource(R.drawable.icon_delete_edits);
		}

		vBtnPhotobookEditPhotoEnhance.setSelected(productContentLocalInfo.isEnhanced);			
		vBtnPhotobookEditPhotoRedEye.setSelected(productContentLocalInfo.isRedEyed);
		vBtnPhotobookEditPhotoFit.setSelected(getCurrentPage().isFullBleed());
		// Both -1 and 0 mean no filter is applied, so the Filters button is shown unselected.
		if (productContentLocalInfo.colorEffectId == -1 || productContentLocalInfo.colorEffectId == 0) {
			vBtnPhotobookEditPhotoFilters.setSelected(false);
		}
		else {
			vBtnPhotobookEditPhotoFilters.setSelected(true);
		}

	}
	/**
	 * Shown by every edit action when no connection is available.
	 */
	private void ErrorDialog() {
		new SignUpOrNotErrorDialog(this, R.string.signup_or_not_dialog_sign_title, R.string.signup_or_not_dialog_sign_content).show(getSupportFragmentManager(), "signup_error");
	}
	/**
	 * Update UI after the photo operations complete
	 * 
	 * @param page
	 * @param layer
	 * @param productContentLocalInfo
	 * @param taskStatus
	 */
public void afterEditPhotobook(PhotobookPage page, PhotobookLayer layer, ProductLayerLocalInfo productContentLocalInfo, int taskStatus) {		
	// Stores the layer's updated local info first so that updateEditButton reflects the finished
	// edit.
	this.productContentLocalInfo = productContentLocalInfo;		
	updateEditButton();
	
	// 3 = rotate, 2 = fit
	if(taskStatus == 3 || taskStatus == 2) {
		enterMode(PreviewMode.PAGE);

	}
	// 1 = delete
	else  if(taskStatus == 1) {
		// After a delete the view moves to the page before the current position, clamped at 0; for
		// example, position 3 goes to index 2 and position 0 stays at 0.
		int position = vPhotobookMainView.getCurrentPosition() - 1;
		if(position < 0) {
			position = 0;
		}
		PhotobookPage desPage = getCurrentPhotobook().pages.get(position);
		enterMode(PreviewMode.PAGE,desPage);
	}
	
	// 5 = color effect, 6 = enhance, 4 = red eye
	else if(taskStatus == 5 || taskStatus == 6 || taskStatus == 4) {	
		vPhotobookEditLayer.updateCurrentEditImage(layer);
	}
}
	/**
	 * Binds both background galleries: solid colors that set the photobook's user tint, and
	 * theme/user pictures that set its background image.
	 */
	private void galleryBindSource() {
		mBgColors = new CollageEditBackgroundColors();
		if (mBgAdapter == null) {
			mBgAdapter = new GalleryCollageEditBgAdapter(this, mBgColors.getColorBgList());
			vPhotobookEditBgColorSelect.setAdapter(mBgAdapter);
		} else {
			mBgAdapter.notifyDataSetChanged();
		}
		vPhotobookEditBgColorSelect.setUnselectedAlpha(1.0f);
		vPhotobookEditBgColorSelect.setCallbackDuringFling(false);
		// The initial selection follows the photobook's current tint, so the tray opens on the
		// color in use.
		vPhotobookEditBgColorSelect.setSelection(mBgAdapter.getDefaultSelectedPosition(getCurrentPhotobook().backgroundUserTint));
		vPhotobookEditBgColorSelect.setOnTouchListener(new GalleryGestureMonitor(vPhotobookEditBgColorSelect, new GalleryGestureMonitor.GallerySingleListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The gallery position is reduced modulo the color count; for example, with 12
				// colors position 25 maps to color 1.
				int newPosition = position%(mBgColors.getColorBgList().size());
				ColorRgb colorRgb = mBgColors.getColorBgList().get(newPosition);
				vRlBgTheme.setBackgroundColor(Color.rgb(colorRgb.red, colorRgb.green, colorRgb.blue));

			}

			@Override
			public void onFingerUp(int selectItem) {
				if (!isNetworkAvaiable())
				{
			       ErrorDialog();
				}
				else 
				{
					int newPosition = selectItem%(mBgColors.getColorBgList().size());
					ColorRgb colorRgb = mBgColors.getColorBgList().get(newPosition);
					String title = getCurrentPhotobook().backgroundUserTint;	    		
					// A tint is sent only when it differs from the current one, and picking white
					// is skipped when no tint is set yet; the preview color changes in every case.
					if ( (!TextUtils.isEmpty(title) || !colorRgb.toHexString().equalsIgnoreCase(ColorRgb.getWhiteHexString()))
							&& !colorRgb.toHexString().equalsIgnoreCase(title)) {
						new SetBackgroundUserTintTask(MPhotobookPreviewActivity.this, getCurrentPhotobook().id, colorRgb).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
					vRlBgTheme.setBackgroundColor(Color.rgb(colorRgb.red, colorRgb.green, colorRgb.blue));
				}
			}
		}));
		mList.clear();
		// Backgrounds come from the first theme of the result stored for the photobook's theme
		// key.
		ThemeResults themes = (ThemeResults) PhotobookManager.getInstance().getThemesMap().get(PhotobookManager.getInstance().getCurrentPhotobook().theme);
		mListThemeBg = Arrays.asList(themes.themes[0].backGrounds);
		mBackgroundPhotos = PhotobookManager.getInstance().getCurrentPhotobookItem().getBackgroundPhotos();
		mlengthThemeBg = mListThemeBg.size();
		mList.addAll(mListThemeBg);
		mList.addAll(mBackgroundPhotos);
		mThemeAdapter = new GalleryCollageEditThemesAdapter(this, mList, mlengthThemeBg);
		vPhotobookEditBgPictureSelect.setAdapter(mThemeAdapter);
		vPhotobookEditBgPictureSelect.setCallbackDuringFling(false);
		vPhotobookEditBgPictureSelect.setSelection(mThemeAdapter.getDefaultSelectedPosition(getCurrentPhotobook().themeBackground));	
		vPhotobookEditBgPictureSelect.setOnTouchListener(new GalleryGestureMonitor(vPhotobookEditBgPictureSelect, new GalleryGestureMonitor.GallerySingleListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			}

			@Override
			public void onFingerUp(int selectItem) {
				if (!isNetworkAvaiable())
				{
			       ErrorDialog();
				}
				else 
				{
					// Positions wrap over the combined list; for example, with 5 theme backgrounds
					// and 3 photos, item 14 gives 14 % 8 = 6, which is photo index 1.
					int newPosition = selectItem%(mList.size());
					String title = getCurrentPhotobook().themeBackground;
					if ( newPosition < mlengthThemeBg ) {
						String id = mListThemeBg.get(newPosition).id;
						if (!id.equalsIgnoreCase(title)||isSetBackgroundTheme) {
							new SetBackgroundFormThemeTask(MPhotobookPreviewActivity.this, getCurrentPhotobook().id, id).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							isSetBackgroundTheme = false;
						}
					} else {
						String id = mBackgroundPhotos.get(newPosition - mlengthThemeBg).getImageResource().id;
						if (!id.equalsIgnoreCase(title)) {
							new SetBackgroundImageTask(MPhotobookPreviewActivity.this, getCurrentPhotobook().id, id).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							isSetBackgroundTheme = true;
						}
					}
				}	
			}
		}));
	}

	private void updateBackgroundImagesGallery() {
		// Rebuilds the picture list after images are added or changed; the theme part and
		// mlengthThemeBg stay the same, so index mapping in the gallery listener still holds.
		mBackgroundPhotos = PhotobookManager.getInstance().getCurrentPhotobookItem().getBackgroundPhotos();
		mList.clear();	
		mList.addAll(mListThemeBg);
		mList.addAll(mBackgroundPhotos);
		mThemeAdapter.setList(mList, mlengthThemeBg);
		mThemeAdapter.notifyDataSetChanged();
	}

	private void cardBindSource() {
		// The adapter is created once; later calls only refresh it.
		if (mAdapter == null) {
            mAdapter = new GalleryAdapter(this, colorEffects);
            colorEffectGallery.setAdapter(mAdapter);
            colorEffectGallery.setCallbackDuringFling(false);
        } else {
            mAdapter.notifyDataSetChanged();
        }
	}
	
	@Override
	public void onBackPressed() {
		// Back is ignored in landscape, steps back one level from the edit trays, and in the three
		// tab modes either returns to the cart or asks before discarding the whole project; any
		// other mode, such as EDIT_BACKGROUND, goes to PAGE.
		if (mCurrentMode == PreviewMode.LANDSCAPE_PREVIEW || mCurrentMode == PreviewMode.LANDSCAPE_PAGE_PREVIEW) {
			//do nothing.
		} else if (mCurrentMode == PreviewMode.EDIT_IMAGE) {
			enterMode(PreviewMode.PAGE);
		} else if (mCurrentMode == PreviewMode.EDIT_COLOR_EFFECT)	{
			enterMode(PreviewMode.EDIT_IMAGE);
		} else if (mCurrentMode == PreviewMode.BOOK || mCurrentMode == PreviewMode.PAGE || mCurrentMode == PreviewMode.SPREADS) {
			if (mIsFromShoppingCart) {
				finish();
			} else {
				new GeneralAlertDialogFragment(this, AppConstants.ActivityTheme.DARK,true)
					.setTitle(R.string.ImageSelection_Start_Over)
					.setMessage(R.string.ImageSelection_Start_Over_LoseAllWork)
					.setNegativeButton(R.string.Common_Cancel, null)
					.setPositiveButton(R.string.Common_OK, new BaseGeneralAlertDialogFragment.OnClickListener() {
						@Override
						public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
							// Clears the photobook project and restarts the app from the main
							// activity.
							PhotobookManager.getInstance().startOver();
							AppManager.getInstance().restartFromTargetActivity(MMainActivity.class, true);
						}
					})
					.show(getSupportFragmentManager(), "start over");
			}
		} else {
			enterMode(PreviewMode.PAGE);
		}
	}

	

	/**
	 * Does nothing when the mode does not change. Optional params depend on the mode: PAGE takes a
	 * page to focus, and EDIT_IMAGE takes a page view followed by a layer.
	 */
	public void enterMode(PreviewMode mode, Object...params) {
		if(mode != mCurrentMode) {
			// Any drag in progress is cancelled so no drop lands after the view is hidden.
			vPhotobookBookView.cancelDrag();
			vPhotobookSpreadsView.cancelDrag();
			mPreviousMode = mCurrentMode;
			mCurrentMode = mode;
			// handle the trays and tab visibility
			vLineLyEditColorEffectTray.setVisibility(mode == PreviewMode.EDIT_COLOR_EFFECT? View.VISIBLE: View.GONE);
			vTabWidget.setVisibility((mode == PreviewMode.EDIT_IMAGE || mode == PreviewMode.EDIT_COLOR_EFFECT? View.GONE: View.VISIBLE));
			vRelaLyLandscapePreviewContainer.setVisibility((mode == PreviewMode.LANDSCAPE_PREVIEW || mode ==PreviewMode.LANDSCAPE_PAGE_PREVIEW) ? View.VISIBLE : View.GONE);
			vPhotobookLandscapePreview.setVisibility((mode == PreviewMode.LANDSCAPE_PREVIEW) ? View.VISIBLE : View.GONE);
			vImgLandscapePagePreview.setVisibility((mode == PreviewMode.LANDSCAPE_PAGE_PREVIEW) ? View.VISIBLE: View.GONE);
			vLineLyEditBackgroundTray.setVisibility((mode == PreviewMode.EDIT_BACKGROUND) ? View.VISIBLE : View.GONE);
			// Enabled for every PAGE entry; the tab listener and setCurrentPage then narrow this
			// to pages with layers.
			vBtnPhotobookEditEdit.setEnabled(mode == PreviewMode.PAGE);

			// In the landscape page preview the edit layer is only hidden, keeping its state so
			// EDIT_IMAGE can show it again after rotating back; leaving the edit modes in portrait
			// dismisses it.
			if(mode == PreviewMode.LANDSCAPE_PAGE_PREVIEW) {
				vPhotobookEditLayer.setVisibility(View.INVISIBLE);
			}
			else {
				if(mode != PreviewMode.EDIT_IMAGE && mode != PreviewMode.EDIT_COLOR_EFFECT) {
					vPhotobookEditLayer.dismiss();
				} else if (mPreviousMode == PreviewMode.LANDSCAPE_PAGE_PREVIEW) {
					vPhotobookEditLayer.setVisibility(View.VISIBLE);
				}
			}
			
			if(mode == PreviewMode.BOOK) {
				KMLocalyticsUtil.recordLocalyticsPageView(this, "PB preview");
				if(vTabWidget.getSelectedItemPosition() != TAB_POSITION_BOOK) {
					vTabWidget.setSelection(TAB_POSITION_BOOK);
				}

				// Each first-run tip is shown once per install, tracked by its own preference key;
				// a tip still on screen is dismissed before the new one appears.
				SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(this);
				if(sp.getBoolean("photobook_edit_book_tip_show", true)){
					if(mToolTipView!=null && mToolTipView.isShown()){
						mToolTipView.dismiss();
					}
					mToolTipView=new ToolTipView(this, R.drawable.icon_tip_tapandhold, R.string.ToolTip_PhotobookBook);
					mToolTipView.show();

					sp.edit().putBoolean("photobook_edit_book_tip_show", false).commit();
				}

				vPhotobookBookView.setVisibility(View.VISIBLE);
				vPhotobookMainView.setVisibility(View.INVISIBLE);
				vPhotobookSpreadsView.setVisibility(View.INVISIBLE);
				vLineLyEditPhotoTray.setVisibility(View.GONE);

			} else if (mode == PreviewMode.PAGE) {	
				KMLocalyticsUtil.recordLocalyticsPageView(this, "PB page view");
				if(vTabWidget.getSelectedItemPosition() != TAB_POSITION_PAGE) {
					vTabWidget.setSelection(TAB_POSITION_PAGE);
				}		

				SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(this);
				if(sp.getBoolean("photobook_edit_page_tip_show", true)){
					if(mToolTipView!=null && mToolTipView.isShown()){
						mToolTipView.dismiss();
					}
					mToolTipView=new ToolTipView(this, R.drawable.icon_tip_tapandhold, R.string.ToolTip_PhotobookPage);
					mToolTipView.show();
					sp.edit().putBoolean("photobook_edit_page_tip_show", false).commit();
				}


				// Returning from the editor shrinks the zoomed page view back into the page list.
				if(mPreviousMode == PreviewMode.EDIT_IMAGE) {
					vPhotobookMainView.animateToSmall(vPhotobookMainView.getCurrentPageView());
				}

				if(params.length > 0) {
					PhotobookPage page = ((PhotobookPage)params[0]);	
					setCurrentPage(page);
					vPhotobookMainView.setCurrentPage(page);
				}

				vPhotobookBookView.setVisibility(View.INVISIBLE);
				vPhotobookMainView.setVisibility(View.VISIBLE);
				vPhotobookSpreadsView.setVisibility(View.INVISIBLE);
				vLineLyEditPhotoTray.setVisibility(View.GONE);


			} else if (mode == PreviewMode.SPREADS) {
				KMLocalyticsUtil.recordLocalyticsPageView(this, "PB spreads");
				if(vTabWidget.getSelectedItemPosition() != TAB_POSITION_SPREADS) {
					vTabWidget.setSelection(TAB_POSITION_SPREADS);
				}		         	

				SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(this);
				if(sp.getBoolean("photobook_edit_spreads_tip_show", true)){
					if(mToolTipView!=null && mToolTipView.isShown()){
						mToolTipView.dismiss();
					}
					mToolTipView=new ToolTipView(this, R.drawable.icon_tip_tapandhold, R.string.ToolTip_PhotobookSpread);
					mToolTipView.show();
					sp.edit().putBoolean("photobook_edit_spreads_tip_show", false).commit();
				}

				vPhotobookBookView.setVisibility(View.INVISIBLE);
				vPhotobookMainView.setVisibility(View.INVISIBLE);
				vPhotobookSpreadsView.setVisibility(View.VISIBLE);
				vLineLyEditPhotoTray.setVisibility(View.GONE);

			} else if(mode == PreviewMode.EDIT_IMAGE) {
				if(vTabWidget.getSelectedItemPosition() != TAB_POSITION_PAGE) {
					vTabWidget.setSelection(TAB_POSITION_PAGE);
				}		        
				//get the current edit image located by animated the pageView of the image
		        PhotobookLayer editLayer;
				PBPageView pageView;
		        // Without params, as when returning from the color tray or landscape, the current
		        // page view and the remembered layer are reused.
		        if (params.length > 0) {
		        	pageView = (PBPageView)params[0];
					editLayer = (PhotobookLayer)params[1];
		        } else {
		        	pageView = vPhotobookMainView.getCurrentPageView();
					editLayer = getCurrentLayer();
		        }
		        setCurrentLayer(editLayer);

				vPhotobookBookView.setVisibility(View.INVISIBLE);	
				vPhotobookMainView.setVisibility(View.VISIBLE);
				vPhotobookSpreadsView.setVisibility(View.INVISIBLE);
				vLineLyEditPhotoTray.setVisibility(View.VISIBLE);

				// The layer's local info entry is created if missing, so productContentLocalInfo
				// is set before updateEditButton reads it.
				ProductContentLocalInfoSet productContentLocalInfoSet = ProductManager.getInstance().getContentLocalInfoSet();
				if (!productContentLocalInfoSet.contains(editLayer.contentId)) {
					productContentLocalInfo = (ProductLayerLocalInfo) productContentLocalInfoSet.put(editLayer, false);
				} else {
					productContentLocalInfo = (ProductLayerLocalInfo) productContentLocalInfoSet.get(editLayer.contentId);
				}

				updateEditButton();

				int screentWidth = KM2Application.getInstance().getScreenW();
				int screenHeight = KM2Application.getInstance().getScreenH();
				// The zoom animation runs only when arriving from a portrait mode other than the
				// color tray; for example, a 1080x1920 screen with a 200 px button bar and a 150
				// px action bar zooms to 972x1270.
				if(mPreviousMode == PreviewMode.LANDSCAPE_PAGE_PREVIEW) {
		        	vPhotobookEditLayer.setVisibility(View.VISIBLE);
		        }
				else  if(mPreviousMode == PreviewMode.EDIT_COLOR_EFFECT){
					
				} else {
					//when enter from portrait page,show animated,click edit image,when enter from other mode(like mode PAGE),hide image edit so that mode changes to PAGE mode
					final int animateWidth = (int) (screentWidth *0.9F)  ;
					final int animateHeght = screenHeight-mBottombtnsContainerHeight-vActionBar.getHeight()*3 ;
					vPhotobookMainView.animateToBig(pageView, editLayer,animateWidth,
						animateHeght, vPhotobookEditLayer);
		        }

		    } else if (mode == PreviewMode.EDIT_BACKGROUND) {
		    	// Landscape modes are not recorded, so the check button always returns to a
		    	// portrait mode.
		    	if(mPreviousMode != PreviewMode.LANDSCAPE_PAGE_PREVIEW && mPreviousMode != PreviewMode.LANDSCAPE_PREVIEW) {
		    		mPreviousPortraitModeForBackground = mPreviousMode;
				}
				
				if (!isNetworkAvaiable()) {
					ErrorDialog();
				}
			} else if (mode == PreviewMode.EDIT_COLOR_EFFECT) {
				// The effect id is used directly as the gallery position; -1 (no effect) selects
				// position 0.
				if(productContentLocalInfo.colorEffectId != -1) {
					colorEffectGallery.setSelection(productContentLocalInfo.colorEffectId);
				}
				else {
					colorEffectGallery.setSelection(0);
				}
					
			} else if(mode == PreviewMode.LANDSCAPE_PREVIEW) {
				// The listener waits for the first layout that is wider than tall, meaning the
				// landscape layout has been applied; it then refreshes the preview after 100 ms if
				// still in this mode, and removes itself.
				vPhotobookLandscapePreview.setSelection(vPhotobookLandscapePreview.getFlipControllerPageIndex() + 1);
				final View.OnLayoutChangeListener listener = new View.OnLayoutChangeListener() {
					@Override
			        public void onLayoutChange(View v, int left, int top, int right,
			                int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			            if ((bottom - top) < (right - left)) {
			            	vPhotobookLandscapePreview.postDelayed(new Runnable() {
			            		@Override
			            		public void run() {
			            			if (mCurrentMode == PreviewMode.LANDSCAPE_PREVIEW) {
				            			vPhotobookLandscapePreview.notifyPhotobookChanged(getCurrentPhotobookItem());
				            		}
			            		}
			            	}, 100);
			            	vPhotobookLandscapePreview.removeOnLayoutChangeListener(this);
			            }
			        }
				};
				vPhotobookLandscapePreview.addOnLayoutChangeListener(listener);
			} else if (mode == PreviewMode.LANDSCAPE_PAGE_PREVIEW){
				final View.OnLayoutChangeListener listener = new View.OnLayoutChangeListener() {
					@Override
			        public void onLayoutChange(View v, int left, int top, int right,
			                int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			            // Same wait-for-landscape pattern; the page bitmap is taken from the image
			            // cache when still alive, or else loaded from content.
			            if ((bottom - top) < (right - left)) {
			            	vImgLandscapePagePreview.postDelayed(new Runnable() {
			            		@Override
			            		public void run() {
			            			if (mCurrentMode == PreviewMode.LANDSCAPE_PAGE_PREVIEW) {
			            				final PhotobookPage page = getCurrentPage();
			            				// The page id is put in the tag so that a load that
			            				// completes later is applied only if the preview still
			            				// shows that page.
			            				vImgLandscapePagePreview.setTag(page.id);
			            				Bitmap bm = null;
			            				WeakReference<Bitmap> reference = mPagesImageCache.get(page.id);
			            				if (reference != null) {
			            					bm = reference.get();
			            				}
			            				if (bm == null || bm.isRecycled()) {
			            					ProductContentLoader.getInstance().loadImage(page, new ImageLoadRequest.OnResponseListener() {
			            						@Override
												public void onResponsed(ImageLoadResponse response) {
			            							if (response.isSucceed() && mode == PreviewMode.LANDSCAPE_PAGE_PREVIEW && page.id.equals(vImgLandscapePagePreview.getTag())) {
			            								Bitmap bm = ImageUtil.decodeImageIgnorOom(response.getImageFilePath(), null);
			    				            			vImgLandscapePagePreview.setImageBitmap(bm);
			            							}
												}
			            					});
			            				} else {
			            					vImgLandscapePagePreview.setImageBitmap(bm);
			            				}
			            			}
			            		}
			            	}, 100);
			            	vImgLandscapePagePreview.removeOnLayoutChangeListener(this);
			            }
			        }
				};
				vImgLandscapePagePreview.addOnLayoutChangeListener(listener);
			}
		}
	}

	/**
	 * When needReDownload is true, the page's cached bitmaps are dropped so every view reloads it.
	 * The page is also written into the current photobook, and mCurrentPage is replaced when it
	 * has the same id.
	 */
	private void updateDataWhenPageChanged(PhotobookPage page, boolean needReDownload) {
		ProductManager.getInstance().getContentLocalInfoSet().putIfNotExist(page);
		if (needReDownload) {
			ProductManager.getInstance().notifyImageContentChanged(page);
			mPagesThumbnailCache.remove(page.id);
			mPagesImageCache.remove(page.id);
		}
		PhotobookManager.getInstance().updatePageInPhotobook(getCurrentPhotobook(), page);
		if (mCurrentPage.id.equals(page.id)) {
			mCurrentPage = page;
		}
	}

	private boolean isPageLayerEditable(PhotobookPage page) {
		// False for null pages and for pages with a null or empty layer list.
		return page != null && page.layers != null && page.layers.size() > 0;
	}

	/******************************************************* Publish methods *******************************************************/

	public Bitmap getPagesThumbnailFromMemoryCache(PhotobookPage page) {
		// Returns null when the page was never cached or its bitmap has been reclaimed.
		Bitmap bm = null;
		WeakReference<Bitmap> reference = mPagesThumbnailCache.get(page.id);
		if (reference != null) {
			bm = reference.get();
		}
		return bm;
	}

	public void flipToPage(PhotobookPage page) {
		// Moves the page view only in PAGE mode and only to a different page, so repeated calls do
		// not restart the flip.
		if(mCurrentMode == PreviewMode.PAGE && (getCurrentPage() == null || !getCurrentPage().id.equals(page.id))) {
			setCurrentPage(page);
			vPhotobookMainView.setCurrentPage(page);
		}
	}

	public void notifyPhotobookChanged(Photobook photobook) {
		// A null photobook is ignored; otherwise every page is treated as changed and
		// re-downloaded.
		if (photobook != null) {
			notifyPhotobookChanged(photobook, true);
		}
	}

	public void notifyPhotobookChanged(Photobook photobook, boolean needReDownload) {
		// The focused page's position is read from the old photobook before it is replaced.
		PhotobookPage oldfocusPage = getCurrentPage();
		int oldPageCount = getCurrentPhotobook().pages.size();
		int oldPosition = PhotobookManager.getInstance().getPagePostion(getCurrentPhotobook(), oldfocusPage);
		getCurrentPhotobookItem().setPhotobook(photobook);
		//current page may be changed
		for (PhotobookPage page : photobook.pages) {
			updateDataWhenPageChanged(page, needReDownload);
		}
		vPhotobookBookView.notifyPhotobookChanged(getCurrentPhotobookItem());
		vPhotobookSpreadsView.notifyPhotobookChanged(getCurrentPhotobookItem());
		vPhotobookMainView.notifyPhotobookChanged(getCurrentPhotobookItem());
		if(mCurrentMode == PreviewMode.LANDSCAPE_PREVIEW) {
			vPhotobookLandscapePreview.notifyPhotobookChanged(getCurrentPhotobookItem());
		}
		// When pages were removed, focus moves to the page before the old position; for example,
		// position 5 goes to index 4, and positions 0 and 1 go to index 0.
		if (photobook.pages.size() < oldPageCount) {
			flipToPage(photobook.pages.get(oldPosition < 2 ? 0 : oldPosition - 1));
		}
	}

	public void notifyPageChanged(final PhotobookPage page) {
		// On a photobook with a hollow cover, a Title page change is redrawn together with the
		// first page in a single batch.
		if (PhotobookManager.getInstance().isCoverHollow(getCurrentPhotobook()) && "Title".equals(page.pageType)) {
			List<PhotobookPage> pages = new ArrayList<PhotobookPage>();
			pages.add(page);
			pages.add(getCurrentPhotobook().pages.get(0));
			notifyPagesChanged(pages);
		} else {
			updateDataWhenPageChanged(page, true);
			vPhotobookBookView.notifyPageChanged(page);
			vPhotobookSpreadsView.notifyPageChanged(page);
			vPhotobookMainView.notifyPageChanged(page);
			if(mCurrentMode == PreviewMode.LANDSCAPE_PREVIEW) {
				vPhotobookLandscapePreview.notifyPhotobookChanged(getCurrentPhotobookItem());
			}
		}
	}

	public void notifyPagesChanged(final List<PhotobookPage> pages) {
		for (PhotobookPage page : pages) {
			updateDataWhenPageChanged(page, true);
		}
		vPhotobookBookView.notifyPagesChanged(pages);
		vPhotobookSpreadsView.notifyPagesChanged(pages);
		vPhotobookMainView.notifyPagesChanged(pages);
		if(mCurrentMode == PreviewMode.LANDSCAPE_PREVIEW) {
			vPhotobookLandscapePreview.notifyPhotobookChanged(getCurrentPhotobookItem());
		}
	}

	public void notifyLayerImageChanged(PhotobookLayer layer) {
		// The local info entry is ensured before the change is announced; mCurrentLayer is
		// replaced when it holds the same content, so later edits use the updated layer.
		ProductManager.getInstance().getContentLocalInfoSet().putIfNotExist(layer, true);
		if (mCurrentLayer.contentId.equals(layer.contentId)) {
			mCurrentLayer = layer;
		}
		ProductManager.getInstance().notifyImageContentChanged(layer);
	}

	/**
	 * Refreshes pages after an image upload succeeds; it is registered in onCreate and
	 * unregistered in onDestroy.
	 */
	class UploadImageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.ralrilin.kodakmomentslib.action.upload".equals(action)) {
				Object extra = intent.getSerializableExtra("uploadPhotoFlag");
				// Extras that are not a PhotoInfo are treated as null and ignored.
				PhotoInfo photo = extra instanceof PhotoInfo ? (PhotoInfo) extra : null;
				if (photo != null && photo.getPhotoUploadingState().isUploadedSuccess() &&
		                getCurrentPhotobook() != null) {
					PhotobookPage page = PhotobookManager.getInstance().findPageByLayerId(getCurrentPhotobook(), photo.getImageResource().id);
					if (page != null) {
						notifyPageChanged(page);
					}
					// Update the title page always when image uploaded for title page image changed.
					if (photo.getImageResource().id.equals(getCurrentPhotobookItem().getTitlePageImageCloneSrcId())) {
						PhotobookPage titlePage = PhotobookManager.getInstance().getTitlePage(getCurrentPhotobook());
						if (titlePage != page) {
							notifyPageChanged(titlePage);
						}
					}
				}
			}
		}
	}
}
