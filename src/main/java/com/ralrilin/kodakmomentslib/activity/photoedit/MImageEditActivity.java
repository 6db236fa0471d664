/*
 * Lets the user edit one print item's photo: rotate and crop, and when online also red-eye, level
 * enhancement and colour filters, plus a caption. Online edits run as tasks on a single-thread
 * pool and report back to MHander through message codes. Offline, rotation only remaps the stored
 * ROI on the spot. The print item holds the shared edit state, and a clone of its entry ROI is the
 * baseline for spotting a crop. Saving runs DownloadPicRunnable to write a new JPEG and media
 * store entry, and the activity finishes with result 20 after a save or 21 otherwise.
 */
package com.ralrilin.kodakmomentslib.activity.photoedit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.adapter.mobile.GalleryAdapter;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.items.PrintItem;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.imageedit.ColorEffect;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;
import com.ralrilin.kodakmomentslib.interfaces.GalleryGestureMonitor;
import com.ralrilin.kodakmomentslib.manager.SavedOrderManager;
import com.ralrilin.kodakmomentslib.thread.SingleThreadPool;
import com.ralrilin.kodakmomentslib.thread.edit.ColorEffectTask;
import com.ralrilin.kodakmomentslib.thread.edit.LevelEditTask;
import com.ralrilin.kodakmomentslib.thread.edit.RedEyeEditTask;
import com.ralrilin.kodakmomentslib.thread.edit.RestoreData;
import com.ralrilin.kodakmomentslib.thread.edit.RotateEditTask;
import com.ralrilin.kodakmomentslib.util.FileDownloader;
import com.ralrilin.kodakmomentslib.util.FileUtil;
import com.ralrilin.kodakmomentslib.util.ImageStorage;
import com.ralrilin.kodakmomentslib.util.ImageUtil;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.util.Log;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;
import com.ralrilin.kodakmomentslib.util.SoftKeyboardUtil;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.GeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.ImageCropSurfaceView;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;
import com.ralrilin.kodakmomentslib.widget.mobile.SignUpOrNotErrorDialog;
import com.ralrilin.kodakmomentslib.widget.mobile.ZoomImageView;
import com.ralrilin.kodakmomentslib.widget.mobile.ZoomRelativeLayout;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * the EditActivity implementation
 */
public class MImageEditActivity extends BasePhotoEditActivity {
	private static final String TAG = MImageEditActivity.class.getSimpleName();
	/**
	 * Extra key under which the media store URI of the last image this screen created or updated
	 * goes back to the caller, through intentResult.
	 */
	public static final String EditedImageUri = "EditedImageUri";
	/**
	 * Created lazily in onResume and handed to every edit task and background runnable, so all
	 * their results arrive here as messages on the main thread.
	 */
	public MHander mHandler;
	// watch while stop
	private static final int GalleryIdle = 4;
	/**
	 * Angle passed to RotateEditTask on each online rotate click, while rotateDegree and
	 * recodeDegree are both advanced by +90 locally.
	 */
	private final static int ROTATE_DEGREE  = -90;
	private static final int ROTATE = 5;
	private static final int LEVEL = 6;
	private static final int REDEYE = 7;
	private static final int FILTER = 8;

	// widget
	private TextView vTxtFilterName;
	/**
	 * Edit-mode view. Its layout size is mImgShowWidth by mImgShowHeight, except while the filter
	 * panel scales it down.
	 */
	private ZoomImageView vImgEditPicture; // image show in the screen.
	private ImageView vImgRotate;
	private ImageView vImgCrop;
	private ImageView vImgLevels;
	private ImageView vImgRedeye;
	private ImageView vImgFilters;
	private TextView vCaptionTxt;
	private LinearLayout vlineLyEditContainer;
	private ZoomRelativeLayout vRelaLyEditContainer;
	private RelativeLayout vRealyCropContainer;
	/**
	 * Crop-mode view inside vRealyCropContainer. Whichever of this view and vImgEditPicture is
	 * visible holds the ROI the user is editing.
	 */
	private ImageCropSurfaceView vImgCropPicture; // image show in the screen cropped.

	private MActionBar vMActionBar;
	private ImageView photoTrayChk;

	private LinearLayout vLineLyFilterContainer;
	private Gallery vGalleryFilters;
	/**
	 * Inline progress overlay shown while a filter task runs. initView also assigns it to the base
	 * field viewYang.
	 */
	private RelativeLayout vProgressBarWait;
	private RelativeLayout VCaptionEditRel;
	private EditText vCaptionEditText;
	/**
	 * Covers the edit area while the filter panel is open. Tapping it closes the panel.
	 */
	private View viewEditContainerOverlay;

	private GalleryAdapter mAdapter;
	// data source
	private List<ColorEffect> colorEffects;
	// data
	private ViewGroup.LayoutParams mParams,mProgressBarParams;
	/**
	 * Passed to every edit task and to RestoreData.
	 */
	private GeneralAPI mGeneralAPI;
	/**
	 * Created by the first edit task and shut down in onDestroy.
	 */
	private SingleThreadPool mSingleThreadPool;

	/**
	 * Shared edit state (ROI, rotation, red-eye, enhance, colour effect) read and updated by the
	 * tasks, the handler and both runnables.
	 */
	private PrintItem mPrintItem;
	private PhotoInfo mPhotoInfo;
	private RssEntry mRssEntry;
	private Intent mIntent;

	/**
	 * Full on-screen size computed by setZoomImageViewSize. The 85% filter layout is derived from
	 * it without overwriting it, so hideFilterContainer can return to full size.
	 */
	private int mImgShowWidth;
	private int mImgShowHeight;
	/**
	 * Set once a rotate, red-eye or enhance result succeeds. Together with isROIChange, it decides
	 * whether leaving asks for confirmation.
	 */
	private boolean isPrintAreaChange;
	/**
	 * Clone of the ROI at entry, used as the baseline for every isROIChange call. It stays null if
	 * cloning fails.
	 */
	private ROI mRoi;

	/**
	 * Index of the effect whose name is shown under the filter gallery. It is set from a list
	 * index or reduced modulo the effect count.
	 */
	private int num;

	/**
	 * Rotation used for drawing, stored into the print item on save. A rotate click advances it by
	 * 90, and a red-eye or enhance result resets it to 0.
	 */
	private int rotateDegree;
	/**
	 * Rotation added during this visit, in steps of 90; online it starts from the print item's
	 * angle. It selects the rotate icon, feeds the analytics event and is written back by
	 * restoreData.
	 */
	private int recodeDegree;
	/**
	 * Index of the applied effect. filterPrePosition keeps the one before it, so a failed filter
	 * task can roll back.
	 */
	private int filterPosition;
	private int filterPrePosition;
	/**
	 * True only offline when the photo reports that width and height must be swapped.
	 * setZoomImageViewSize and the save crop read it.
	 */
	private boolean isNeedSwap;
	/**
	 * Read once from the intent. It chooses between task-based editing and local-only rotate and
	 * crop.
	 */
	private boolean isNetConnected;
	/**
	 * Set by saveData when the ROI differs from mRoi; DownloadPicRunnable then cuts the ROI out of
	 * the image.
	 */
	private boolean isCroped;
	/**
	 * Fixed image height that setZoomImageViewSize starts from in the swapped case.
	 */
	private int operateAreaHeight;
	private int mPhoneWidth,mPhoneHeight;
	private float density;
	private Thread mGalleryStateThread;
	/**
	 * While true, releasing the gallery on the filter already applied queues no task.
	 */
	private boolean isFilterFirstTime = true;
	private boolean isFilterFling = true;
	/**
	 * Armed by a finger release and cleared when loadColorEffectImage queues a task, so one
	 * release queues at most one filter task.
	 */
	private boolean isReadyChange;
	/**
	 * Set after a red-eye or enhance result so that the next opening of crop mode reloads the crop
	 * view's image.
	 */
	private boolean isNeedUpdateCropImage;
	/**
	 * True between onResume and onStop. Failure alerts are only shown while it is true.
	 */
	private boolean isActivityResume;
	/**
	 * Set by restoreData so that message 1 takes the finishing branch instead of redrawing the
	 * image.
	 */
	private boolean isRestoreData;
	/**
	 * Set once an online rotate task is queued. It forces the save through the download branch of
	 * DownloadPicRunnable.
	 */
	private boolean isRotate;
	private boolean isAddCapture;
	/**
	 * For saved-order photos, the caption label starts empty and hideFilterContainer does not
	 * re-show it.
	 */
	private boolean isSaveOrderPhoto;
	/**
	 * Media store URI of the last image created or updated by a caption change or a save. It is
	 * assigned on background threads and returned under EditedImageUri.
	 */
	private Uri thePhotoUriWhichYouchangeOrCreat;
	private int statusBarHeight = 0;
	private int screenHeight = 0;
	/**
	 * Result intent shared by the handler, the save runnable and the finishing paths. Extras
	 * accumulate on it during the visit.
	 */
	private Intent intentResult = new Intent();
	@Override
	protected void onCreate(Bundle onSaveInstanceState) {
		super.onCreate(onSaveInstanceState);
	}

