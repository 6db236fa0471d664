/*
 * Edits the photo of the current gift item: rotate, crop, red-eye, enhance and colour filters,
 * shown in a zoom view or, in crop mode, a crop surface view. Work is done on a copy of the
 * manager's gift item whose ROI is a clone, so the original stays untouched until saveData writes
 * the ROI and rotation back through GiftManager. Each edit runs as a task on a SingleThreadPool or
 * a plain thread and reports back through MHander messages, which update the views and flags.
 * Leaving with changes prompts to save, or to restore through RestoreData, and the activity result
 * carries an EditedImageUri extra when a file was added to MediaStore.
 */
package com.ralrilin.kodakmomentslib.activity.photoedit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.ralrilin.kodakmomentslib.bean.items.GiftItem;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.imageedit.ColorEffect;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;
import com.ralrilin.kodakmomentslib.interfaces.GalleryGestureMonitor;
import com.ralrilin.kodakmomentslib.manager.GiftManager;
import com.ralrilin.kodakmomentslib.thread.SingleThreadPool;
import com.ralrilin.kodakmomentslib.thread.edit.ColorEffectTask;
import com.ralrilin.kodakmomentslib.thread.edit.LevelEditTask;
import com.ralrilin.kodakmomentslib.thread.edit.RedEyeEditTask;
import com.ralrilin.kodakmomentslib.thread.edit.RestoreData;
import com.ralrilin.kodakmomentslib.thread.edit.RotateEditTask;
import com.ralrilin.kodakmomentslib.util.FileDownloader;
import com.ralrilin.kodakmomentslib.util.ImageStorage;
import com.ralrilin.kodakmomentslib.util.ImageUtil;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.util.Log;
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

public class MGiftPhotoEditActivity extends BasePhotoEditActivity {
	
