/*
 * Builds the gallery options menu as a list dialog, taking its entries from the
 * GALLERY_OPTIONS_CAROUSEL config and always appending a share item last. A tap dismisses the
 * dialog and then does one of four things: starts a soft-collage task, asks through
 * SaveOrderDialog whether to reuse a saved order, shows a kiosk instruction alert, or calls
 * startToFunc directly. startToFunc either gathers the selected photos for sharing or hands the
 * chosen action back to the calling activity through setResult and finish. For sharing, local and
 * cached paths go into imgPaths at once, and downloads add theirs through handler message 100.
 * Observer polls until imgPaths matches the selection size, then posts the message that opens the
 * share sheet.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.activity.home.BaseHomeActivity;
import com.ralrilin.kodakmomentslib.activity.imageselection.MImageSelectionMainActivity;
import com.ralrilin.kodakmomentslib.activity.kioskmanualconnect.MKioskManualConnectActivity;
import com.ralrilin.kodakmomentslib.activity.kioskscanconnect.MKioskScanConnectActivity;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.items.PrintItem;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMConfig;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMConfigEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;
import com.ralrilin.kodakmomentslib.db.KioskImageSelectionDatabase;
import com.ralrilin.kodakmomentslib.manager.CollageManager;
import com.ralrilin.kodakmomentslib.manager.GalleryManager;
import com.ralrilin.kodakmomentslib.manager.KMConfigManager;
import com.ralrilin.kodakmomentslib.manager.KioskManager;
import com.ralrilin.kodakmomentslib.manager.SavedOrderManager;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.thread.collage.CreateSoftCollageTask;
import com.ralrilin.kodakmomentslib.thread.pool.DownloadImageTask;
import com.ralrilin.kodakmomentslib.thread.pool.ThreadPoolManager;
import com.ralrilin.kodakmomentslib.util.FileUtil;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.util.ShareUtil;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GalleryNextPopDialog extends BaseGeneralAlertDialogFragment {

	/**
	 * Item ids stored in DialogAttr and compared in the click handler, startToFunc and
	 * needPopSavedOrderDialog to choose a branch.
	 */
	private static final int MAKE_PRINTS = 0;
	private static final int CONNECT_KIOSK = 1;
	private static final int SHARE = 2;
	private static final int CLEAR_ALL = 3;
	private static final int CANCEL = 4;
	private static final int PRINT_PLACE = 5;
	private static final int COLLAGE = 6;
	private static final int PHOTOBOOK = 7;
	/**
	 * Filled from R.array.pref_gallery_choice_list by the BaseActivity constructor. Index 2 labels
	 * the share item, so the array needs at least three entries.
	 */
	private String[] mListData = new String[0];
	List<KMConfig> kmconfig;
	List<KMConfigEntry> kmconfigentry;

	/**
	 * Rows in display order, built in initMessageContent, so a ListView position indexes straight
	 * into this list.
	 */
	public List<DialogAttr> itemList;
	private BaseActivity mActivity;
	private ProgressDialog vProgressDialog;

	/** Made anew by the framework, it closes (BaseGeneralAlertDialogFragment#onCreate). */
	public GalleryNextPopDialog() {
	}

	public GalleryNextPopDialog(Context context,
			List<PrintItem> mPrintItems,
			PrintSizesDialog.PrintItemsChangedListener printItemsChangedListener,
			boolean isShowBtnCancel) {
		super(context, isShowBtnCancel);
	}

	/**
	 * The constructor that sets mActivity, mListData, itemList and handler, all of which
	 * initMessageContent and startToFunc dereference.
	 */
	public GalleryNextPopDialog(BaseActivity activity) {
		super(activity);
		mActivity = activity;
		mListData = activity.getResources().getStringArray(
				R.array.pref_gallery_choice_list);
		itemList = new ArrayList<DialogAttr>();
		handler = new ShareHandler(this);
	}

	/**
	 * Returns this so the setup can be chained before show; the two sizes are fractions passed to
	 * setContentAreaSize.
	 */
	public GalleryNextPopDialog initDialog(Context context) {
		this.setTitle(context.getString(R.string.gallery_text));
		this.setContentAreaSize(0.618f, 0.55f);
		this.setmTitleStyle(R.style.subheadline_text);
		return this;
	}

	@Override
	protected View initMessageContent() {
		KMLocalyticsUtil.recordLocalyticsPageView(mContext,
				"Gallery options carousel");
		View contentView = LayoutInflater.from(this.mContext).inflate(
				R.layout.include_m_with_white_gallery_list, null);
		ListView galleyList = (ListView) contentView
				.findViewById(R.id.gallery_list);
		boolean addedKiosk = false;

		kmconfig = KMConfigManager.getInstance().getConfigs(
				KMConfig.Property.GALLERY_OPTIONS_CAROUSEL, true);
		if (kmconfig != null) {
			kmconfigentry = kmconfig.get(0).configData.entries;
			// Only the first config's entries are read. An unmatched action adds no row, and the
			// collage row appears only while CollageManager has a soft collage product.
			for (int i = 0; i < kmconfigentry.size(); i++) {
				KMConfigEntry e = kmconfigentry.get(i);
				String action = e.action;
				String text = e.actionText;
				if (action.equalsIgnoreCase("prints-workflow")) {
					itemList.add(new DialogAttr(MAKE_PRINTS, text, e.action));
				} else if (action.equalsIgnoreCase("kiosk-connect-workflow")) {
					// Records that the config supplied a kiosk row, so the boot-screen fallback
					// below does not add a second one.
					addedKiosk = true;
					itemList.add(new DialogAttr(CONNECT_KIOSK, text, e.action));
				} else if (action.equalsIgnoreCase("print-hub-workflow")) {
					itemList.add(new DialogAttr(PRINT_PLACE, text, e.action));
				} else if (action.equalsIgnoreCase("collage-workflow")) {
					RssEntry softCollage = CollageManager.getInstance()
							.getSoftCollageProduct();
					if (softCollage != null) {
						itemList.add(new DialogAttr(COLLAGE, text, e.action));
					}
				} else if (action.equalsIgnoreCase("photobooks-workflow")) {
					itemList.add(new DialogAttr(PHOTOBOOK, text, e.action));
				}
			}
		}
		// When started from the boot screen and the config has no kiosk
		// option, add one to the menu.
		if (!addedKiosk && GalleryManager.getInstance().isStartFromBootScreen) {
			// The empty action marks this fallback row, and it makes startToFunc call
			// connectToKiosk instead of returning the action to the caller.
			itemList.add(new DialogAttr(CONNECT_KIOSK,
					getString(R.string.gallery_kiosk), ""));
		}
		// Every menu ends with share. Its empty action never reaches setResult, because
		// startToFunc branches on the SHARE id first.
		itemList.add(new DialogAttr(SHARE, mListData[2], ""));
		GalleryDialogAdapter adapter = new GalleryDialogAdapter(mContext,
				itemList);
		galleyList.setAdapter(adapter);
		galleyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final DialogAttr dialogAttr = itemList.get(position);

				// The dialog is dismissed before any follow-up dialog, task or activity starts.
				dismiss();
				if (dialogAttr.getId() == COLLAGE) {
					// Copies the selected photos map values into a list, and sets
					// AppConstants.isFromSoftCollage before the task runs on the shared thread
					// pool executor.
					List<PhotoInfo> selectedImages = new ArrayList<PhotoInfo>();
					Map<String, PhotoInfo> selectedImagesSet = GalleryManager
							.getInstance().getSelectedPhotosMap();
					for (PhotoInfo p : selectedImagesSet.values()) {
						selectedImages.add(p);
					}
					AppConstants.isFromSoftCollage = true;
					new CreateSoftCollageTask(
							mActivity,
							CollageManager.getInstance().getSoftCollageProduct(),
							selectedImages).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					// When a saved order exists outside do-more mode, the user chooses to reuse it
					// or clear it. Both choices continue with passImageselection false, and cancel
					// does nothing.
					if (needPopSavedOrderDialog(dialogAttr)) {
						new SaveOrderDialog(mContext,
								new SaveOrderDialog.OptionClickListener() {

							@Override
							public void onUseSavedOrderClicked() {
								startToFunc(dialogAttr, false);
							}

							@Override
							public void onCreateNewClicked() {
								SavedOrderManager.getInstance()
								.clearSavedOrder();
								startToFunc(dialogAttr, false);
							}

							@Override
							public void onCancelClicked() {
							}
						}).show(getFragmentManager(),
								"SaveOrderDialog");
					} else if (dialogAttr.getAction().equals(
							"prints-workflow")) {
						// Only the prints path and the config kiosk path pass true, which reaches
						// the caller as INTENT_KEY_PASS_IMAGE_SELECTION.
						startToFunc(dialogAttr, true);
					} else if (dialogAttr.getAction().equals(
							"kiosk-connect-workflow")) {
						// A config kiosk row first shows the connection instructions, and only OK
						// continues on to startToFunc.
						GeneralAlertDialogFragment dialog = new GeneralAlertDialogFragment(
								mActivity, false);
						dialog.setTitle(R.string.gallery_kiosk)
						.setMessage(R.string.KioskConnection_Instruction)
						.setPositiveButton(R.string.Common_OK,
								new OnClickListener() {

							@Override
							public void onClick(
									BaseGeneralAlertDialogFragment dialog,
									View v) {
								startToFunc(dialogAttr, true);
							}
						}).show(
								mActivity.getSupportFragmentManager(),
								"gallery_kiosk");
					} else {
						startToFunc(dialogAttr, false);
					}
				}
			}
		});
		return contentView;
	}

	/**
	 * Two ways out: SHARE collects image paths for the share sheet, and every other id records an
	 * analytics event, then either opens the kiosk flow or finishes the host activity with the
	 * action.
	 */
	private void startToFunc(DialogAttr dialogAttr, boolean passImageselection) {
		final String action = dialogAttr.getAction();
		int checkedId = dialogAttr.getId();

		if (checkedId == SHARE) {

			HashMap<String, String> attr = new HashMap<String, String>();
			attr.put("Gallery option selected", "Share");
			KMLocalyticsUtil.recordLocalyticsEvents(mContext,
					"Gallery options carousel", attr);
			// photos not stored on the phone have to be downloaded first
			Map<String, PhotoInfo> imgsSelect = GalleryManager.getInstance()
					.getSelectedPhotosMap();
			showProgressDilog();
			// Each selected photo lands in exactly one list. A phone photo adds its path, and a
			// remote photo adds its cached temp file (hashKeyForDisk of the URL plus .jpg) when
			// that file exists, otherwise its URL.
			Iterator<String> imgsIt = imgsSelect.keySet().iterator();
			imgPaths = new ArrayList<String>();
			imgUrls = new ArrayList<String>();
			while (imgsIt.hasNext()) {
				String key = imgsIt.next();
				PhotoInfo info = imgsSelect.get(key);
				if (info.getPhotoSource().isFromPhone()) {
					String path = info.getPhotoPath();
					imgPaths.add(path);
				} else {
					String fileName = FileUtil.hashKeyForDisk(info
							.getSourceUrl());
					String path = KM2Application.getInstance()
							.getTempImageFolderPath()
							+ "/"
							+ fileName
							+ ".jpg";
					File file = new File(path);
					if (file.exists()) {
						imgPaths.add(path);
					} else {
						imgUrls.add(info.getSourceUrl());
					}
				}
			}
			// Each download writes to the same temp path the cache check builds, so a later share
			// of the same photo finds the file and skips the download.
			if (imgUrls != null && imgUrls.size() > 0) {
				for (String url : imgUrls) {
					String fileName = FileUtil.hashKeyForDisk(url);
					String path = KM2Application.getInstance()
							.getTempImageFolderPath()
							+ "/"
							+ fileName
							+ ".jpg";
					ThreadPoolManager manager = ThreadPoolManager.getInstance(
							getActivity(), 0, 5);
					DownloadImageTask task = new DownloadImageTask(url, path,
							handler);
					manager.addAsyncTask(task);
					manager.start();
				}
			}
			// Example: with three selected photos, two local and one remote, imgPaths holds 2 at
			// this point, and Observer posts the done message only after message 100 adds the
			// third path.
			Observer o = new Observer(handler);
			Thread thread = new Thread(o);
			thread.start();

		} else {
			// The analytics label comes from comparing the row title with string resources,
			// ignoring case and outer spaces. Cancel or save titles record nothing, and any other
			// unmatched title records Unknown.
			if (mContext.getString(R.string.gallery_make_print)
					.equalsIgnoreCase(dialogAttr.getTitle().trim())) {
				HashMap<String, String> attr = new HashMap<String, String>();
				attr.put("Gallery option selected", "Make Prints");
				KMLocalyticsUtil.recordLocalyticsEvents(mContext,
						"Gallery options carousel", attr);
			} else if (mContext.getString(R.string.gallery_kiosk)
					.equalsIgnoreCase(dialogAttr.getTitle().trim())) {
				HashMap<String, String> attr = new HashMap<String, String>();
				attr.put("Gallery option selected", "Pick up at kiosk");
				KMLocalyticsUtil.recordLocalyticsEvents(mContext,
						"Gallery options carousel", attr);
			} else if (mContext.getString(R.string.gallery_print_place)
					.equalsIgnoreCase(dialogAttr.getTitle().trim())) {
				HashMap<String, String> attr = new HashMap<String, String>();
				attr.put("Gallery option selected", "Print hub");
				KMLocalyticsUtil.recordLocalyticsEvents(mContext,
						"Gallery options carousel", attr);
			} else if (!mContext.getString(R.string.Common_Cancel)
					.equalsIgnoreCase(dialogAttr.getTitle().trim())
					&& !mContext.getString(R.string.save).equalsIgnoreCase(
							dialogAttr.getTitle().trim())) {
				HashMap<String, String> attr = new HashMap<String, String>();
				attr.put("Gallery option selected", "Unknown");
				KMLocalyticsUtil.recordLocalyticsEvents(mContext,
						"Gallery options carousel", attr);
			}
			// Only the fallback kiosk row has an empty action; a config kiosk row goes through
			// setResult like the others.
			if (checkedId == CONNECT_KIOSK
					&& TextUtils.isEmpty(action)) {
				connectToKiosk();
			} else {
				// The action and the flag return to the launching activity, which is then
				// finished. mContext must be an Activity for this cast.
				Intent intent = new Intent();
				intent.putExtra(
						BaseHomeActivity.INTENT_KEY_GALLERY_ACTION,
						action);
				intent.putExtra("INTENT_KEY_PASS_IMAGE_SELECTION", passImageselection);
				Activity act = (Activity) mContext;
				act.setResult(Activity.RESULT_OK,
						intent);
				act.finish();
			}
		}
	}

	/**
	 * Called from ShareHandler once every selected photo has a path. It hides the progress dialog
	 * and passes imgPaths with an empty subject and text.
	 */
	private void shareImages() {
		dismissProgressDialog();
		// need to show share dialog
		ShareUtil.showShareDialog(mContext, "", "", imgPaths);
	}

	/**
	 * Share never prompts; any other id prompts only when not in do-more mode and a saved order
	 * exists.
	 */
	private boolean needPopSavedOrderDialog(DialogAttr dialogAttr) {
        return dialogAttr.getId() != SHARE &&
                !ShoppingCartManager.getInstance().isInDoMoreMode() &&
                SavedOrderManager.getInstance().isSavedOrderExist();
	}

	/**
	 * Saves the selected photos to the kiosk selection database and sets isDisplayAll when that
	 * database reports no selected images. It then shows an alert whose OK opens scan connect on
	 * devices with a back camera and manual connect otherwise.
	 */
	private void connectToKiosk() {
		// need to show connect to kiosk dialog
		List<PhotoInfo> photoInfoArr = new ArrayList<PhotoInfo>();
		Map<String, PhotoInfo> infosMap = GalleryManager
				.getInstance().getSelectedPhotosMap();
		for (PhotoInfo p : infosMap.values()) {
			photoInfoArr.add(p);
		}
		KioskImageSelectionDatabase dao = new KioskImageSelectionDatabase(mContext);
		dao.batchInsertOrUpdateUriWIFI(photoInfoArr);

		KioskManager.getInstance().isDisplayAll = !dao
				.hasSelectedImages();
		// Navigate to next
		if (mActivity instanceof MImageSelectionMainActivity)
			((MImageSelectionMainActivity) mActivity).mNeedRefreshImageSelector = true;
		GeneralAlertDialogFragment dialog = new GeneralAlertDialogFragment(
				mActivity, false);
		dialog.setTitle(R.string.gallery_kiosk)
		.setMessage(R.string.KioskConnection_Instruction)
		.setPositiveButton(R.string.Common_OK, new OnClickListener() {

			@Override
			public void onClick(BaseGeneralAlertDialogFragment dialog,
					View v) {
				dialog.dismiss();
				boolean hasBackCamera = KioskManager.getInstance()
						.hasBackCamera();
				Intent myIntent = new Intent(
						mActivity,
						(hasBackCamera) ? MKioskScanConnectActivity.class
								: MKioskManualConnectActivity.class);
				KioskManager.getInstance().isEnterFromBootGallery = true;
				mActivity
				.startActivity(myIntent);
			}
		}).show(mActivity.getSupportFragmentManager(),
				"gallery_kiosk");
	}

	/**
	 * Share state, rebuilt by each share in startToFunc. imgPaths is appended on the handler's
	 * thread and read by Observer's thread.
	 */
	List<String> imgPaths;
	private List<String> imgUrls;
	private ShareHandler handler;

	/**
	 * The weak reference keeps queued messages from holding the dialog alive. Message 100 appends
	 * a downloaded path, and HANDLER_ALL_IMAGE_DOWNLOADED opens the share sheet.
	 */
	static class ShareHandler extends Handler {
		WeakReference<GalleryNextPopDialog> mPopDialog;
		private static final int HANDLER_ALL_IMAGE_DOWNLOADED = 101;

		public ShareHandler(GalleryNextPopDialog popDialog) {
			mPopDialog = new WeakReference<GalleryNextPopDialog>(popDialog);
		}

		@Override
		public void handleMessage(Message msg) {
			GalleryNextPopDialog popDialog = mPopDialog.get();
			switch (msg.what) {
			case 100:
				// obj is read as the local file path of a finished download.
				String imagePath = (String) msg.obj;
				popDialog.imgPaths.add(imagePath);
				break;
			case HANDLER_ALL_IMAGE_DOWNLOADED:
				popDialog.shareImages();
				break;
			}
		}
	}

	/**
	 * Background waiter for sharing: it loops until imgPaths is exactly as large as the selection
	 * map, then signals the handler.
	 */
	class Observer implements Runnable {

		private Handler handler;

		public Observer(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			// Checks every 50 ms. An interrupt only prints its stack trace, and the loop keeps
			// waiting.
			do {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			} while (imgPaths.size() != GalleryManager.getInstance()
					.getSelectedPhotosMap().size());
			Message msg = this.handler.obtainMessage();

			msg.what = ShareHandler.HANDLER_ALL_IMAGE_DOWNLOADED;

			msg.sendToTarget();
		}

	}

	/**
	 * The progress dialog is created once and cannot be cancelled by the user, and later calls
	 * only reshow it.
	 */
	public void showProgressDilog() {
		if (null == vProgressDialog) {
			vProgressDialog = new ProgressDialog(getActivity());
			vProgressDialog.setCancelable(false);
			vProgressDialog.show();
		} else if (!vProgressDialog.isShowing()) {
			vProgressDialog.show();
		}
	}

	/**
	 * No effect when the progress dialog was never created or is already hidden.
	 */
	public void dismissProgressDialog() {
		if (null != vProgressDialog && vProgressDialog.isShowing()) {
			vProgressDialog.dismiss();
		}
	}

}