	@Override
	protected void setKMContentView() {
		setContentView(R.layout.activity_m_photo_edit);
	}

	@Override
	protected void initView() {
		// Screen height in pixels, later used to place the caption editor just above the soft
		// keyboard.
		screenHeight = MImageEditActivity.this.getResources().getDisplayMetrics().heightPixels;
		vMActionBar = (MActionBar) findViewById(R.id.actionbar_photo_edit_container);
		vTxtFilterName = (TextView) findViewById(R.id.txt_item_photo_filter_picturename);
		vImgEditPicture = (ZoomImageView) findViewById(R.id.img_photo_edit_picture);
		vImgRotate = (ImageView) findViewById(R.id.img_photo_edit_rotate);
		vImgCrop = (ImageView) findViewById(R.id.img_photo_edit_crop);
		vImgRedeye = (ImageView) findViewById(R.id.img_photo_edit_redeye);
		vImgFilters = (ImageView) findViewById(R.id.img_photo_edit_filters);
		vImgFilters.setSelected(false);
		vImgLevels = (ImageView) findViewById(R.id.img_photo_edit_levels);
		vRelaLyEditContainer = (ZoomRelativeLayout) findViewById(R.id.realLy_photo_edit_container);
		vRealyCropContainer = (RelativeLayout) findViewById(R.id.realLy_photo_edit_container_crop);
		vLineLyFilterContainer = (LinearLayout) findViewById(R.id.lineLy_photo_edit_filter_container);
		vCaptionEditText = (EditText) findViewById(R.id.caption_edittext);
		vCaptionEditText.clearFocus();
		vlineLyEditContainer = (LinearLayout) findViewById(R.id.lineLy_photo_edit_container);
		vImgCropPicture = (ImageCropSurfaceView) findViewById(R.id.img_photo_edit_crop_picture);
		vGalleryFilters = (Gallery) findViewById(R.id.gallery_photo_edit_pinkish_filter);
		vProgressBarWait = (RelativeLayout) findViewById(R.id.progressbar_photo_edit_wait);
		viewEditContainerOverlay = findViewById(R.id.view_photo_edit_container_overlay);
		// The base class field viewYang points at the same progress overlay.
		viewYang = vProgressBarWait;
		vCaptionTxt = (TextView) findViewById(R.id.caption_textView);
		VCaptionEditRel = (RelativeLayout) findViewById(R.id.rel_caption_view);
		photoTrayChk = (ImageView) findViewById(R.id.img_edit_photo_tray_chk);
	}

	@Override
	protected void initInfo() {
		statusBarHeight = SharedPreferrenceUtil.statusBarHeight(MImageEditActivity.this);
		operateAreaHeight = (int) getResources().getDimension(
				R.dimen.activity_photo_edit_container_operate_area_height);
		density = getResources().getDisplayMetrics().density;
		mGeneralAPI = new GeneralAPI(MImageEditActivity.this);
		mIntent = getIntent();
		mPrintItem = (PrintItem) mIntent.getExtras().getSerializable(
				"printItem");
		isNetConnected = mIntent.getExtras().getBoolean(
				"isNetConnected");
		// The ROI snapshot is taken before any edit can change the print item.
		setInitROI();
		Log.i(TAG, "==>mPrintItem.roi:" + mPrintItem.getRoi().toString());
		mRssEntry = mPrintItem.getEntry();
		mPhotoInfo = mPrintItem.getImage();
		rotateDegree = mPrintItem.rotateDegree;
		vImgCropPicture.rotateDegree = rotateDegree;

		/**
		 *  if it is offline, but it can be rotate 90° or 270°, we need to swap matrix height &  width,
		 *  in order to calculate right position of ROI.
		 */
		isNeedSwap = mPhotoInfo.isNeedSwapWidthAndHeightForCalculate() && !isNetConnected;
		// Finds the list index of the print item's effect by id, so the gallery, label, num and
		// both filter positions start on it. If no id matches, or either value is null, they stay
		// 0.
		colorEffects = KM2Application.getInstance().getColorEffects();
		ColorEffect currentColorEffect = mPrintItem.colorEffect;
		if (currentColorEffect != null && colorEffects != null) {
			int posotion = 0;
			for (ColorEffect item : colorEffects) {
				if (currentColorEffect.id == item.id) {
					filterPosition = posotion;
					filterPrePosition = filterPosition;
					vTxtFilterName.setText(item.name);
					num = posotion;
					break;
				}
				posotion++;
			}
		}
		// Tool icons start selected for edits already recorded on the print item.
		vImgLevels.setSelected(mPrintItem.isUseEnhance);
		vImgRedeye.setSelected(mPrintItem.isUseRedEye);
		vImgRotate.setSelected(recodeDegree !=0);

		galleryBindSource();
		// no mather offline or online, we need locate position for Gallery
		vGalleryFilters.setSelection(filterPosition);
		//no mather offline or online, we need reset image for filter icon
		if (filterPosition == 0) {
			vImgFilters.setImageResource(R.drawable.selector_photo_edit_filters);
		} else {
			vImgFilters.setImageResource(R.drawable.selector_photo_edit_filters2);
		}

		Log.e(TAG,"isNetConnected:" + isNetConnected);
		// Online, the rotation already on the item counts toward recodeDegree. Offline, only
		// rotate and crop remain, and their padding is adjusted for a two-button toolbar.
		if (isNetConnected) {
			recodeDegree = rotateDegree;
		} else {
			vImgEditPicture.isPrintHubWorkFlow = !isNetConnected;
			vImgCropPicture.isPrintHubWorkFlow = !isNetConnected;
			vImgRedeye.setVisibility(View.GONE);
			vImgFilters.setVisibility(View.GONE);
			vImgLevels.setVisibility(View.GONE);
			int dimen = (int) getResources().getDimension(R.dimen.activity_photo_edit_padding_left_or_right);
			vImgRotate.setPadding(dimen,0,0,0);
			vImgCrop.setPadding(0,0,dimen,0);
		}
		// The view is sized from the ROI first, then the bitmap is loaded into it at that size.
		setZoomImageViewSize(mPrintItem.getRoi());
		vImgEditPicture.setImageBitmap(mPrintItem,mImgShowWidth, mImgShowHeight,rotateDegree);
		vImgCropPicture.printItem = mPrintItem;
		mPhoneWidth = getResources().getDisplayMetrics().widthPixels;
		mPhoneHeight = getResources().getDisplayMetrics().heightPixels;
		vImgEditPicture.isFromOneUpView = true;
		vImgCropPicture.isFromOneUpView = true;
		// should add this line for saved photo
		isSaveOrderPhoto = SavedOrderManager.getInstance().isSavedOrderPhoto(mPhotoInfo);
		String caption = mPhotoInfo.getDescription();
		// Saved-order photos, and photos without a description, start with an empty caption label.
		if (!TextUtils.isEmpty(caption) && !isSaveOrderPhoto) {
			vCaptionTxt.setText(caption);
		} else {
			vCaptionTxt.setText("");
		}
		setupKeyboardLayoutWhenEdit();
	}