	/**
	 * Used as the log tag and as the fragment tag for the load-error and back-confirmation
	 * dialogs.
	 */
	private String TAG = MGiftPhotoEditActivity.class.getSimpleName();
	/**
	 * Set by DownloadPicRunnable to the MediaStore URI it created; every message MHander handles
	 * copies it into intentResult.
	 */
	private Uri thePhotoUriWhichYouchangeOrCreat;
	private EditText vCaptionEditText;
	private GalleryAdapter mAdapter;
	private List<ColorEffect> colorEffects;
	/**
	 * Index into colorEffects of the filter applied to the image; filterPrePosition holds the one
	 * before it so a failed load can roll the gallery back.
	 */
	private int filterPosition;
	private int filterPrePosition;
	/**
	 * Index of the filter currently centred in the gallery, updated while the user scrolls, before
	 * anything is applied.
	 */
	private int num;
	private Context mContext;
	private ImageView trayChk;
	private PhotoInfo mPhotoInfo;
	private Intent mIntent;
	private ImageView vImgFilters;
	private ImageView vImgLevels;
	private ImageView vImgRedeye;
	private ImageView vImgRotate;
	private ImageView vImgCrop;
	private View viewEditContainerOverlay;
	private LinearLayout vLineLyFilterContainer;
	private ZoomImageView vImgEditPicture;
	private ImageCropSurfaceView vImgCropPicture;
	private Gallery vGalleryFilters;
	private LinearLayout vlineLyEditContainer;
	private ZoomRelativeLayout vRelaLyEditContainer;
	private RelativeLayout vRealyCropContainer;
	private int mPhoneWidth;
	private int mPhoneHeight;
	/**
	 * Current display size of the edit image, set by initImageViewSize; the FirstTime pair keeps
	 * the first non-zero size and is used after a rotation when the form can't change.
	 */
	private int mImgShowWidth, mImgShowHeight;
	private int mImgShowWidthFirstTime, mImgShowHeightFirstTime;
	/**
	 * isPrintAreaChange is set once rotation or an edit result has altered the image; it makes
	 * onBackPressed ask before leaving and makes the "No" answer restore.
	 */
	private boolean isPrintAreaChange, isNeedSwap;
	private int operateAreaHeight;
	/**
	 * While this is true and the gallery rests on the applied filter, finger-up and idle events
	 * start no reload.
	 */
	private boolean isFilterFirstTime = true;
	private boolean isFilterFling = true;
	/**
	 * Polling thread from galleryWhetherStop; only one runs at a time.
	 */
	private Thread mGalleryStateThread;
	/**
	 * Armed on each finger-up and cleared by loadColorEffectImage, so one gesture starts at most
	 * one filter task.
	 */
	private boolean isReadyChange;
	/**
	 * When true, DOWNLOAD_COMPLETE is handled as the end of a restore rather than of an edit.
	 */
	private boolean isRestoreData;
	/**
	 * GalleryIdle is also sent as a message code; the other four are passed to beginEditTask as
	 * task ids.
	 */
	private static final int GalleryIdle = 4;
	private static final int ROTATE = 5;
	private static final int LEVEL = 6;
	private static final int REDEYE = 7;
	private static final int FILTER = 8;
	private TextView vTxtFilterName;
	private MActionBar vMActionBar;
	private float density;
	private GeneralAPI mGeneralAPI;
	private ViewGroup.LayoutParams mParams;
	private ViewGroup.LayoutParams mProgressBarParams;
	private RelativeLayout vProgressBarWait;
	private GiftManager giftManager;
	/**
	 * The manager's live item; mGiftItem is the working copy that all edits go to.
	 */
	private GiftItem CurrentGiftItem;
	private boolean isNeedUpdateCropImage;
	private HashMap<String, String> mLocalyticsEvent;
	private TextView vCaptionTxt;
	/**
	 * rotateDegree is the rotation applied when drawing the current bitmap. recodeDegree is the
	 * net rotation made in this session; it drives the rotate button's selected state and is what
	 * restoreData sends back.
	 */
	private int rotateDegree;
	/**
	 * Passed to every RotateEditTask, while the local counters step by +90.
	 */
	private static final int ROTATE_DEGREE = -90;
	private int recodeDegree;
	private int backNoSaveTryTimes;
	private GiftItem mGiftItem;
	private boolean isRotate;
	private boolean isPrintWorkFlow;
	private boolean isPrintHubWorkFlow;
	private HashMap<String, String> attr = new HashMap<String, String>();
	/**
	 * Collects result extras (EditedImageUri, EditPhotoResult, restoreSuccess) that go back with
	 * setResult.
	 */
	private Intent intentResult = new Intent();
	public final String EditedImageUri = "EditedImageUri";
	/**
	 * Snapshot of the ROI taken at start, compared in onBackPressed to detect crop changes.
	 */
	private ROI mRoi;
	private boolean isRestoreDataChange;
	private RssEntry mRssEntry;
	/**
	 * Alert dialogs for failed edits are shown only while this is true.
	 */
	private boolean isActivityResume;
	private SingleThreadPool mSingleThreadPool;
	/**
	 * Taken from mGiftItem.canRotate(). When false, the rotate button is disabled in crop mode and
	 * the view keeps its first size after rotation.
	 */
	private boolean canChangeForm = true;
	/**
	 * Created in onResume on the main thread and captured by each task when it is queued.
	 */
	public MHander mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Starts every tracked edit as "no"; onDestroy reports the map as one event.
		initLocalyticsData();
	}

	private void initLocalyticsData() {
		mLocalyticsEvent = new HashMap<String, String>();
		mLocalyticsEvent.put("Rotate", "no");
		mLocalyticsEvent.put("Crop", "no");
		mLocalyticsEvent.put("Red eye", "no");
		mLocalyticsEvent.put("Filter", "no");
		mLocalyticsEvent.put("Enhance", "no");
	}

	@Override
	protected void onResume() {
		super.onResume();
		KMLocalyticsUtil.recordLocalyticsPageView(this, "Gift edit");
		// A waiting overlay left visible while the network is down is hidden on return.
		if (!isNetworkAvaiable() && vProgressBarWait.getVisibility() == View.VISIBLE) {
			vProgressBarWait.setVisibility(View.GONE);
		}

		isActivityResume = true;
		// The handler is made only once, so tasks queued after the first onResume all post to the
		// same instance.
		if (mHandler == null) {
			mHandler = new MHander();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// In crop mode the crop view's bitmap and rectangle references are dropped before the view
		// is shown again.
		if (vRealyCropContainer.getVisibility() == View.VISIBLE) {
			vImgCropPicture.img = null;
			vImgCropPicture.rect = null;
			vImgCropPicture.setViewVisible();// make the image crop view visible again
		}
	}

	@Override
	protected void onDestroy() {
		KMLocalyticsUtil.recordLocalyticsEvents(this, "Edit gift", mLocalyticsEvent);
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// keep the current ROI in the item
		if (vRealyCropContainer.getVisibility() == View.VISIBLE) {
			vImgCropPicture.saveROI();
			mGiftItem.setRoi(vImgCropPicture.getROI());
		} else {
			mGiftItem.setRoi(vImgEditPicture.getROI());
		}
	}

	@Override
	protected void initInfo() {

		// Builds the working copy, sizes the views from its ROI, draws the image and restores the
		// filter, enhance and red-eye state. It dereferences views, so initView must already have
		// run.
		giftManager = GiftManager.getInstance();
		mContext = this;
		operateAreaHeight = (int) getResources().getDimension(
				R.dimen.activity_photo_edit_container_operate_area_height);
		density = getResources().getDisplayMetrics().density;

		mGeneralAPI = new GeneralAPI(this);

		mIntent = getIntent();

		CurrentGiftItem = giftManager.getCurrentGiftItem();
		// Same entry, gift entry, template, photos and image as the manager's item.
		mGiftItem = new GiftItem(CurrentGiftItem.getEntry(), CurrentGiftItem.getGiftEntry(), CurrentGiftItem.getTemplate());
		mGiftItem.setSelectedPhotos(CurrentGiftItem.getSelectedPhotos());
		mGiftItem.setImage(CurrentGiftItem.getImage());

		float ratioValue = getRatioValue(mGiftItem.getRoi());
		vImgEditPicture.setRatioValue(ratioValue);
		vImgCropPicture.setRatioValue(ratioValue);

		try {
			// A cloned ROI keeps crop and rotate edits off CurrentGiftItem; if cloning fails the
			// copy keeps the ROI its constructor gave it.
			mGiftItem.setRoi((ROI) CurrentGiftItem.getRoi().clone());
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		mGiftItem.rotateDegree = CurrentGiftItem.rotateDegree;
		mGiftItem.isUseEnhance = CurrentGiftItem.isUseEnhance;
		mGiftItem.isUseRedEye = CurrentGiftItem.isUseRedEye;
		mGiftItem.colorEffect = CurrentGiftItem.colorEffect;

		mRssEntry = mGiftItem.getEntry();

		// Must follow the clone so the snapshot matches the working ROI.
		setInitROI();

		canChangeForm = mGiftItem.canRotate();

		// The layout size is set before the bitmap is drawn at that size.
		initImageViewSize(mGiftItem.getRoi());
		setZoomViewLayoutParams(mImgShowWidth, mImgShowHeight);

		vImgEditPicture.setCanChangeForm(canChangeForm);

		rotateDegree = mGiftItem.rotateDegree;
		vImgCropPicture.rotateDegree = rotateDegree;
		vImgEditPicture.setImageBitmap(mGiftItem, mImgShowWidth, mImgShowHeight, rotateDegree);

		colorEffects = KM2Application.getInstance().getColorEffects();

		ColorEffect colorEffect = mGiftItem.colorEffect;
		// Finds the applied filter by id. For example, if it matches the effect at index 3,
		// filterPosition, filterPrePosition and num all become 3. With no match they stay 0.
		if (colorEffect != null && colorEffects != null) {

			int posotion = 0;
			for (ColorEffect item : colorEffects) {
				if (colorEffect.id == item.id) {
					filterPosition = posotion;
					filterPrePosition = filterPosition;
					vTxtFilterName.setText(item.name);
					num = posotion;
					break;
				}
				posotion++;
			}

		}

		vImgCropPicture.printItem = mGiftItem;

		vTxtFilterName.setText(colorEffects.get(filterPosition).name);

		vImgLevels.setSelected(mGiftItem.isUseEnhance);
		vImgRedeye.setSelected(mGiftItem.isUseRedEye);

		galleryBindSource();

		vGalleryFilters.setSelection(filterPosition);

		// Index 0 gets the plain filters icon and any other index the alternate one, the same rule
		// loadColorEffectImage and the failure path use.
		if (filterPosition == 0) {
			vImgFilters.setImageResource(R.drawable.selector_photo_edit_filters);
		} else {
			vImgFilters.setImageResource(R.drawable.selector_photo_edit_filters2);

		}

		mPhoneWidth = getResources().getDisplayMetrics().widthPixels;
		mPhoneHeight = getResources().getDisplayMetrics().heightPixels;

	}

	@Override
	public void onBackPressed() {

		// Moves the on-screen ROI into the working item before comparing it with the snapshot.
		if (vRealyCropContainer.getVisibility() == View.VISIBLE) {

			mGiftItem.setRoi(vImgCropPicture.saveROI());
		} else {
			mGiftItem.setRoi(vImgEditPicture.getROI());
		}

		// Asks before leaving if the image was altered or the ROI moved beyond the isROIChange
		// tolerance; otherwise the crop view is hidden and the activity ends.
		if (isPrintAreaChange || isROIChange(mRoi, mGiftItem.getRoi())) {
			showDailog();
		} else {
			if (vRealyCropContainer.getVisibility() == View.VISIBLE) {
				vImgCropPicture.setViewGone();
			}
			((Activity) mContext).finish();

		}

	}

	@Override
	protected void setEvents() {

		vMActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});

		vMActionBar.setOnRightButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveData();

			}
		});

		vImgRotate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mLocalyticsEvent.put("Rotate", "yes");
				// In crop mode only the crop box is rotated, by the crop view; no image task runs,
				// but the change still counts for the back prompt.
				if (vImgCrop.isSelected()) {
					// rotate the crop mask
					vImgCropPicture.setZoomCropBoxUsed(true);
					vImgCropPicture.setRotate(true);
					if (!isPrintAreaChange) {
						isPrintAreaChange = true;
					}
				} else {
					// The counters advance before the task runs and handler case 3 takes them back
					// on failure. For example, 270 becomes (270 + 90) % 360 = 0.
					rotateDegree = (rotateDegree + 90) % 360;
					recodeDegree = (recodeDegree + 90) % 360;
					beginEditTask(new RotateEditTask(mContext, mGiftItem, mHandler, mGeneralAPI,
							ROTATE_DEGREE), ROTATE);
					isRotate = true;
				}

			}
		});

		vImgCrop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mLocalyticsEvent.put("Crop", "yes");
				// Leaving crop mode: the zoom view is resized to the crop view's ROI and given it,
				// and the rotate button shows selected only while the net rotation isn't zero.
				if (vImgCrop.isSelected()) {

					vImgCrop.setSelected(false);
					vImgRotate.setEnabled(true);
					vImgRotate.setSelected(recodeDegree == 0 ? false : true);
					vImgCropPicture.setViewGone();
					vRealyCropContainer.setVisibility(View.GONE);
					vRelaLyEditContainer.setVisibility(View.VISIBLE);
					initImageViewSize(vImgCropPicture.getROI());
					setZoomViewLayoutParams(mImgShowWidth, mImgShowHeight);
					vImgEditPicture.updateData(vImgCropPicture.getROI(), mImgShowWidth, mImgShowHeight);
				} else {

					// Entering crop mode: rotation of the crop box is allowed only when the item
					// can change form.
					if(canChangeForm == false){
						vImgRotate.setEnabled(false);
					} else {
						vImgRotate.setEnabled(true);	
					}

					vImgCrop.setEnabled(true);
					vImgRotate.setSelected(false);
					vImgCrop.setSelected(true);
					vImgCropPicture.setViewVisible();// make the image crop view visible again
					// control the view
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

		vImgRedeye.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mLocalyticsEvent.put("Red eye", "yes");
				// The red-eye task runs on the single-thread pool and posts its result to
				// mHandler.
				beginEditTask(
						new RedEyeEditTask(MGiftPhotoEditActivity.this, mGiftItem, mHandler, mGeneralAPI),
						REDEYE);

			}
		});

		vImgFilters.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mLocalyticsEvent.put("Filter", "yes");
				// The ROI starts from the zoom view, or from the crop view if the tray is opened
				// from crop mode.
				ROI tempRoi = vImgEditPicture.getROI();

				vLineLyFilterContainer.setVisibility(View.VISIBLE);
				viewEditContainerOverlay.setVisibility(View.VISIBLE);
				// Every edit button is disabled while the tray is open except the filters button.
				setWidgetDisabled();
				vImgFilters.setEnabled(true);
				vImgFilters.setSelected(true);

				if (vImgCrop.isSelected()) {
					vImgCrop.setSelected(false);
					vImgRotate.setSelected(recodeDegree == 0 ? false : true);
					vImgCropPicture.setViewGone();
					vRealyCropContainer.setVisibility(View.GONE);
					vRelaLyEditContainer.setVisibility(View.VISIBLE);
					tempRoi = vImgCropPicture.getROI();
					initImageViewSize(tempRoi);
					setZoomViewLayoutParams(mImgShowWidth, mImgShowHeight);
				}

				// Portrait images are drawn at 85% to leave room for the tray, e.g. 600x800
				// becomes 510x680; the stored size is unchanged, so scale 1.0 restores it.
				if (mImgShowWidth < mImgShowHeight) {

					vImgEditPicture.updateData(tempRoi, (int) (mImgShowWidth * 0.85), (int) (mImgShowHeight * 0.85));
					initImagLayoutByScale(0.85);
				} else {
					vImgEditPicture.updateData(tempRoi, mImgShowWidth, mImgShowHeight);
				}

			}
		});

		vImgLevels.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLocalyticsEvent.put("Enhance", "yes");
				beginEditTask(new LevelEditTask(MGiftPhotoEditActivity.this, mGiftItem, mHandler,
						mGeneralAPI), LEVEL);

			}
		});

		vGalleryFilters.setCallbackDuringFling(true);
		// The monitor reports both passing selections and the release position.
		vGalleryFilters.setOnTouchListener(new GalleryGestureMonitor(vGalleryFilters,
				new GalleryGestureMonitor.GallerySingleListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// The position is reduced modulo the number of effects, so adapter
						// positions past the list wrap. For example, with 10 effects position 23
						// maps to 3.
						int i = position % colorEffects.size();
						vTxtFilterName.setText(colorEffects.get(i).name);
						num = i;

					}

					@Override
					public void onFingerUp(int position) {

						// With no network only an alert is shown and nothing is loaded.
						if (!isNetworkAvaiable()) {
							showAlertDialog();
						} else {
							int i = position % colorEffects.size();
							// Otherwise the load is armed, the overlay is shown and the centred
							// filter is requested, unless it is already the applied one.
							if (isFilterFirstTime && num == filterPosition) {
							} else {
								isReadyChange = true;

								showWaitingDialog();

								loadColorEffectImage(num);
							}
						}
					}

				}));

		viewEditContainerOverlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getvLineLyFilterContainer().getVisibility() == View.VISIBLE) {
					hideFilterContainer(vImgEditPicture.getROI());
				}

			}
		});

		// Closes the tray, enables every edit button again and redraws at full size.
		trayChk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				vLineLyFilterContainer.setVisibility(View.GONE);
				viewEditContainerOverlay.setVisibility(View.GONE);

				vImgFilters.setEnabled(true);
				vGalleryFilters.setEnabled(true);
				vImgLevels.setEnabled(true);
				vImgRedeye.setEnabled(true);
				vImgRotate.setEnabled(true);
				vImgCrop.setEnabled(true);

				initImagLayoutByScale(1.0);

			}
		});

	}

	/**
	 * Starts a poller, unless one is still alive, that checks num every 500 ms. If num stays the
	 * same across two sleeps (about one second), it posts GalleryIdle once and exits. It loops
	 * only while isFilterFling is true and ends silently if interrupted.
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
									return;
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

	@Override
	protected void setKMContentView() {
		setContentView(R.layout.activity_m_gift_photo_edit);
	}

	@Override
	protected void initView() {

		vMActionBar = (MActionBar) findViewById(R.id.actionbar_gift_photo_edit_container);
		vTxtFilterName = (TextView) findViewById(R.id.txt_gift_item_photo_filter_picturename);
		vImgEditPicture = (ZoomImageView) findViewById(R.id.img_gift_photo_edit_picture);
		vLineLyFilterContainer = (LinearLayout) findViewById(R.id.lineLy_gift_photo_edit_filter_container);

		vImgRotate = (ImageView) findViewById(R.id.img_gift_photo_edit_rotate);
		vImgCrop = (ImageView) findViewById(R.id.img_gift_photo_edit_crop);
		vCaptionTxt = (TextView) findViewById(R.id.gift_caption_textView);
		

		vCaptionEditText = (EditText) findViewById(R.id.gift_caption_edittext);


		vCaptionEditText.clearFocus();

		vImgCropPicture = (ImageCropSurfaceView) findViewById(R.id.img_gift_photo_edit_crop_picture);

		vImgRedeye = (ImageView) findViewById(R.id.img_gift_photo_edit_redeye);
		vImgFilters = (ImageView) findViewById(R.id.img_gift_photo_edit_filters);
		vImgLevels = (ImageView) findViewById(R.id.img_gift_photo_edit_levels);

		vRelaLyEditContainer = (ZoomRelativeLayout) findViewById(R.id.realLy_gift_photo_edit_container);
		vRealyCropContainer = (RelativeLayout) findViewById(R.id.realLy_gift_photo_edit_container_crop);
		vlineLyEditContainer = (LinearLayout) findViewById(R.id.lineLy_gift_photo_edit_container);
		trayChk = (ImageView) findViewById(R.id.img_gift_edit_photo_tray_chk);

		vGalleryFilters = (Gallery) findViewById(R.id.gallery_gift_photo_edit_pinkish_filter);
		vProgressBarWait = (RelativeLayout) findViewById(R.id.progressbar_gift__photo_edit_wait);
		viewEditContainerOverlay = findViewById(R.id.view_gift_photo_edit_container_overlay);
		
		
		// Gives the progress overlay to the inherited viewYang field.
		viewYang = vProgressBarWait;
	}

	/*
	 * Sizes the zoom view to the ROI's aspect ratio, limited to 78% of the screen width
	 */
	private void setZoomImageViewSize(ROI roi) {
		if (roi != null) {
			// Sides are ordered so imageWidth is the shorter one; the ROI's own orientation then
			// decides how the ratio is applied. For example, ROI 0.5x0.5 of a 2000x1200 container
			// gives 1000x600; on a 1080-wide screen the width is 842 and, being landscape, the
			// height is 842*600/1000 = 505.
			int imageWidth = (int) (roi.w * roi.ContainerW);
			int imageHeight = (int) (roi.h * roi.ContainerH);
			if (imageWidth > imageHeight) {
				int temp = imageWidth;
				imageWidth = imageHeight;
				imageHeight = temp;
			}

			int mImgLayoutShowHeight;
			int mImgLayoutShowWidth;

			if (isNeedSwap) {
				mImgLayoutShowHeight = operateAreaHeight;
				if (roi.w * roi.ContainerW > roi.h * roi.ContainerH) {
					mImgLayoutShowWidth = mImgLayoutShowHeight * imageWidth / imageHeight;
					if (mImgLayoutShowWidth > ((WindowManager) this.getSystemService("window"))
							.getDefaultDisplay().getWidth() * 78 / 100) {
						mImgLayoutShowWidth = ((WindowManager) this.getSystemService("window")).getDefaultDisplay()
								.getWidth() * 78 / 100;
						mImgLayoutShowHeight = mImgLayoutShowWidth * imageHeight / imageWidth;
					}

				} else {
					mImgLayoutShowWidth = mImgLayoutShowHeight * imageHeight / imageWidth;
					if (mImgLayoutShowWidth > ((WindowManager) this.getSystemService("window"))
							.getDefaultDisplay().getWidth() * 78 / 100) {
						mImgLayoutShowWidth = ((WindowManager) this.getSystemService("window")).getDefaultDisplay()
								.getWidth() * 78 / 100;
						mImgLayoutShowHeight = mImgLayoutShowWidth * imageWidth / imageHeight;
					}
				}
			} else {
				mImgLayoutShowWidth = ((WindowManager) this.getSystemService("window")).getDefaultDisplay()
						.getWidth() * 78 / 100;
				if (roi.w * roi.ContainerW > roi.h * roi.ContainerH) {
					mImgLayoutShowHeight = mImgLayoutShowWidth * imageWidth / imageHeight;
				} else {
					mImgLayoutShowHeight = mImgLayoutShowWidth * imageHeight / imageWidth;
				}

			}
			setZoomViewLayoutParams(mImgLayoutShowWidth, mImgLayoutShowHeight);
		}
	}

	/* computes the display size of the edit image from the ROI */
	private void initImageViewSize(ROI roi) {
		if (roi != null) {
			int imageWidth = (int) (roi.w * roi.ContainerW);
			int imageHeight = (int) (roi.h * roi.ContainerH);
			if (imageWidth > imageHeight) {
				int temp = imageWidth;
				imageWidth = imageHeight;
				imageHeight = temp;
			}

			if (isNeedSwap) {
				mImgShowHeight = operateAreaHeight;
				if (roi.w * roi.ContainerW > roi.h * roi.ContainerH) {
					mImgShowWidth = mImgShowHeight * imageWidth / imageHeight;
					if (mImgShowWidth > ((WindowManager) this.getSystemService("window")).getDefaultDisplay()
							.getWidth() * 78 / 100) {
						mImgShowWidth = ((WindowManager) this.getSystemService("window")).getDefaultDisplay()
								.getWidth() * 78 / 100;
						mImgShowHeight = mImgShowWidth * imageHeight / imageWidth;
					}

				} else {
					mImgShowWidth = mImgShowHeight * imageHeight / imageWidth;
					if (mImgShowWidth > ((WindowManager) this.getSystemService("window")).getDefaultDisplay()
							.getWidth() * 78 / 100) {
						mImgShowWidth = ((WindowManager) this.getSystemService("window")).getDefaultDisplay()
								.getWidth() * 78 / 100;
						mImgShowHeight = mImgShowWidth * imageWidth / imageHeight;
					}
				}
			} else {
				mImgShowWidth = ((WindowManager) this.getSystemService("window")).getDefaultDisplay().getWidth() * 78
						/ 100;
				if (roi.w * roi.ContainerW > roi.h * roi.ContainerH) {
					mImgShowHeight = mImgShowWidth * imageWidth / imageHeight;
				} else {
					mImgShowHeight = mImgShowWidth * imageHeight / imageWidth;
				}
			}

			int actionbarHeight = (int) getResources().getDimension(R.dimen.actionbar_height);
			int parentLayoutHeight = KM2Application.getInstance().getScreenH() - actionbarHeight
					- (int) getResources().getDimension(R.dimen.gift_item_txt_product_with);

			// Too-tall results are scaled down keeping the aspect. For example, 842x1403 with 1200
			// available becomes 842*1200/1403 = 720 by 1200.
			if (mImgShowHeight > parentLayoutHeight) {
				mImgShowWidth = mImgShowWidth * parentLayoutHeight / mImgShowHeight;
				mImgShowHeight = parentLayoutHeight;
			}

			// Records only the first non-zero size, which the fixed-form rotation path keeps
			// using.
			if (mImgShowWidthFirstTime == 0) {
				mImgShowWidthFirstTime = mImgShowWidth;
				mImgShowHeightFirstTime = mImgShowHeight;
			}

		}
	}

	/**
	 * Message codes sent back by tasks and runnables; case 0 and case 3 use bare literals.
	 */
	private static final int GET_EDIT_PIC_PATH_COMPLETE = 2;

	private static final int RESTORE_EDIT_COMPLETE = 6;

	private static final int DOWNLOAD_COMPLETE = 1;

	private static final int WORK_FLOW_COMPLETE = 5;

	private static final int GET_CAPTION_FROM_SERVICE = 11;
	private static final int SET_CAPTION_TO_SERVICE = 12;

	/**
	 * Created on the main thread, so it handles messages there and can update views. Messages that
	 * arrive once the activity is finishing are ignored.
	 */
	private class MHander extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (!isFinishing()) {
				int action = msg.what;
				Object msgObject = msg.obj;
				// obj must be null or an Object[]; the cases that index it read the result flag
				// from index 1 or a PhotoInfo from index 0.
				msgObject = (Object[]) msgObject;
				final Object[] array = (Object[]) msgObject;

				Bundle bundle = msg.getData();

				// The latest MediaStore URI is copied into the result before any case, so
				// whichever later setResult runs carries it.
				if (thePhotoUriWhichYouchangeOrCreat != null
						&& !thePhotoUriWhichYouchangeOrCreat.toString().isEmpty()) {
					intentResult.putExtra(EditedImageUri, thePhotoUriWhichYouchangeOrCreat.toString());
				}
				switch (action) {
				// Shows the progress overlay unless the inherited waitingDialog is already
				// showing.
				case 0:
					if (waitingDialog == null || !waitingDialog.isShowing()) {
						showWaitingDialog();
					}

					break;

				case WORK_FLOW_COMPLETE:
					// Ends with result code 21.
					dismissFullScreenWaitingDialog();
					((Activity) mContext).setResult(21, intentResult);
					finish();
					break;
				case DOWNLOAD_COMPLETE:
					boolean hasDownload = (Boolean) array[1];
					// A restore finished: a failed download is reported as restoreSuccess=false.
					// If DownloadPicRunnable recorded success, the save dialog is shown; otherwise
					// the manager's original ROI, made valid, is written back and the activity
					// ends.
					if (isRestoreData) {
						if (!hasDownload) {
							intentResult.putExtra("restoreSuccess","false");
						}
						dismissFullScreenWaitingDialog();

						if ("success".equalsIgnoreCase(intentResult
								.getStringExtra("EditPhotoResult"))) {
							showSaveImagePathDialog();
						}else {
							giftManager.updateRoi(CurrentGiftItem.getRoi().methodMakeROIValueValid(), mGiftItem);	
							((Activity) mContext).finish();
							
						}
						
						

					} else {
						// An edit result: on success the zoom view fetches the new image and
						// reports to mHandler.
						if (hasDownload) {
							vImgEditPicture.downloadImage(mHandler);
						} else {
							dismissWaitingDialog();
							if (isActivityResume) {
								showAlertDialog();
							}

							// On failure the gallery, filter name, index and icon return to the
							// filter that was applied before.
							if (filterPosition != filterPrePosition) {
								vGalleryFilters.setSelection(filterPrePosition);
								vTxtFilterName.setText(colorEffects
										.get(filterPrePosition).name);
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

				case RESTORE_EDIT_COMPLETE:
					// The "resoreData" flag is set only by the download branch of
					// DownloadPicRunnable; it starts a restore without another download. Otherwise
					// the save dialog closes the flow.
					if (bundle != null && bundle.getBoolean("resoreData")) {
						restoreData(false);
					} else {

						dismissFullScreenWaitingDialog();
						showSaveImagePathDialog();
					}

					break;

				case GET_EDIT_PIC_PATH_COMPLETE:

					dismissWaitingDialog();

					// A non-null PhotoInfo carries the new edit path.
					PhotoInfo photoInfo = (PhotoInfo) array[0];

					if (photoInfo != null) {
						if (!isPrintAreaChange) {
							isPrintAreaChange = true;
						}

						mGiftItem.getImage().setPhotoEditPath(photoInfo.getPhotoEditPath());
						
						// The drawing rotation for both views goes back to 0 for the new image,
						// while recodeDegree keeps the net count.
						rotateDegree = 0;
						vImgCropPicture.rotateDegree = 0;

						vImgLevels.setSelected(mGiftItem.isUseEnhance);
						vImgRedeye.setSelected(mGiftItem.isUseRedEye);
						isNeedUpdateCropImage = true;

						// In crop mode the crop bitmap is dropped; otherwise the zoom view redraws
						// at its current size.
						if (vImgCrop.isSelected()) {
							vImgCropPicture.img = null;

						} else {
							vImgEditPicture.setImageBitmap(mGiftItem,
									vImgEditPicture.width, vImgEditPicture.height, rotateDegree);

						}

						// If the gallery was left on a filter other than the applied one, it snaps
						// back.
						if (filterPosition != num) {
							vGalleryFilters.setSelection(filterPosition);
							vTxtFilterName.setText(colorEffects.get(filterPosition).name);

						}

					} else {
						if (isActivityResume) {
							showAlertDialog();
						}
					}

					break;
				case SET_CAPTION_TO_SERVICE:
					dismissFullScreenWaitingDialog();
					vCaptionTxt.setText(mPhotoInfo.getDescription());
					vCaptionEditText.clearFocus();
					break;
				
				case GET_CAPTION_FROM_SERVICE:
					dismissFullScreenWaitingDialog();
					vCaptionTxt.setText(mPhotoInfo.getDescription());
					vCaptionEditText.clearFocus();
					break;
					
				case GalleryIdle:
					// Same skip rule as onFingerUp; loadColorEffectImage still needs isReadyChange
					// to be armed.
					if (isFilterFirstTime && num == filterPosition) {

					} else {

						loadColorEffectImage(num);
					}
					break;
				case 3:
					// result of the rotate task
					boolean rotateSuccess = (Boolean) array[1];
					if (rotateSuccess) {
						dismissWaitingDialog();

						if (!isPrintAreaChange) {
							isPrintAreaChange = true;
						}

						swapROIByRotateDegree();

					} else {
						dismissWaitingDialog();
						rotateDegree = (rotateDegree - 90) % 360;
						recodeDegree = (recodeDegree - 90) % 360;
						if (isActivityResume) {
							showAlertDialog();
						}
					}
					vImgRotate.setSelected(recodeDegree == 0 ? false : true);
					break;

				default:
					break;
				}
			}
		}
	}

	@Override
	public LinearLayout getvLineLyFilterContainer() {
		return vLineLyFilterContainer;
	}

	/**
	 * Turns the zoom view's normalised ROI a quarter turn in place: x becomes 1 - h - y, y becomes
	 * x, and w/h and the container sides swap. For example, (0.1, 0.2, 0.5, 0.3) becomes (0.5,
	 * 0.1, 0.3, 0.5).
	 */
	public void swapROIByRotateDegree() {
		ROI roi = vImgEditPicture.getROI();

		double tempX, tempY, tempW, tempH, tempCW, tempCH;

		tempX = roi.x;
		tempY = roi.y;
		tempW = roi.w;
		tempH = roi.h;
		tempCW = roi.ContainerW;
		tempCH = roi.ContainerH;

		roi.x = 1 - tempH - tempY;
		roi.y = tempX;
		roi.w = tempH;
		roi.h = tempW;
		roi.ContainerW = tempCH;
		roi.ContainerH = tempCW;

		// A resizable item gets a new display size from the item's ROI; otherwise the first
		// display size is kept and the extra true flag is passed.
		if (canChangeForm) {
			initImageViewSize(mGiftItem.getRoi());
			setZoomViewLayoutParams(mImgShowWidth, mImgShowHeight);
			vImgEditPicture.setImageBitmap(mGiftItem, mImgShowWidth, mImgShowHeight, rotateDegree);
			vImgCropPicture.printItem = mGiftItem;
		} else {
			vImgEditPicture.setCanChangeForm(false);

			if (!canChangeForm) {
				vImgEditPicture.setImageBitmap(mGiftItem, mImgShowWidthFirstTime, mImgShowHeightFirstTime,
						rotateDegree,true);
				
				vImgCropPicture.printItem = mGiftItem;
	
			}
		}


		// The crop view's old bitmap is recycled and cleared, so entering crop mode can't call
		// updateImage on it.
		vImgCropPicture.rotateDegree = rotateDegree;
		if (vImgCropPicture.img != null) {
			vImgCropPicture.img.recycle();
			vImgCropPicture.img = null;
		}
	}

	/**
	 * Creates the pool on first use and queues the task at high priority; nothing is queued when
	 * there is no working item.
	 */
	private void beginEditTask(Runnable obj, int currentTask) {
		if (mGiftItem != null) {
			if (mSingleThreadPool == null) {
				mSingleThreadPool = new SingleThreadPool();
			}

			mSingleThreadPool.addHighPriorityTask(obj);
		}
	}

	/**
	 * add the photo to mediaStore
	 */
	private Uri addImageToMediaStore(String filePath, String description) {

		// The title is the file name without its extension, e.g. ".../croped_5_123.jpg" gives
		// "croped_5_123"; the path must contain a '.' after its last '/' or substring throws.
		String title = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));

		Uri newUri = null;
		long length = new File(filePath).length();
		long mTimeTaken = System.currentTimeMillis();
		Location loc = mLocationManager.getCurrentLocation();

		BitmapFactory.Options options = new BitmapFactory.Options();

		// Only the image bounds are decoded, to read the width and height without loading pixels.
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(filePath, options);

		int width = options.outWidth;

		int height = options.outHeight;
		int orientation = 0;

		newUri = ImageStorage.addImage(this.getContentResolver(), title, mTimeTaken, loc, orientation, length,
				filePath, width, height, description, "image/jpeg");
		return newUri;
	}

	/**
	 * Puts the handler in restore mode and sends the net session rotation in
	 * mGiftItem.rotateDegree. A fresh item built from the same entry, template, photos and image
	 * goes along as the original, and the restore runs on its own thread rather than the pool.
	 */
	protected void restoreData(boolean isNeedDownload) {

		isRestoreData = true;
		mGiftItem.rotateDegree = recodeDegree;


		RestoreData data = new RestoreData(mContext, mGiftItem, mHandler, mGeneralAPI, 0);
		data.setNeedDownload(isNeedDownload);

		GiftItem originalPrintItem = new GiftItem(mGiftItem.getEntry(), mGiftItem.getGiftEntry(),mGiftItem.getTemplate());
		originalPrintItem.setSelectedPhotos(mGiftItem.getSelectedPhotos());
		originalPrintItem.setImage(mGiftItem.getImage());

		data.setOriginalPrintItem(originalPrintItem);

		new Thread(data).start();

	}

	private void showWaitingDialog() {
		if (vProgressBarWait.getVisibility() == View.GONE) {
			vProgressBarWait.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs only for a new position while armed. It disarms, remembers the previous filter for
	 * rollback and updates the icon. For example, applied 2 and stopped on 5 gives pre 2 and
	 * current 5; a failed download restores 2.
	 */
	private void loadColorEffectImage(int position) {

		if (position != filterPosition && isReadyChange) {

			beginEditTask(new ColorEffectTask(mContext, mGiftItem, mHandler, mGeneralAPI,
					colorEffects, position), FILTER);

			isReadyChange = false;
			filterPrePosition = filterPosition;
			filterPosition = position;

			if (filterPosition == 0) {
				vImgFilters.setImageResource(R.drawable.selector_photo_edit_filters);
			} else {
				vImgFilters.setImageResource(R.drawable.selector_photo_edit_filters2);

			}
		}

	}

	private void showAlertDialog() {

		GeneralAlertDialogFragment lowResDialog = new GeneralAlertDialogFragment(
				this, AppConstants.ActivityTheme.DARK, true);
		lowResDialog.setMessage(getString(R.string.image_load_wrong));
		lowResDialog.setPositiveButton(getString(R.string.Common_OK), null);
		lowResDialog.show(getSupportFragmentManager(), TAG);
	}

	/**
	 * Hides the overlay and makes the edit buttons clickable again.
	 */
	private void dismissWaitingDialog() {

		vProgressBarWait.setVisibility(View.GONE);

		for (int i = 0; i < vlineLyEditContainer.getChildCount(); i++) {
			vlineLyEditContainer.getChildAt(i).setClickable(true);
		}
	}

	public void showSaveImagePathDialog() {
		GeneralAlertDialogFragment saveDialog = new GeneralAlertDialogFragment(this,
				AppConstants.ActivityTheme.DARK, false);
		// The dialog can't be cancelled, so OK is the only way out; it returns result code 20 with
		// the collected extras.
		saveDialog.setCancelable(false);
		saveDialog.setMessage(getString(R.string.image_saveWarning));
		saveDialog.setPositiveButton(getString(R.string.Common_OK), new BaseGeneralAlertDialogFragment.OnClickListener() {

			@Override
			public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
				dialogFragment.dismiss();
				((Activity) mContext).setResult(20, intentResult);
				((Activity) mContext).finish();
			}
		});

		saveDialog.show(getSupportFragmentManager(), "saveDialog");
	}

	private void saveData() {

		// With isRestoreDataChange set, nothing is written back. Otherwise the ROI from the
		// visible view and the drawing rotation are saved into the manager through updateRoi with
		// a validated ROI. The activity finishes either way.
		if(isRestoreDataChange){
			if (vRealyCropContainer.getVisibility() == View.VISIBLE) {
				vImgCropPicture.setViewGone();			
			}
		} else {

		if (vRelaLyEditContainer.getVisibility() == View.VISIBLE) {
			mGiftItem.setRoi(vImgEditPicture.getROI());
		}

		if (vRealyCropContainer.getVisibility() == View.VISIBLE) {
			vImgCropPicture.setViewGone();
			mGiftItem.setRoi(vImgCropPicture.getROI());
		}

		
		mGiftItem.rotateDegree = rotateDegree;
		
		giftManager.updateRoi(mGiftItem.getRoi().methodMakeROIValueValid(), mGiftItem);
		}
		
		finish();

	}

	public void showDailog() {

		GeneralAlertDialogFragment backDialog = new GeneralAlertDialogFragment(this,
				AppConstants.ActivityTheme.DARK, true);
		backDialog.setMessage(getString(R.string.image_backWarning));
		backDialog.setPositiveButton(getString(R.string.Common_Yes), new BaseGeneralAlertDialogFragment.OnClickListener() {

			@Override
			public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
				dialogFragment.dismiss();
				saveData();
			}
		});

		backDialog.setNegativeButton(getString(R.string.Common_No), new BaseGeneralAlertDialogFragment.OnClickListener() {

			@Override
			public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
				isRestoreData = true;
				dialogFragment.dismiss();
				
				// "No" reverts: if the image itself was altered, a restore with download runs; a
				// crop-only change lives on the working copy, so finishing is enough.
				if (isPrintAreaChange)
					restoreData(true);
				else {
					finish();
				}

			}
		});

		backDialog.show(getSupportFragmentManager(), TAG);

	}

	/**
	 * Any bitwise difference in ContainerH counts as a change. Otherwise each of x, y, w and h
	 * counts only when the pixel gap is at least 10 and the normalised gap is at least 0.008, and
	 * checks stop at the first hit. For example, x 0.100 against 0.105 in a 4000-wide container
	 * gives 400 against 420 pixels (gap 20), but 0.005 < 0.008, so no change.
	 */
	private boolean isROIChange(ROI originalROI, ROI mToRoi) {

		boolean isChange = true;

		if (Double.doubleToLongBits(originalROI.ContainerH) != Double.doubleToLongBits(mToRoi.ContainerH)) {
			isChange = true;
		} else {
			isChange = false;
			if (isHighError(originalROI.x * originalROI.ContainerW, mToRoi.x * mToRoi.ContainerW)) {
				isChange = isHighValueError(originalROI.x, mToRoi.x);

			}
			if (isHighError(originalROI.y * originalROI.ContainerH, mToRoi.y * mToRoi.ContainerH)
					&& !isChange) {
				isChange = isHighValueError(originalROI.y, mToRoi.y);

			}
			if (isHighError(originalROI.w * originalROI.ContainerW, mToRoi.w * mToRoi.ContainerW)
					&& !isChange) {
				isChange = isHighValueError(originalROI.w, mToRoi.w);

			}
			if (isHighError(originalROI.h * originalROI.ContainerH, mToRoi.h * mToRoi.ContainerH)
					&& !isChange) {
				isChange = isHighValueError(originalROI.h, mToRoi.h);

			}

			// A detected change still counts only if the zoom or crop view reports a print-area
			// change.
			if (isChange) {
				if (!vImgEditPicture.isPrintAreaChange()
						&& !vImgCropPicture.isPrintAreaChange()) {
					isChange = false;
				} else {
					isChange = true;
				}
			}
		}

		return isChange;
	}

	private boolean isHighError(double x, double y) {
		// The gap is truncated to int first, so 9.99 pixels is below the threshold.
		int x0 = (int) Math.abs(x - y);
		if (x0 >= 10) {
			return true;
		} else {
			return false;
		}

	}

	private boolean isHighValueError(double x, double y) {
		double x0 = Math.abs(x - y);

		if (x0 >= 0.008) {
			return true;
		} else {
			return false;
		}

	}

	private void setInitROI() {
		try {
			mRoi = (ROI) mGiftItem.getRoi().clone();
		} catch (CloneNotSupportedException e) {
			// If cloning fails, mRoi stays null.
			Log.e(TAG, "mPrintItem.getRoi().clone() is wrong");
		}
	}

	private void setWidgetDisabled() {
		for (int i = 0; i < vlineLyEditContainer.getChildCount(); i++) {
			vlineLyEditContainer.getChildAt(i).setEnabled(false);
		}

	}

	private void galleryBindSource() {
		// The first call creates and binds the adapter; later calls only refresh it.
		if (mAdapter == null) {
			mAdapter = new GalleryAdapter(this, colorEffects);
			vGalleryFilters.setAdapter(mAdapter);

		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	private void setZoomViewLayoutParams(int width, int height) {
		// Reuses the view's own LayoutParams object and sets it back so the new size is applied.
		mParams = vImgEditPicture.getLayoutParams();
		mParams.width = width;
		mParams.height = height;
		vImgEditPicture.setLayoutParams(mParams);
	}

	private float getRatioValue(ROI roi) {
		// Width over height in container pixels, e.g. 0.5*2000 / (0.5*1200) = 1.667; a zero height
		// gives Infinity or NaN from the double division.
		return (float) ((roi.w * roi.ContainerW) / (roi.h * roi.ContainerH));
	}

	private void ErrorDialog() {

		new SignUpOrNotErrorDialog(this, R.string.signup_or_not_dialog_sign_title,
				R.string.signup_or_not_dialog_sign_content).show(getSupportFragmentManager(),
				"signup_error");

	}

	/**
	 * Draws at a fraction of the stored display size without changing it, so 1.0 returns to the
	 * full size.
	 */
	private void initImagLayoutByScale(double i) {
		setZoomViewLayoutParams((int) (mImgShowWidth * i), (int) (mImgShowHeight * i));
		vImgEditPicture.setImageBitmap(
				mGiftItem, (int) (mImgShowWidth * i), (int) (mImgShowHeight * i), rotateDegree);

	}

	/**
	 * Writes the edited photo to a file, adds it to MediaStore and posts RESTORE_EDIT_COMPLETE on
	 * success or WORK_FLOW_COMPLETE otherwise. mPhotoInfo supplies paths and names; the
	 * constructor's photoInfo supplies only the download URL.
	 */
	class DownloadPicRunnable implements Runnable {

		private PhotoInfo photoInfo;
		private boolean isCroped;

		public DownloadPicRunnable(PhotoInfo photoInfo, boolean isCroped) {
			super();
			this.photoInfo = photoInfo;
			this.isCroped = isCroped;
		}

		@Override
		public void run() {

			boolean success = false;
			Message msg = mHandler.obtainMessage();
			Uri uri = null;
			Bundle bundle = new Bundle();

			// The local path is taken only with no red-eye, enhance, filter (none or id 0) or
			// rotation in this session, and only for uncropped or phone photos. Inside it, work is
			// done only when cropped or rotated; otherwise success stays false.
			if (!mGiftItem.isUseRedEye && !mGiftItem.isUseEnhance
					&& (mGiftItem.colorEffect == null || mGiftItem.colorEffect.id == 0)
					&& !isRotate
					&& (!isCroped || mGiftItem.getImage().getPhotoSource().isFromPhone())) {
				if (isCroped || mGiftItem.rotateDegree != 0) {

					String picName = "croped_" + mPhotoInfo.getPhotoId() + "_"
							+ System.currentTimeMillis();
					String filePath_rotate = KM2Application.getInstance().getTempImageFolderPath()
							+ "/rotate_" + mPhotoInfo.getPhotoId() + "_"
							+ System.currentTimeMillis() + ".jpg";

					String desPicFilePath = KM2Application.getInstance().getmCameraAlbumPath()
							+ "/" + picName + ".jpg";

					// rotate the picture before cropping when needed
					int photoOrientation = mPhotoInfo.getOrientation();
					// EXIF orientation plus the item's rotation. If non-zero, the photo is rotated
					// into a temp file first and cropped from there.
					int degree = photoOrientation + mGiftItem.rotateDegree;
					if (degree != 0) {
						boolean rotationCorrectionSuccess = ImageUtil.rotateImage(mPhotoInfo
								.getPhotoPath(), filePath_rotate, degree);
						if (rotationCorrectionSuccess) {
							ROI roi = null;
							roi = mGiftItem.getRoi();
							success = ImageUtil.rangePic(filePath_rotate, desPicFilePath, roi,
									isNeedSwap);
						}
					} else {
						ROI roi = null;
						roi = mGiftItem.getRoi();
						success = ImageUtil.rangePic(mPhotoInfo.getPhotoPath(), desPicFilePath,
								roi, false);
					}

					String caption = vCaptionTxt.getText().toString();
					uri = addImageToMediaStore(desPicFilePath, caption);

					thePhotoUriWhichYouchangeOrCreat = uri;
					// No restore flag goes with this result, so the handler shows the save dialog
					// instead of restoring.
					msg.setData(bundle);

				}

			} else {
				String filePath = "";
				// Cropped downloads go to the temp folder as an intermediate file, while uncropped
				// ones go straight to the camera album as the final file.
				if (isCroped) {
					filePath = KM2Application.getInstance().getTempImageFolderPath() + "/"
							+ mPhotoInfo.getPhotoId() + "_" + mPhotoInfo.getImageResource().id
							+ "_" + System.currentTimeMillis() + ".jpg";
				} else {
					filePath = KM2Application.getInstance().getmCameraAlbumPath() + "/"
							+ mPhotoInfo.getPhotoId() + "_" + mPhotoInfo.getImageResource().id
							+ "_" + System.currentTimeMillis() + ".jpg";
				}

				String url = photoInfo.getImageResource().fetchPreviewURL();
				success = FileDownloader.download(url, filePath);
				if (success) {
					String picName = "croped_" + mPhotoInfo.getPhotoId() + "_"
							+ mPhotoInfo.getImageResource().id + "_"
							+ System.currentTimeMillis();
					String desPicFilePath = KM2Application.getInstance().getmCameraAlbumPath()
							+ "/" + picName + ".jpg";
				

					String caption = vCaptionTxt.getText().toString();

					if (isCroped) {
						File file = new File(filePath);
						if (file.exists()) {
							ROI roi = null;
							roi = mGiftItem.getRoi();
							success = ImageUtil.rangePic(filePath, desPicFilePath, roi, false);
						}
						uri = addImageToMediaStore(desPicFilePath, caption);
					} else {

						uri = addImageToMediaStore(filePath, caption);

					}

				}

				// The recorded "success" is what DOWNLOAD_COMPLETE checks at the end of the
				// restore to show the save dialog.
				if (success) {
					intentResult.putExtra("EditPhotoResult", "success");
					bundle.putBoolean("resoreData",true);
					thePhotoUriWhichYouchangeOrCreat = uri;
					msg.setData(bundle);
				}
			}

			if (success) {
				msg.what = RESTORE_EDIT_COMPLETE;
			} else {
				msg.what = WORK_FLOW_COMPLETE;
			}
			msg.sendToTarget();

		}
	}

}
