/*
 * Shows progress while a background service prepares the order's images, and moves on when all of
 * them are done. The base onCreate runs initViews, initData and setEvents first, so the print
 * items, image count and receiver exist before this class registers the receiver and starts
 * PreparingOrderService. Each broadcast carries a result code: one refreshes the shown image, one
 * opens an error dialog, and one advances mCurrIndex through the distinct images counted by
 * getProgressNums. After the last image the thread and service are stopped and the app goes to
 * kiosk connection or starts over; onDestroy repeats that teardown and unregisters the receiver.
 */
package com.ralrilin.kodakmomentslib.activity.preparingorder;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.AppManager;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.kioskmanualconnect.MKioskManualConnectActivity;
import com.ralrilin.kodakmomentslib.activity.kioskscanconnect.MKioskScanConnectActivity;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.items.PrintItem;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROIWithRotateDegree;
import com.ralrilin.kodakmomentslib.manager.KioskManager;
import com.ralrilin.kodakmomentslib.manager.PrintManager;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.service.PreparingOrderService;
import com.ralrilin.kodakmomentslib.util.Log;
import com.ralrilin.kodakmomentslib.util.PreparingOrderUtil;
import com.ralrilin.kodakmomentslib.util.RoiBitmapProcessor;
import com.ralrilin.kodakmomentslib.widget.mobile.PreparingOrderErrorDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Display the preparation order activity and handle the preparing order
 * broadcasts to update the progress for user about preparing order status.
 * 
 */
public class MPreparingOrderActivity extends BasePreparingOrderActivity {
	private static final String TAG = MPreparingOrderActivity.class.getSimpleName();
	public static final String INTENT_KEY_IS_SEND_TO_KIOSK = "IS_SEND_TO_KIOSK";
	private PreparingOrderReceiver mPreparingOrderReceiver;
	private ProgressBar vProgressBar;
	private ImageView vImgSendingPic;
	/**
	 * This list is filled once in initData, and only when the cart says to show save-order or
	 * send-to-kiosk; otherwise it stays empty and the progress maximum is zero.
	 */
	private List<PrintItem> mPrintItems = new ArrayList<PrintItem>();
	/**
	 * Counts distinct edit-path and rotation pairs, not print items, and finished-image broadcasts
	 * are counted against it.
	 */
	private int mImageCount;
	/**
	 * Zero-based index of the distinct image being prepared, raised by one for each finished-image
	 * broadcast.
	 */
	private int mCurrIndex;
	private boolean mIsSendToKioskAfterSuccess = false;