	@Override
	@SuppressLint("NewApi")
	protected void setEvents() {
		// Tapping the caption label opens the editor bar and forces the soft keyboard up. The
		// keyboard listener then fills the editor and positions the bar.
		vCaptionTxt.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View view) {
				VCaptionEditRel.setVisibility(View.VISIBLE);
				vCaptionEditText.requestFocus();
				vCaptionEditText.performClick();
				isAddCapture = true;
				InputMethodManager imm = (InputMethodManager) getSystemService(
						INPUT_METHOD_SERVICE);
				imm.showSoftInput(vCaptionEditText, InputMethodManager.SHOW_FORCED);
			}
		});
		// Same flow as onBackPressed: copy the visible view's ROI into the print item, then ask
		// for confirmation only when an edit happened.
		vMActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				VCaptionEditRel.setVisibility(View.GONE);
				SoftKeyboardUtil.hideSoftKeyboard(MImageEditActivity.this);
				if (vRealyCropContainer.getVisibility() == View.VISIBLE) {
					// In crop mode, saveROI captures the crop box before the comparison.
					mPrintItem.setRoi(vImgCropPicture.saveROI());
				} else {
					mPrintItem.setRoi(vImgEditPicture.getROI());
				}
				// the user do nothing editing operation.
				if (isPrintAreaChange || isROIChange(mRoi, mPrintItem.getRoi())) {
					showDailog();
				} else {
					if (vRealyCropContainer.getVisibility() == View.VISIBLE) {
						vImgCropPicture.setViewGone();
					}
					// Result 21 with the URI is only set when a caption change produced one;
					// otherwise the default result stays.
					if (thePhotoUriWhichYouchangeOrCreat != null && !thePhotoUriWhichYouchangeOrCreat.toString().isEmpty()){
						intentResult.putExtra(EditedImageUri,thePhotoUriWhichYouchangeOrCreat.toString());
						setResult(21, intentResult);
					}
					finish();//do nothing in image edit page image should show to original state
				}
			}
		});
		// The right button saves straight away, without confirmation.
		vMActionBar.setOnRightButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//do download image
				saveData();
			}
		});
		vImgRotate.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// In crop mode, rotate turns the crop box, not the image.
						if (vImgCrop.isSelected()) {
							vImgCropPicture.setZoomCropBoxUsed(true);
							vImgCropPicture.setRotate(true);
						} else {
							// Example: 90 becomes 180. Online, a failed rotate task subtracts 90
							// again in message 3.
							rotateDegree = (rotateDegree + 90) % 360;
							recodeDegree = (recodeDegree + 90) % 360;
							if (isNetConnected) {
								// The ROI is remapped only after the task reports success as
								// message 3.
								beginEditTask(new RotateEditTask(MImageEditActivity.this,mPrintItem,mHandler,mGeneralAPI,ROTATE_DEGREE),ROTATE);
								isRotate = true;
							} else {
								// Offline there is no task: the ROI is remapped and the view
								// redrawn immediately.
								swapROIByRotateDegree();
							}
						}
					}
				}
		);
		vImgCrop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving crop mode: the edit view takes over the crop view's ROI and is resized
				// to it.
				if (vImgCrop.isSelected()) {
					vImgCrop.setSelected(false);
					vImgRotate.setSelected(recodeDegree == 0 ? false : true);
					vImgCropPicture.setViewGone();
					vRealyCropContainer.setVisibility(View.GONE);
					vRelaLyEditContainer.setVisibility(View.VISIBLE);
					setZoomImageViewSize(vImgCropPicture.getROI());
					vImgEditPicture.updateData(vImgCropPicture.getROI(),
							mImgShowWidth,
							mImgShowHeight
					);
				} else {
					// Entering crop mode: the crop bitmap is reloaded only after a red-eye or
					// enhance result replaced it, and rect is cleared before the view is shown.
					vImgCrop.setEnabled(true);
					vImgRotate.setEnabled(true);
					vImgRotate.setSelected(false);
					vImgCrop.setSelected(true);
					vImgCropPicture.setViewVisible();
					if (isNeedUpdateCropImage && vImgCropPicture.img != null) {
						vImgCropPicture.updateImage();
						isNeedUpdateCropImage = false;
					}
					vImgCropPicture.rect = null;
					vRelaLyEditContainer.setVisibility(View.GONE);
					vRealyCropContainer.setVisibility(View.VISIBLE);
				}
			}
		});
		vImgRedeye.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						beginEditTask(new RedEyeEditTask(MImageEditActivity.this, mPrintItem, mHandler, mGeneralAPI), REDEYE);
					}
				}
		);
		vImgFilters.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opening the filter panel disables every toolbar child, then re-enables
						// the filter button. If crop mode is open, it is closed first and its ROI
						// is used instead.
						ROI tempRoi = vImgEditPicture.getROI();
						vLineLyFilterContainer.setVisibility(View.VISIBLE);
						viewEditContainerOverlay.setVisibility(View.VISIBLE);
						vCaptionTxt.setVisibility(View.GONE);
						setWidgetDisabled();
						vImgFilters.setEnabled(true);
						vImgFilters.setSelected(true);
						if (vImgCrop.isSelected()) {
							vImgCrop.setSelected(false);
							vImgRotate.setSelected(recodeDegree == 0 ? false : true);
							vImgCropPicture.setViewGone();
							vRelaLyEditContainer.setVisibility(View.VISIBLE);
							vRealyCropContainer.setVisibility(View.GONE);
							tempRoi = vImgCropPicture.getROI();
							setZoomImageViewSize(tempRoi);
						}
						// Portrait layouts shrink to 85% to make room for the panel, e.g. 842 by
						// 1263 becomes 715 by 1073; landscape keeps full size. The stored size
						// fields do not change.
						if (mImgShowWidth < mImgShowHeight) {
							vImgEditPicture.updateData(tempRoi,
									(int) (mImgShowWidth * 0.85),
									(int) (mImgShowHeight * 0.85)
							);
							initImagLayoutByScale(0.85);
						} else {
							vImgEditPicture.updateData(tempRoi,
									mImgShowWidth,
									mImgShowHeight);
						}
					}
				}
		);
		vImgLevels.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//use kpt
						beginEditTask(new LevelEditTask(MImageEditActivity.this, mPrintItem, mHandler, mGeneralAPI), LEVEL);
					}
				}
		);
		// Selection callbacks fire during a fling, so the label follows the scrolling gallery.
		vGalleryFilters.setCallbackDuringFling(true);
		vGalleryFilters.setOnTouchListener(
				new GalleryGestureMonitor(vGalleryFilters, new GalleryGestureMonitor.GallerySingleListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// The position is reduced modulo the effect count, e.g. 13 with 5 effects
						// gives index 3.
						int i = position % colorEffects.size();
						vTxtFilterName.setText(colorEffects.get(i).name);
						num = i;
					}

					@Override
					public void onFingerUp(int position) {
						// Without a network, only the error dialog is shown and nothing is queued.
						if(!isNetworkAvaiable()){
							ErrorDialog();
						}else {
							int i = position % colorEffects.size();
							// Releasing on the filter already applied does nothing. Otherwise the
							// request is armed, the overlay shown, and the last selected index is
							// passed on.
							if (isFilterFirstTime && (num == filterPosition)) {
							} else {
								isReadyChange = true;
								showWaitingDialog();
								loadColorEffectImage(num);
							}
						}
					}
				})
		);
		// Tapping the overlay closes an open filter panel, keeping the edit view's current ROI.
		viewEditContainerOverlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MImageEditActivity.this.getvLineLyFilterContainer().getVisibility() == View.VISIBLE) {
					hideFilterContainer(vImgEditPicture.getROI());
				}
			}
		});
		vCaptionEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done action is handled. Returning false leaves the editor's default
				// handling in place.
				if(actionId == EditorInfo.IME_ACTION_DONE) {
					String content = v.getText().toString();
					SoftKeyboardUtil.hideSoftKeyboard(MImageEditActivity.this);
					VCaptionEditRel.setVisibility(View.GONE);
					// An unchanged caption starts no work. A null description counts as changed,
					// since equals(null) is false.
					if (!content.equals(mPhotoInfo.getDescription())) {
						showFullScreenWaitingDilog();
						// The update runs on its own thread and replies with message 11 or 12,
						// which closes the full-screen waiting dialog.
						UpdateDescriptionRunnable updateDescriptionRunnable = new UpdateDescriptionRunnable(mPhotoInfo, content, mHandler);
						Thread thread = new Thread(updateDescriptionRunnable);
						thread.start();
					}
				}
				return false;
			}
		});
		photoTrayChk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closes the filter panel and re-enables the tools and gallery, but lays the image
				// out at 85% of its stored size.
				vLineLyFilterContainer.setVisibility(View.GONE);
				viewEditContainerOverlay.setVisibility(View.GONE);
				vImgFilters.setEnabled(true);
				vGalleryFilters.setEnabled(true);
				vImgLevels.setEnabled(true);
				vImgRedeye.setEnabled(true);
				vImgRotate.setEnabled(true);
				vImgCrop.setEnabled(true);
				initImagLayoutByScale(0.85);
			}
		});
	}

	/**
	 * clone the original ROI data in case user cancel
	 * if change you can follow the original state
	 */
	private void setInitROI() {
		try {
			mRoi = (ROI) mPrintItem.getRoi().clone();
		} catch (CloneNotSupportedException e) {
			// If cloning fails, mRoi keeps its previous value, which is null on first use.
			Log.e(TAG, "mPrintItem.getRoi().clone() is wrong");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		KMLocalyticsUtil.recordLocalyticsPageView(this,"Gallery Edit");
		// Offline, a progress overlay left visible is hidden on return.
		if (!isNetworkAvaiable() && vProgressBarWait.getVisibility() == View.VISIBLE) {
			vProgressBarWait.setVisibility(View.GONE);
		}
		isActivityResume = true;
		// The handler is created on the first resume. Tasks created later by clicks receive this
		// instance.
		if (mHandler == null) mHandler = new MHander();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// In crop mode, the crop bitmap and rectangle are cleared before the view is shown again.
		if (vRealyCropContainer.getVisibility()==View.VISIBLE) {
			vImgCropPicture.img = null;
			vImgCropPicture.rect = null;
			vImgCropPicture.setViewVisible();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Copies the visible view's ROI into the print item, so it includes a crop in progress.
		if (vRealyCropContainer.getVisibility() == View.VISIBLE) {
			vImgCropPicture.saveROI();
			mPrintItem.setRoi(vImgCropPicture.getROI());
		} else {
			mPrintItem.setRoi(vImgEditPicture.getROI());
		}
	}

	/**
	 * while filter container close, the widget should be settled to original status.
	 * @param roi
	 */
	@Override
	public void hideFilterContainer(ROI roi) {
		// Undoes the panel layout using the stored full size, and redraws with the given ROI.
		vLineLyFilterContainer.setVisibility(View.GONE);
		viewEditContainerOverlay.setVisibility(View.GONE);
		if (!isSaveOrderPhoto && vCaptionTxt.getVisibility() == View.GONE) {
			vCaptionTxt.setVisibility(View.VISIBLE);
		}
		setWidgetEnable();
		vImgFilters.setSelected(false);
		setZoomViewLayoutParams(mImgShowWidth, mImgShowHeight);
		vImgEditPicture.updateData(roi,mImgShowWidth, mImgShowHeight);
	}

	/**
	 * test to see if Gallery is running
	 */
	private void galleryWhetherStop() {
		if (mGalleryStateThread == null || !mGalleryStateThread.isAlive()) {
			mGalleryStateThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						while (isFilterFling) {
							int index = num;
							Thread.sleep(500);
							if (index == num) {
								Thread.sleep(500);
								if (index == num) {
									mHandler.obtainMessage(GalleryIdle, null).sendToTarget();
									break;
								}
							}
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
			mGalleryStateThread.start();
		}
	}

	/**
	 * Yes saves through saveData. No, when online, runs restoreData, whose message 1 finishes the
	 * screen; offline, No simply finishes.
	 */
	public void showDailog() {
		GeneralAlertDialogFragment backDialog = new GeneralAlertDialogFragment(
				MImageEditActivity.this, AppConstants.ActivityTheme.DARK, true);
		backDialog.setMessage(
				getString(R.string.image_backWarning));
		backDialog.setPositiveButton(
				getString(R.string.Common_Yes),
				new BaseGeneralAlertDialogFragment.OnClickListener() {
					@Override
					public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
						dialogFragment.dismiss();
						saveData();
					}
				}
		);
		backDialog.setNegativeButton(
				getString(R.string.Common_No),
				new BaseGeneralAlertDialogFragment.OnClickListener() {
					@Override
					public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
						dialogFragment.dismiss();
						if (isNetConnected) {
							restoreData();
						} else {
							finish();
						}
					}
				}
		);
		backDialog.show(getSupportFragmentManager(),
				TAG
		);
	}

	protected void restoreData() {
		// Set first, so the message 1 that RestoreData produces takes the finishing branch.
		isRestoreData = true;
		// The print item gets the rotation from this visit, and a fresh PrintItem for the same
		// image and entry is given as the original; no download is requested.
		mPrintItem.rotateDegree = recodeDegree;
		// if not change data, restore data
		RestoreData data = new RestoreData(this, mPrintItem, mHandler, mGeneralAPI, 0);
		data.setNeedDownload(false);
		data.setOriginalPrintItem(new PrintItem(mPrintItem.getImage(),mPrintItem.getEntry()));
		new Thread(data).start();
	}

	/**
	 * ROI value will change where print area change when rotating the image
	 */
	public void swapROIByRotateDegree() {
		ROI roi = vImgEditPicture.getROI();
		double tempX = roi.x;
		double tempY = roi.y;
		double tempW = roi.w;
		double tempH = roi.h;
		double tempCW = roi.ContainerW;
		double tempCH = roi.ContainerH;
		// Online, a point (x, y) maps to (1 - y, x). Example: x 0.1, y 0.2, w 0.5, h 0.3 becomes x
		// 0.5, y 0.1, w 0.3, h 0.5, and the container sides swap.
		if (isNetConnected) {
			roi.x = 1 - tempH - tempY;
			roi.y = tempX;
			roi.w = tempH;
			roi.h = tempW;
			roi.ContainerW = tempCH;
			roi.ContainerH = tempCW;
		} else {// ignore the orientation atrr
			// Offline with swapped dimensions, a point maps to (y, 1 - x) instead: the same ROI
			// becomes x 0.2, y 0.4, w 0.3, h 0.5.
			if (mPhotoInfo.isNeedSwapWidthAndHeightForCalculate()) {
				roi.x = tempY;
				roi.y = 1 - tempW - tempX;
			} else {
				roi.x = 1 - tempH - tempY;
				roi.y = tempX;
			}
			roi.w = tempH;
			roi.h = tempW;
			roi.ContainerW = tempCH;
			roi.ContainerH = tempCW;
		}
		// The view is resized for the new orientation. The crop bitmap is recycled and cleared,
		// and the edit view is redrawn at the new angle.
		setZoomImageViewSize(roi);
		mPrintItem.setRoi(roi);
		vImgCropPicture.rotateDegree = rotateDegree;
		if (vImgCropPicture.img != null) {
			vImgCropPicture.img.recycle();
			vImgCropPicture.img = null;
		}
		vImgEditPicture.setImageBitmap(mPrintItem, mImgShowWidth, mImgShowHeight, rotateDegree);
	}

	private void beginEditTask(Runnable runnable,int currentTask) {
		// The task is queued as high priority on a single-thread pool created on first use.
		// Nothing is queued when there is no print item.
		if(mPrintItem!=null) {
			if(mSingleThreadPool == null)mSingleThreadPool = new SingleThreadPool();
			mSingleThreadPool.addHighPriorityTask(runnable);
		}
	}

	/**
	 * finished the color effect task when choose one of effect icon
	 * @param position  the position of current effect picture
	 */
	private void loadColorEffectImage(int position) {
		// Queues only when the position differs from the applied filter and a release armed the
		// request. The previous position is kept for rollback, and any effect other than index 0
		// gets the second filter icon.
		if (position != filterPosition && isReadyChange) {
			beginEditTask(new ColorEffectTask(MImageEditActivity.this,mPrintItem,mHandler,mGeneralAPI,colorEffects,position),FILTER);
			isReadyChange = false;
			filterPrePosition = filterPosition;
			filterPosition = position;
			if(filterPosition == 0){
				vImgFilters.setImageResource(R.drawable.selector_photo_edit_filters);
			}else {
				vImgFilters.setImageResource(R.drawable.selector_photo_edit_filters2);
			}
		}
	}

	/**
	 * sizes the edit image view to the product page ratio, fitted to the screen
	 * @param roi  the roi that stand for size showed on screen
	 */
	private void setZoomImageViewSize(ROI roi) {
		if(roi !=null) {
			//calculate the new roi value in the new screen
			int pageWidth = mRssEntry.proDescription.pageWidth;
			int pageHeight = mRssEntry.proDescription.pageHeight;
			// Page sides are ordered so pageWidth is the shorter one, e.g. 6 by 4 becomes 4 by 6.
			if (pageWidth > pageHeight) {
				int temp = pageWidth;
				pageWidth = pageHeight;
				pageHeight = temp;
			}
			// Swapped case: height starts at operateAreaHeight and width follows the page ratio
			// for the ROI's orientation. Width is capped at 78% of the display width, with height
			// recomputed from the cap.
			if(isNeedSwap) {
				mImgShowHeight = operateAreaHeight;
				// The ROI counts as landscape when w times ContainerW exceeds h times ContainerH.
				if (roi.w * roi.ContainerW > roi.h * roi.ContainerH) {
					mImgShowWidth = mImgShowHeight * pageWidth / pageHeight;
					int width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() * 78 / 100;
					if (mImgShowWidth > width) {
						mImgShowWidth = width;
						mImgShowHeight = mImgShowWidth * pageHeight / pageWidth;
					}
				} else {
					mImgShowWidth = mImgShowHeight * pageHeight / pageWidth;
					int width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() * 78 / 100;
					if (mImgShowWidth > width) {
						mImgShowWidth = width;
						mImgShowHeight = mImgShowWidth * pageWidth / pageHeight;
					}
				}
			}else {
				// Normal case: width is 78% of the display, e.g. 1080 gives 842. Height is 842*4/6
				// = 561 for a landscape ROI, or 842*6/4 = 1263 for a portrait one, on a 4 by 6
				// page. Multiplying before dividing leaves the integer truncation to the end.
				mImgShowWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() * 78 / 100;
				if (roi.w * roi.ContainerW > roi.h * roi.ContainerH) {
					mImgShowHeight = mImgShowWidth * pageWidth / pageHeight;
				} else {
					mImgShowHeight = mImgShowWidth * pageHeight / pageWidth;
				}
			}
			int actionbarHeight = (int) getResources().getDimension(R.dimen.actionbar_height);
			// Height is capped at the screen height minus the action bar and another fixed
			// dimension, scaling width to match. E.g. a cap of 1100 turns 842 by 1263 into 733 by
			// 1100.
			int parentLayoutHeight = KM2Application.getInstance().getScreenH()
					- actionbarHeight
					- (int) getResources().getDimension(R.dimen.gift_item_txt_product_with);
			if (mImgShowHeight > parentLayoutHeight) {
				mImgShowWidth = mImgShowWidth * parentLayoutHeight/mImgShowHeight;
				mImgShowHeight = parentLayoutHeight;
			}

			setZoomViewLayoutParams(mImgShowWidth, mImgShowHeight);
		}
	}

	private void setZoomViewLayoutParams(int mImgShowWidth, int mImgShowHeight) {
		// The parameters shadow the fields, so this method changes only the view's layout params,
		// never the stored size.
		mParams = vImgEditPicture.getLayoutParams();
		mParams.width = mImgShowWidth;
		mParams.height = mImgShowHeight;
		vImgEditPicture.setLayoutParams(mParams);
	}

	/**
	 * stores the current ROI and rotation, then saves the edited image in the background
	 */
	private void saveData() {
		//get the roi data and judge to whether print area changed
		if (vRelaLyEditContainer.getVisibility() == View.VISIBLE) mPrintItem.setRoi(vImgEditPicture.getROI());
		if (vRealyCropContainer.getVisibility() == View.VISIBLE) {// save crop frame, and put the image data in edit frame
			vImgCropPicture.setViewGone();
			mPrintItem.setRoi(vImgCropPicture.getROI());
		}
		// The stored ROI is normalized with methodMakeROIValueValid before it is compared with
		// mRoi.
		mPrintItem.getRoi().methodMakeROIValueValid();
		if (isROIChange(mRoi, mPrintItem.getRoi())) isCroped = true;
		// The current rotation goes into the print item before the runnable reads it.
		mPrintItem.rotateDegree = rotateDegree;
		showFullScreenWaitingDilog();
		LocalyticsEditsChangeSaved();
		// The runnable reports message 6 on success or 5 on failure.
		DownloadPicRunnable downloadRunnable = new DownloadPicRunnable(mPhotoInfo, isCroped);
		Thread downloadThread = new Thread(downloadRunnable);
		downloadThread.start();
	}
	private void LocalyticsEditsChangeSaved(){
		// Each kind of edit is reported as yes or no. Rotation counts when recodeDegree is
		// non-zero, so four clicks back to 0 report no; colour counts for any effect id other than
		// 0.
		HashMap<String,String> attributes = new HashMap<String, String>();
		attributes.put("Rotate","no");
		attributes.put("Crop","no");
		attributes.put("Red eye","no");
		attributes.put("Color","no");
		attributes.put("KPT","no");
		if(recodeDegree != 0)
			attributes.put("Rotate", "yes");
		if(isROIChange(mRoi,mPrintItem.getRoi()))
			attributes.put("Crop","yes");
		if(mPrintItem.isUseRedEye)
			attributes.put("Red eye","yes");
		if(mPrintItem.isUseEnhance)
			attributes.put("KPT","yes");
		if(mPrintItem.colorEffect != null && mPrintItem.colorEffect.id != 0){
			attributes.put("Color","yes");
		}
		KMLocalyticsUtil.recordLocalyticsEvents(MImageEditActivity.this, "Edit", attributes);
	}

	// adds the image file with its caption to the media store
	private Uri addImageToMediaStore(String srcFilePath,String description) {
		String newfileName;

		// E.g. /album/croped_12_345.jpg gives croped_12_345. Every path built in this class ends
		// in .jpg, so the last dot exists.
		int start = srcFilePath.lastIndexOf("/") + 1;
		int end = srcFilePath.lastIndexOf(".");

		newfileName = srcFilePath.substring(start,end);
		long fileSize = new File(srcFilePath).length();
		long mTimeTaken = System.currentTimeMillis();
		Location loc = mLocationManager.getCurrentLocation();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the bounds are decoded, giving width and height without loading pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcFilePath, options);
		int width = options.outWidth;
		int height = options.outHeight;
		// Orientation is passed as 0, the capture time is now, and the location is whatever
		// mLocationManager currently reports.
		Uri uri = ImageStorage.addImage(getContentResolver(), newfileName, mTimeTaken, loc, 0, fileSize,srcFilePath,width,height,description,"image/jpeg");
		return uri;
	}
	/**
	 * set all widget can not be clicked
	 */
	private void setWidgetDisabled() {
		for (int i = 0; i < vlineLyEditContainer.getChildCount(); i++) {
			vlineLyEditContainer.getChildAt(i).setEnabled(false);
		}
	}

	/**
	 * set all widget can be clicked except cancle and save button
	 */
	private void setWidgetEnable() {
		for (int i = 0; i < vlineLyEditContainer.getChildCount(); i++) {
			vlineLyEditContainer.getChildAt(i).setEnabled(true);
		}
	}

	/**
	 * show the dialog in edit page
	 */
	private void showAlertDialog() {
		GeneralAlertDialogFragment lowResDialog = new GeneralAlertDialogFragment(
				MImageEditActivity.this, AppConstants.ActivityTheme.DARK, true);
		lowResDialog.setMessage(getString(R.string.image_load_wrong));
		lowResDialog.setPositiveButton(
				getString(R.string.Common_OK), null
		);
		lowResDialog.show(getSupportFragmentManager(), TAG
		);
	}

	/**
	 * show waiting dialog in edit page
	 */
	private void showWaitingDialog() {
		// Only a GONE overlay is shown; an INVISIBLE one is left as it is.
		if (vProgressBarWait.getVisibility() == View.GONE)
			vProgressBarWait.setVisibility(View.VISIBLE);
	}

	/**
	 * dismiss the waiting dialog which show in edit page
	 */
	private void dismissWaitingDialog() {
		vProgressBarWait.setVisibility(View.GONE);
		// Besides hiding the overlay, it makes every toolbar child clickable.
		for (int i = 0; i < vlineLyEditContainer.getChildCount(); i++) {
			vlineLyEditContainer.getChildAt(i).setClickable(true);
		}
	}

	/**
	 * compare two double values and to see whether they are different
	 * @param a    points one value
	 * @param b    points another value
	 * @return     whether the error is very high
	 */
	private boolean isHighError(double a, double b) {
		// The pixel difference is truncated before comparing, e.g. 9.9 gives 9 and is not high,
		// while 10.2 is.
		return(int)Math.abs(a - b)>= 10;
	}

	/**
	 * test the two double values to see where they are too much different
	 * @param a   points one value
	 * @param b   points another value
	 * @return    whether the two double values are different
	 */
	private boolean isHighValueError(double a,double b) {
		// The limit is in ROI fractions: 0.100 against 0.112 is high, 0.100 against 0.105 is not.
		return Math.abs(a-b)>=0.008;
	}

	/**
	 * ROI(x,y,w,h) compare whether they are same or not
	 * @param before   before one ROI value after rotation
	 * @param now      now another ROI calculated from before ROI value
	 * @return         whether the two roi values are different
	 */
	private boolean isROIChange(ROI before, ROI now) {
		// A different container height counts as a change at once. Otherwise x, y, w and h are
		// checked in pixels, then as fractions, stopping at the first that passes both. With
		// ContainerW 1000, x moving from 0.100 to 0.112 is 12 pixels and 0.012, so it is high.
		// Even then it counts only if either view reports a print-area change.
		if(Double.doubleToLongBits(before.ContainerH) != Double.doubleToLongBits(now.ContainerH)) {
			return true;
		}
		boolean isHighValueError = false;
		if(isHighError(before.x * before.ContainerW , now.x * now.ContainerW))isHighValueError = isHighValueError(before.x, now.x);
		if(isHighError(before.y * before.ContainerH , now.y * now.ContainerH) && !isHighValueError)isHighValueError = isHighValueError(before.y, now.y);
		if(isHighError(before.w * before.ContainerW , now.w * now.ContainerW) && !isHighValueError) isHighValueError = isHighValueError(before.w, now.w);
		if(isHighError(before.h * before.ContainerH , now.h * now.ContainerH) && !isHighValueError)isHighValueError = isHighValueError(before.h, now.h);
		if(isHighValueError && (vImgEditPicture.isPrintAreaChange() || vImgCropPicture.isPrintAreaChange())) {
			return true;
		}
		return false;
	}

	private void galleryBindSource() {
		// The adapter is created on the first call; later calls only notify it of changes.
		if (mAdapter == null) {
			mAdapter = new GalleryAdapter(this,colorEffects);
			vGalleryFilters.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public LinearLayout getvLineLyFilterContainer() {
		return this.vLineLyFilterContainer;
	}

	/**
	 * when activity stop, isActivityResume is false
	 */
	@Override
	protected void onStop() {
		super.onStop();
		isActivityResume =false;
	}

	@Override
	protected void onDestroy() {
		// Both views release their bitmaps and the pool is shut down before the base teardown. The
		// crop view reference is nulled afterwards.
		if (vImgEditPicture != null) {
			vImgEditPicture.recycleInFinish();
		}
		if (vImgCropPicture != null) {
			vImgCropPicture.setViewGone();
			vImgCropPicture.recycleInFinish();
			vImgCropPicture = null;
		}
		if (mSingleThreadPool != null) {
			mSingleThreadPool.shutdown();
		}
		super.onDestroy();
	}

	/**
	 * last soft keyboard height seen, so the caption layout is only updated when it changes
	 */
	private int previousKeyboradHeight = -1;
	private void setupKeyboardLayoutWhenEdit() {
		SoftKeyboardUtil.observeSoftKeyboard(MImageEditActivity.this, new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {
			@Override
			public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
				// Equal heights are ignored, so repeated callbacks do not reset the editor. The
				// initial -1 lets the first callback with a real height through.
				if(previousKeyboradHeight != softKeybardHeight) {
					previousKeyboradHeight = softKeybardHeight;
					View view = findViewById(R.id.rel_caption_view);
					RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) view.getLayoutParams();
					int viewHeight = MImageEditActivity.this.getResources().getDimensionPixelSize(R.dimen.gallery_edit_rel_height);
					int marginbottom = MImageEditActivity.this.getResources().getDimensionPixelSize(R.dimen.gallery_edit_activity_marginValue);
                    if (visible) {
						// Each time a new height is reported, the editor is refilled from the
						// photo's description with the cursor at the end.
						String  captionString = mPhotoInfo.getDescription();
						vCaptionEditText.setText(captionString);
						if(captionString != null && !"".equals(captionString)) {
							vCaptionEditText.setSelection(captionString.length());
						}
						// Example: screen 1920, keyboard 800, bar 150 and margin 20 give a top
						// margin of 950, placing the bar just above the keyboard.
						params.topMargin = screenHeight - softKeybardHeight - viewHeight -marginbottom;
						params.height = viewHeight;
					} else {
						params.height = 0;
						VCaptionEditRel.setVisibility(View.GONE);
					}
					view.requestLayout();
					view.invalidate();
				}
			}
		});
	}

	public void showSaveImagePathDialog(){
		// Not cancelable, so the only way out is OK, which finishes with result 20 and the
		// accumulated intentResult.
		GeneralAlertDialogFragment saveDialog = new GeneralAlertDialogFragment(MImageEditActivity.this, AppConstants.ActivityTheme.DARK, false);
		saveDialog.setCancelable(false);
		saveDialog.setMessage(getString(R.string.image_saveWarning));
		saveDialog.setPositiveButton(getString(R.string.Common_OK),
				new BaseGeneralAlertDialogFragment.OnClickListener() {
					@Override
					public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
						dialogFragment.dismiss();
						setResult(20,intentResult);
						finish();
					}
				});
		saveDialog.show(getSupportFragmentManager(), "saveDialog");
	}

	@Override
	public void onBackPressed() {
		// Copies the visible view's ROI first, then asks for confirmation only when the print area
		// or ROI changed; otherwise it finishes.
		VCaptionEditRel.setVisibility(View.GONE);
		SoftKeyboardUtil.hideSoftKeyboard(MImageEditActivity.this);
		if (vRealyCropContainer.getVisibility() == View.VISIBLE) {
			mPrintItem.setRoi(vImgCropPicture.saveROI());
		} else {
			mPrintItem.setRoi(vImgEditPicture.getROI());
		}
		// the user do nothing editing operation.
		if (isPrintAreaChange || isROIChange(mRoi, mPrintItem.getRoi())) {
			showDailog();
		} else {
			if (vRealyCropContainer.getVisibility() == View.VISIBLE) {
				vImgCropPicture.setViewGone();
			}
			if (thePhotoUriWhichYouchangeOrCreat != null && !thePhotoUriWhichYouchangeOrCreat.toString().isEmpty()){
				intentResult.putExtra(EditedImageUri,thePhotoUriWhichYouchangeOrCreat.toString());
				setResult(21, intentResult);
			}
			finish();//do nothing in image edit page image should show to original state
		}
	}

	/**
	 * Shown when a filter is released without a network.
	 */
	private void ErrorDialog(){
		SignUpOrNotErrorDialog signDialog = new SignUpOrNotErrorDialog(MImageEditActivity.this,R.string.signup_or_not_dialog_sign_title,
				R.string.signup_or_not_dialog_sign_content);
		signDialog.show(getSupportFragmentManager(), "signup_error");
	}

	class UpdateDescriptionRunnable implements Runnable {
		/**
		 * Runs on its own thread: records the new caption for the photo and reports completion to
		 * the handler as message 11 or 12.
		 */
		private PhotoInfo photo;
		private String description;
		private Handler handler;

		public UpdateDescriptionRunnable(PhotoInfo photo, String description, Handler handler) {
			this.photo =photo;
			this.description =description;
			this.handler =handler;
		}

		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			Uri uri;
			// Phone photos: after a 2-second pause, the caption goes into the EXIF of a temporary
			// copy and into the photo's media store row, and message 11 is sent.
			if (photo.getPhotoSource().isFromPhone()) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					Log.e(TAG, e.getMessage());
				}
				String filePath = KM2Application.getInstance().getTempFolderPath() + "/temp_" + photo.getPhotoId() + "_" + System.currentTimeMillis() + ".jpg";
				File srcFile = new File(photo.getPhotoPath());
				File dstFile = new File(filePath);
				FileUtil.updateExifImageDescription(description, srcFile, dstFile);
				photo.setDescription(description);
				thePhotoUriWhichYouchangeOrCreat = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						photo.getPhotoId());
				msg.what = 11;
				uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						photo.getPhotoId());
				ImageStorage.updateDes(uri, getContentResolver(), description);
				photo.setDescription(description);
				thePhotoUriWhichYouchangeOrCreat = uri;
				msg.what = 11;
			} else {
				// Other sources: the image is downloaded into the camera album folder, under a
				// name built from source, photo id and time, then registered with the caption.
				String url = photo.getSourceUrl();
				String filePath = KM2Application.getInstance().getmCameraAlbumPath() + "/"
						+ photo.getPhotoSource().getSourceName() + "_" + photo.getPhotoId() + "_" + System.currentTimeMillis() + ".jpg";
				boolean success = FileDownloader.download(url, filePath);
				// 12 closes the waiting dialog either way; after a failed download the caption
				// shown stays the photo's own.
				msg.what = 12;
				if (success) {
					uri = addImageToMediaStore(filePath, description);
					thePhotoUriWhichYouchangeOrCreat = uri;
				}
			}
			msg.sendToTarget();
		}
	}

	/**
	 * handles the results of the edit tasks and background jobs, keyed by msg.what
	 */
	private class MHander extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive once the activity is finishing are dropped.
			if (!isFinishing()) {
				int what = msg.what;
				// When used, obj is an Object array: index 0 holds a PhotoInfo for message 2, and
				// index 1 a Boolean for messages 1 and 3.
				Object [] objArray = (Object[])msg.obj ;
				Bundle restoreData = msg.getData();
				// The latest URI is copied into the result before every case, so any finishing
				// path returns it.
				if (thePhotoUriWhichYouchangeOrCreat != null && !thePhotoUriWhichYouchangeOrCreat.toString().isEmpty())
					intentResult.putExtra(EditedImageUri, thePhotoUriWhichYouchangeOrCreat.toString());
				switch (what) {
					case 1: // image downloaded or data restored
						boolean photoExit = (Boolean) objArray[1];
						// Restore path: a missing photo sets restoreSuccess to false. If an
						// earlier download save succeeded, the saved dialog follows (result 20);
						// otherwise the screen finishes with result 21.
						if (isRestoreData) {
							if (!photoExit) intentResult.putExtra("restoreSuccess","false");
							dismissFullScreenWaitingDialog();
							if ("success".equalsIgnoreCase(intentResult.getStringExtra("EditPhotoResult"))) {
								showSaveImagePathDialog();
							} else {
								setResult(21, intentResult);
								finish();
							}
						} else {
							if (photoExit) {
								// Filter path: the edited image is fetched into the edit view,
								// which reports back through the same handler.
								vImgEditPicture.downloadImage(mHandler);
							} else {
								dismissWaitingDialog();
								if (isActivityResume) showAlertDialog();
								// A failed filter task rolls the gallery, its label, the position and
								// the icon back to the filter that was applied before the request.
								if (filterPosition != filterPrePosition) {
									vGalleryFilters.setSelection(filterPrePosition);
									vTxtFilterName.setText(colorEffects.get(filterPrePosition).name);
									filterPosition = filterPrePosition;
									if (filterPosition == 0) {
										vImgFilters.setImageResource(R.drawable.selector_photo_edit_filters);
									} else {
										vImgFilters.setImageResource(R.drawable.selector_photo_edit_filters2);
									}
								}
							}
						}
						break;

					case 3: // rotate result
						boolean result = (Boolean) objArray[1];
						// Success remaps the ROI for the new angle; failure undoes the +90 step
						// from the click, e.g. 180 back to 90.
						if (result) {
							dismissWaitingDialog();
							if (!isPrintAreaChange) isPrintAreaChange = true;
							swapROIByRotateDegree();
						} else {
							dismissWaitingDialog();
							rotateDegree = (rotateDegree - 90) % 360;
							recodeDegree = (recodeDegree - 90) % 360;
							if (isActivityResume) showAlertDialog();
						}
						vImgRotate.setSelected(recodeDegree == 0 ? false : true);
						break;

					// Save failure, including a local save with neither crop nor rotation: result
					// 21, then finish.
					case 5: // saving the image failed
						dismissFullScreenWaitingDialog();
						setResult(21, intentResult);
						finish();
						break;

					case 2: // kpt or red eye result
						dismissWaitingDialog();
						PhotoInfo result3 = (PhotoInfo) objArray[0];
						if (result3 != null) {
							if (!isPrintAreaChange) isPrintAreaChange = true;
							// The red-eye or enhance result becomes the image's edit path, and
							// rotation restarts at 0 for both views.
							mPrintItem.getImage().setPhotoEditPath(result3.getPhotoEditPath());
							rotateDegree = 0;
							vImgCropPicture.rotateDegree = 0;
							vImgLevels.setSelected(mPrintItem.isUseEnhance);
							vImgRedeye.setSelected(mPrintItem.isUseRedEye);
							isNeedUpdateCropImage = true;
							// In crop mode the crop bitmap is only dropped. Otherwise the edit
							// view is redrawn at its current size.
							if (vImgCrop.isSelected()) {
								vImgCropPicture.img = null;
							} else {
								vImgEditPicture.setImageBitmap(mPrintItem, vImgEditPicture.width, vImgEditPicture.height,rotateDegree);
							}
							// If the gallery drifted from the applied filter during the task, the
							// gallery and its label are put back.
							if (filterPosition != num) {
								vGalleryFilters.setSelection(filterPosition);
								vTxtFilterName.setText(colorEffects.get(filterPosition).name);
							}
						} else {
							if (isActivityResume) showAlertDialog();
						}
						break;

					case GalleryIdle:
						// On an idle gallery, the shown filter goes through loadColorEffectImage,
						// which queues nothing unless a release armed it.
						if (isFilterFirstTime && (num == filterPosition)) {
						} else {
							loadColorEffectImage(num);
						}
						break;
					case 11: // caption of a local photo updated
						// Both caption results close the full-screen dialog and refresh the label
						// from mPhotoInfo.
						dismissFullScreenWaitingDialog();
						vCaptionTxt.setText(mPhotoInfo.getDescription());
						vCaptionEditText.clearFocus();
						break;
					case 12: // caption added to a downloaded photo
						dismissFullScreenWaitingDialog();
						vCaptionTxt.setText(mPhotoInfo.getDescription());
						vCaptionEditText.clearFocus();
						break;

					case 0: // show the waiting dialog
						// Shows the inline overlay only when the base waiting dialog is not
						// showing.
						if (waitingDialog == null || !waitingDialog.isShowing())
							showWaitingDialog();
						break;


					case 6: // saving the image completed
						// A download-branch save sets resoreData, so the server edits are restored
						// next and message 1 finishes. A local save goes straight to the saved
						// dialog.
						if (restoreData != null && restoreData.getBoolean("resoreData")) {
							restoreData();
						} else {
							dismissFullScreenWaitingDialog();
							showSaveImagePathDialog();
						}
						break;
				}
			}
		}
	}

	private void initImagLayoutByScale(double scaling) {
      // Lays out and redraws at a fraction of the stored size, truncating. E.g. 0.85 of 842 by
      // 1263 gives 715 by 1073; the stored size is unchanged.
      setZoomViewLayoutParams((int) (scaling* mImgShowWidth) , (int)(scaling*mImgShowHeight));
      vImgEditPicture.setImageBitmap(mPrintItem,(int) (scaling* mImgShowWidth), (int)(scaling*mImgShowHeight),rotateDegree);
	}

	/**
	 * when save your crop frame, you should download your original picture first, then crop it in order to save to the android picture
	 * Gallery
	 * in addition if you onley rotate image, you also need crop image...
	 */
	class DownloadPicRunnable implements Runnable {
		private PhotoInfo photoInfo;
		/**
		 * Crop decision passed in by saveData.
		 */
		private boolean isCroped;

		public DownloadPicRunnable(PhotoInfo photoInfo,boolean isCroped) {
			this.photoInfo = photoInfo;
			this.isCroped = isCroped;
		}

		@Override
		public void run() {
			boolean success = false;
			Message msg = mHandler.obtainMessage();
			Uri uri = null;
			Bundle bundle = new Bundle();
			// Local branch: no red-eye, no enhance, no colour effect, no online rotation, and
			// either no crop or a phone photo, so the ROI is cut from the local file. Anything
			// else downloads the server preview first.
			if (!mPrintItem.isUseRedEye &&!mPrintItem.isUseEnhance && (mPrintItem.colorEffect == null || mPrintItem.colorEffect.id == 0) && !isRotate && (!isCroped || mPrintItem.getImage().getPhotoSource().isFromPhone())) {
				// With neither crop nor rotation, nothing is written and success stays false, so
				// message 5 is sent.
				if (isCroped || mPrintItem.rotateDegree != 0) {
					String title;
					title = "croped_" + mPhotoInfo.getPhotoId() + "_" + System.currentTimeMillis();
					String orientedFilePath = KM2Application.getInstance().getTempImageFolderPath() + "/rotate_" + mPhotoInfo.getPhotoId() + "_" + System.currentTimeMillis() + ".jpg";
					String desPicFilePath = KM2Application.getInstance().getmCameraAlbumPath() + "/" + title + ".jpg";
					// Total angle is the photo's orientation plus the edit rotation; e.g. 90 + 90
					// rotates by 180 into a temporary file before the ROI is cut.
					int rotateDegree = mPhotoInfo.getOrientation() + mPrintItem.rotateDegree;
					if (rotateDegree != 0) {
						if (ImageUtil.rotateImage(mPhotoInfo.getPhotoPath(),orientedFilePath,rotateDegree)) {
							ROI roi =mPrintItem.getRoi();
							success = ImageUtil.rangePic(orientedFilePath, desPicFilePath, roi, isNeedSwap);
						}
					} else {
						ROI roi =mPrintItem.getRoi();
						// With no rotation, the ROI is cut straight from the original file without
						// swapping.
						success = ImageUtil.rangePic(mPhotoInfo.getPhotoPath(), desPicFilePath, roi, false);
					}
					// The caption label's current text becomes the new image's description.
					String caption = vCaptionTxt.getText().toString();
					uri = addImageToMediaStore(desPicFilePath,caption);
					thePhotoUriWhichYouchangeOrCreat = uri;
					// The bundle stays empty, so message 6 goes straight to the saved dialog
					// without a restore.
					msg.setData(bundle);
				}
			} else {
				String filePath;
				// A cropped save downloads into the temp folder and writes the cut into the album;
				// an uncropped one downloads straight into the album.
				if (isCroped) {
					filePath = KM2Application.getInstance().getTempImageFolderPath() + "/" + mPhotoInfo.getPhotoId() + "_" + mPhotoInfo.getImageResource().id + "_" + System.currentTimeMillis() + ".jpg";
				} else {
					filePath = KM2Application.getInstance().getmCameraAlbumPath() + "/" + mPhotoInfo.getPhotoId() + "_" + mPhotoInfo.getImageResource().id + "_" + System.currentTimeMillis() + ".jpg";
				}
				String url = photoInfo.getImageResource().fetchPreviewURL();
				success = FileDownloader.download(url, filePath);
				if (success) {
					String title = "croped_"+mPhotoInfo.getPhotoId() + "_" +mPhotoInfo.getImageResource().id + "_" + System.currentTimeMillis();
					String desPicFilePath = KM2Application.getInstance().getmCameraAlbumPath() + "/" + title + ".jpg";
					String caption = vCaptionTxt.getText().toString();
					if (isCroped) {
						File file = new File(filePath);
						// If the downloaded file is missing, success keeps the download result and
						// no cut is made.
						if (file.exists()) {
							ROI roi = mPrintItem.getRoi();
							success = ImageUtil.rangePic(filePath, desPicFilePath, roi, false);
						}
						uri = addImageToMediaStore(desPicFilePath,caption);
					} else {
						uri = addImageToMediaStore(filePath,caption);
					}
				}
				// Success marks the result, so the restore that message 6 triggers ends on the
				// saved dialog with result 20.
				if (success) {
					intentResult.putExtra("EditPhotoResult", "success");
					bundle.putBoolean("resoreData",true);
					thePhotoUriWhichYouchangeOrCreat = uri;
					msg.setData(bundle);
				}
			}

			if (success) {
				msg.what = 6;
			} else {
				msg.what = 5;
			}
			msg.sendToTarget();
		}
	}
}