	/**
	 * getDisplayImageOptions sets a new pre-processor on this shared builder before every build.
	 */
	private DisplayImageOptions.Builder builder = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent() != null && getIntent().hasExtra(INTENT_KEY_IS_SEND_TO_KIOSK)) {
			mIsSendToKioskAfterSuccess = getIntent().getBooleanExtra(INTENT_KEY_IS_SEND_TO_KIOSK,
					mIsSendToKioskAfterSuccess);
		}
		// A saved value wins over the intent extra, so a recreated activity keeps the choice it
		// was started with.
		if (savedInstanceState != null) {
			mIsSendToKioskAfterSuccess = savedInstanceState.getBoolean("mIsSendToKioskAfterSuccess",
					mIsSendToKioskAfterSuccess);
		}

		// mPreparingOrderReceiver was created in initData during super.onCreate, so it is not null
		// here.
		registerPreparingOrderReceiver();
		startPreparingOrderService();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("mIsSendToKioskAfterSuccess", mIsSendToKioskAfterSuccess);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_save_send_prepare);
		vImgSendingPic = (ImageView) findViewById(R.id.img_prepare_order_pic);
		vProgressBar = (ProgressBar) findViewById(R.id.progressbar_prepare_order_sending);
	}

	@Override
	protected void initData() {
		ShoppingCartManager mShoppingCartManager = ShoppingCartManager.getInstance();
		if (mShoppingCartManager.isShowSaveOrderOrSTK()) {
			mPrintItems.addAll(PrintManager.getInstance(this).getPrintItems());
		}
		mImageCount = getProgressNums();
		vProgressBar.setMax(mImageCount);

		mPreparingOrderReceiver = new PreparingOrderReceiver();

		builder = new DisplayImageOptions.Builder().cacheInMemory(false).showImageForEmptyUri(R.drawable.imagewait96x96)
				.showImageOnFail(R.drawable.imageerror).cacheOnDisk(false).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
	}

	@Override
	protected void setEvents() {

	}

	/**
	 * Counts the distinct images to prepare, keyed by edit path and rotation.
	 */
	private int getProgressNums() {
		int num = 0;
		HashMap<String, Integer> imageName = new HashMap<String, Integer>();
		for (PrintItem item : mPrintItems) {
			// For example, keys a.jpg_0, a.jpg_90 and a.jpg_0 give a count of 2, since the same
			// photo at another rotation counts as a new image.
			String key = item.getImage().getPhotoEditPath() + "_" + item.rotateDegree;
			if (imageName.get(key) == null) {
				imageName.put(key, num);
				num++;
			}
		}

		return num;
	}

	/**
	 * Returns the print item of the distinct image at the given index, keyed
	 * the same way as getProgressNums().
	 */
	private PrintItem getDistinctPrintItem(int index) {
		List<String> keys = new ArrayList<String>();
		for (PrintItem item : mPrintItems) {
			String key = item.getImage().getPhotoEditPath() + "_" + item.rotateDegree;
			// Walks the items in list order and returns the first item of the index-th new key;
			// with keys a_0, a_0, b_0, index 1 returns the third item and index 2 returns null.
			if (!keys.contains(key)) {
				if (keys.size() == index) {
					return item;
				}
				keys.add(key);
			}
		}
		return null;
	}

	@Override
	protected void detectNetWork() {
	}

	private DisplayImageOptions getDisplayImageOptions(PrintItem printItem) {
		ROIWithRotateDegree roiWithRotateDegree = new ROIWithRotateDegree();
		roiWithRotateDegree.setRoi(printItem.getRoi());
		roiWithRotateDegree.setRotateDegree(printItem.rotateDegree);
		// Each preview gets a pre-processor built from that item's ROI and rotation.
		return builder.preProcessor(new RoiBitmapProcessor(roiWithRotateDegree)).build();
	}

	/**
	 * Receives the preparing order progress broadcasts.
	 * 
	 */
	class PreparingOrderReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.ralrilin.kodakmomentslib.action.preparing.order".equals(action)) {
				// A missing result extra defaults to 1007, so it is handled as an image failure.
				int result = intent.getIntExtra("result", 1007);
				switch (result) {
				case 1006:
					// image is being prepared
					updateDownloadingImageView();
					break;
				case 1007:
					// image failed to load
					showErrorDialog(getString(R.string.image_load_wrong), mCurrIndex + "");
					break;
				case 1008:
					// one image finished
					setInitState();
					mCurrIndex++;
					// With three distinct images, the third finished broadcast raises mCurrIndex
					// to 3 and enters this branch.
					if (mCurrIndex == mImageCount) {
						PreparingOrderUtil.PreparingOrderThread.initOrDestoryThread();
						stopPreparingOrderService();
						if (mIsSendToKioskAfterSuccess) {
							AppManager.getInstance().clearDataForStartOver();
							// Devices with a back camera go to the scan-connect screen, others to
							// manual connect, and the extra marks the flow as a start over from
							// home.
							Intent kioskIntent = new Intent(MPreparingOrderActivity.this,
									KioskManager.getInstance().hasBackCamera() ? MKioskScanConnectActivity.class
											: MKioskManualConnectActivity.class);
							kioskIntent.putExtra("INTENT_KEY_STARTOVER_TO_HOME_FOR_KIOSK", true);
							startActivity(kioskIntent);
						} else {
							// Without the kiosk flag, the app simply starts over once the order is
							// prepared.
							AppManager.getInstance().startOver();
						}
					}
					break;
				default:
					break;
				}
			}
		}

		private void setInitState() {
			updateDownloadingImageView();
			updateDownloadingProgress();
		}

		private void updateDownloadingImageView() {
			PrintItem currentItem = getDistinctPrintItem(mCurrIndex);
			PhotoInfo currentUploadingPhoto = currentItem != null ? currentItem.getImage() : null;
			if (currentUploadingPhoto != null) {
				vImgSendingPic.setVisibility(View.VISIBLE);

				String filePathe = currentUploadingPhoto.getPhotoEditPath();
				ImageLoader.getInstance().displayImage("file://" + filePathe, vImgSendingPic,
						getDisplayImageOptions(currentItem));
			}
		}

		private void updateDownloadingProgress() {
			vProgressBar.setProgress(mCurrIndex + 1);
		}
	}

	private void showErrorDialog(String errorMessage, final String cancelJobId) {

		PreparingOrderErrorDialog dialog = new PreparingOrderErrorDialog(this, errorMessage, false,
				new PreparingOrderErrorDialog.ButtonClickedListener() {

					@Override
					public void onCancelClicked() {
						List<PrintItem> printItems = PrintManager.getInstance(MPreparingOrderActivity.this)
								.getPrintItems();
						// Cancel resets every failed upload to its initial state before restarting
						// the upload service.
						if (printItems != null) {
							for (PrintItem printItem : printItems) {
								PhotoInfo photo = printItem.getImage();
								if (photo.getPhotoUploadingState().isUploadedFailed()) {
									photo.setPhotoUploadingState(AppConstants.PhotoUploadingState.INITIAL);
								}
							}
						}
						startUploadService();
					}

					@Override
					public void onRetryClicked() {
						List<PrintItem> printItems = PrintManager.getInstance(MPreparingOrderActivity.this)
								.getPrintItems();
						if (printItems != null) {
							for (PrintItem printItem : printItems) {
								PhotoInfo photo = printItem.getImage();
								// Because && binds tighter than ||, this resets photos that failed
								// and were edited, plus every photo not from the phone whatever
								// its state.
								if (photo.getPhotoUploadingState().isUploadedFailed() && printItem.isPhotoEdited()
										|| !photo.getPhotoSource().isFromPhone()) {
									photo.setPhotoUploadingState(AppConstants.PhotoUploadingState.INITIAL);
								}
							}
						}
						startUploadService();
					}
				});
		dialog.initDialog(this, cancelJobId);
		dialog.show(getSupportFragmentManager(), "prepareOrder_error");
	}

	private void registerPreparingOrderReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralrilin.kodakmomentslib.action.preparing.order");
		registerReceiver(mPreparingOrderReceiver, filter);
	}

	private void startPreparingOrderService() {
		Intent serviceIntent = new Intent(this, PreparingOrderService.class);
		try {
			// A SecurityException from starting or stopping the service is only printed, and the
			// activity carries on.
			ComponentName serviceComponentName = startService(serviceIntent);
			if (serviceComponentName != null) {
				Log.i("startPreparingOrderService", "onCreate() startService called CompnentName="
						+ serviceComponentName.toString());
			}
		} catch (SecurityException se) {
			se.printStackTrace();
		}
	}

	private void stopPreparingOrderService() {
		Intent serviceIntent = new Intent(this, PreparingOrderService.class);
		try {
			stopService(serviceIntent);
		} catch (SecurityException se) {
			se.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Repeats the teardown from the last-image path, so both exits stop the same thread and
		// service.
		PreparingOrderUtil.PreparingOrderThread.initOrDestoryThread();
		unregisterReceiver(mPreparingOrderReceiver);
		stopPreparingOrderService();
	}

	/**
	 * Left empty, so the back key does not leave this screen.
	 */
	@Override
	public void onBackPressed() {

	}

}
