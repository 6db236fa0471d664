/*
 * Shows one album's photos in a swipeable pager and lets the user page, delete phone photos,
 * share, edit the caption, or open the current photo in the image editor. Opening the editor may
 * first need an upload on a plain thread or a download. The results come back as messages to
 * PhotoHandler, which runs UI work on the fragment's thread and ends in uploadSucceed starting
 * MImageEditActivity. onActivityResult then reads the edited image back from MediaStore and swaps
 * it into mListPhotoInfo. The fragment must be built with a photo so that onCreate fills
 * mListPhotoInfo before onCreateView. The host activity must be an MImageSelectionMainActivity.
 */
package com.ralrilin.kodakmomentslib.fragment.mobile;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.camera.LocationManager;
import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.imageselection.ImageSelector;
import com.ralrilin.kodakmomentslib.activity.imageselection.MImageSelectionMainActivity;
import com.ralrilin.kodakmomentslib.activity.photoedit.MImageEditActivity;
import com.ralrilin.kodakmomentslib.adapter.GalleryEnhanceApater;
import com.ralrilin.kodakmomentslib.adapter.mobile.ImageSelectionKodakAdapter;
import com.ralrilin.kodakmomentslib.bean.AlbumInfo;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.items.PrintItem;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;
import com.ralrilin.kodakmomentslib.culumus.bean.project.ProductDescription;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.upload.ImageResource;
import com.ralrilin.kodakmomentslib.interfaces.IPhotoOperationInterface;
import com.ralrilin.kodakmomentslib.manager.PrintManager;
import com.ralrilin.kodakmomentslib.manager.SavedOrderManager;
import com.ralrilin.kodakmomentslib.thread.DownLoadImageTask;
import com.ralrilin.kodakmomentslib.thread.pool.DownloadImageTask;
import com.ralrilin.kodakmomentslib.thread.pool.ThreadPoolManager;
import com.ralrilin.kodakmomentslib.util.ConnectionUtil;
import com.ralrilin.kodakmomentslib.util.FileDownloader;
import com.ralrilin.kodakmomentslib.util.FileUtil;
import com.ralrilin.kodakmomentslib.util.ImageStorage;
import com.ralrilin.kodakmomentslib.util.ImageUtil;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.util.ShareUtil;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;
import com.ralrilin.kodakmomentslib.util.SoftKeyboardUtil;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.WaitingDialogFullScreen;
import com.ralrilin.kodakmomentslib.widget.mobile.DeletePhotoDialog;
import com.ralrilin.kodakmomentslib.widget.mobile.GeneralAlertDialogFragment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class MEditPhotoFragment extends Fragment {
	/**
	 * Request code for the editor; uploadSucceed passes the literal 10, which matches it, so
	 * onActivityResult recognises the reply.
	 */
	public static final int RequestCode = 10;
	/**
	 * Result codes compared in onActivityResult: only ResultOK gets its own branch, and every
	 * other code goes through the default branch.
	 */
	public static final int ResultOK = 20;
	public static final int ResultFail = 21;
	/**
	 * Values of Message.what understood by PhotoHandler, set by the delete dialog and the
	 * background runnables below.
	 */
	public static final int HANDLER_DELETE = 0;
	public static final int HANDLER_UPLOAD_SUCCESS = 1;
	public static final int HANDLER_UPLOAD_FAILED = 2;
	public static final int HANDLER_UPDATE_CAPTION = 3;
	public static final int HANDLER_ADD_CAPTION = 4;
	public static final int HANDLER_DOWNLOAD_FAILED = 5;
	/**
	 * The host activity cast in onAttach; it stays null if the cast fails, and is handed to the
	 * pager adapter as is.
	 */
	private IPhotoOperationInterface onPhotoOperationListener;
	private int screenHeight = 0;
	private int statusBarHeight = 0;
	/**
	 * Boxed flag read by the handler's case 200 to choose the argument of uploadSucceed; paths
	 * that start a download set it to true first.
	 */
	private Boolean isuploadsucess = true;
	private int editViewHeight = 0;
	/**
	 * A new list copied from the album in initData, so removing or replacing entries here does not
	 * touch the album's own list; pager positions index into it.
	 */
	private List<PhotoInfo> mListPhotoInfo;
	/**
	 * Caption edit row; relCaptionView is looked up by the same id, so both fields refer to one
	 * layout.
	 */
	private View view;
	private ProgressDialog vProgressDialog;
	private View contentview;
	private ImageView vGalleryBack;
	private ImageView vGalleryFroward;
	private ImageView vGalleryImgDel;
	private ViewPager vViewPager;
	private TextView captionTextView;
	private GalleryEnhanceApater mAdapter;
	/**
	 * Starting page, found by indexOf in initData; it is -1 when the photo is not in the album
	 * list.
	 */
	private int position;
	private EditText vGalleryEditText;
	/**
	 * Starts at -1 so the first keyboard callback always counts as a change.
	 */
	private int previousKeyboradHeight = -1;
	/**
	 * Moves the caption edit row to sit just above the soft keyboard, or collapses it when the
	 * keyboard hides. Example: screenHeight 1920, keyboard 800, editViewHeight 120,
	 * statusBarHeight 60 and marginbottom 20 give topMargin 1920-800-120-60-20 = 920.
	 */
	private void setupKeyboardLayoutWhenEdit() {
		final int marginbottom = getResources().getDimensionPixelSize(R.dimen.gallery_edit_marginValue);

		SoftKeyboardUtil.observeSoftKeyboard(getActivity(), new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {

			@Override
			public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {

				// Callbacks that repeat the last height are ignored, so the row is only laid out
				// again when the keyboard really changes.
				if (previousKeyboradHeight != softKeybardHeight) {
					previousKeyboradHeight = softKeybardHeight;
					// photo tracks the page shown, through onPageSelected. Any text typed but not
					// saved is replaced by the stored caption each time the keyboard changes.
					final String captionString = photo.getDescription();
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();

					if (visible) {
						vGalleryEditText.setText(captionString);
						if (captionString != null && !"".equals(captionString)) {
							// Puts the cursor after the caption so typing continues it.
							vGalleryEditText.setSelection(captionString.length());
						}

						params.topMargin = screenHeight - softKeybardHeight - editViewHeight - statusBarHeight
								- marginbottom;
						params.height = editViewHeight;

					}
					else {
						params.height = 0;
						vGalleryEditText.setText(captionString);
						relCaptionView.setVisibility(View.GONE);
					}
					view.requestLayout();
					view.invalidate();
				}
			}
		});
	}

	private RelativeLayout rl_view;
	private ImageView vGalleryImgEdit;
	private ImageView vGalleryImgShare;
	private RelativeLayout relCaptionView;
	private TextView vGalleryhideview;
	private Context context;
	private AlbumInfo currentAlbum;
	private PhotoInfo photo;
	private PhotoInfo EditedPhoto;
	private AppConstants.PhotoSource photoSource;
	private ImageSelectionKodakAdapter imageSelctionAdapter;
	private LocationManager mLocationManager;
	private PhotoHandler handler;
	/**
	 * Handles results posted by the background runnables and dialogs. It is bound to the looper of
	 * the thread that built the fragment, and keeps only a weak reference so queued messages do
	 * not hold the fragment in memory.
	 */
	static class PhotoHandler extends Handler {
		WeakReference<MEditPhotoFragment> mFragment;

		public PhotoHandler(MEditPhotoFragment fragment) {
			mFragment = new WeakReference<MEditPhotoFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {

			final MEditPhotoFragment fragment = mFragment.get();
			// The fragment has been collected; the result is dropped.
			if (fragment == null) {
				return;
			}
			switch (msg.what) {
			case HANDLER_DELETE:
				// The delete dialog is expected to put the deleted PhotoInfo in msg.obj.
				PhotoInfo photoDelete = (PhotoInfo) msg.obj;
				fragment.refreshAfterDeletePhoto(photoDelete);
				break;

			case 100:
				// msg.obj must be a String path; the share chooser opens once the progress dialog
				// is closed.
				fragment.dismissProgressDialog();
				String imagePath = (String) msg.obj;
				fragment.shareImage(imagePath);
				break;
			case 200:

				// The flag set before the download decides whether the editor opens in online or
				// offline mode.
				fragment.dismissWaitingDialog();
				if (fragment.isuploadsucess) {
					fragment.uploadSucceed(true);
					break;
				}
				else {
					fragment.uploadSucceed(false);
					break;
				}

			case 201:
				fragment.dismissWaitingDialog();
				fragment.showDownLoadErrorDialog();
				break;

			case HANDLER_UPLOAD_SUCCESS:
				// Works on the photo at the pager's current item. If its file is not on disk yet,
				// it is downloaded first and the waiting dialog stays up; otherwise the editor
				// opens at once.
				int position = fragment.vViewPager.getCurrentItem();
				PhotoInfo currentPhoto = fragment.mListPhotoInfo.get(position);
				if (!FileUtil.isFileOrFolderExist(currentPhoto.getPhotoPath())) {
					fragment.isuploadsucess = true;
					DownLoadImageTask downloadimageTask = new DownLoadImageTask(currentPhoto, fragment.handler);
					downloadimageTask.start();
				}
				else {
					fragment.isuploadsucess = true;
					fragment.uploadSucceed(true);
				}
				break;
			case HANDLER_UPLOAD_FAILED:
				// A failed upload still opens the editor, but in offline mode.
				fragment.dismissWaitingDialog();
				fragment.isuploadsucess = false;
				fragment.uploadSucceed(false);

				break;
			case HANDLER_UPDATE_CAPTION:
				// The runnable has already stored the new description on the photo, so
				// editTextClearFocus shows it.
				fragment.dismissWaitingDialog();
				fragment.editTextClearFocus();

				break;
			case HANDLER_ADD_CAPTION:
				// The caption was saved with a new copy of the web photo in MediaStore; the phone
				// photos are queried again to pick it up.
				fragment.dismissWaitingDialog();
				fragment.refreshAfterAddCaptionForWebPhoto();
				break;
			case HANDLER_DOWNLOAD_FAILED:
				fragment.dismissWaitingDialog();
				fragment.showDownLoadErrorDialog();
				break;
			}
		}
	}

	/**
	 * The only constructor that gives the fragment data. photo must be non-null because its source
	 * is read here, and the handler is created on the calling thread.
	 */
	public MEditPhotoFragment(Context context, PhotoInfo photo, AlbumInfo currentAlbum,
			ImageSelectionKodakAdapter imageSelctionAdapter) {
		this.context = context;
		this.currentAlbum = currentAlbum;
		this.photo = photo;
		this.photoSource = photo.getPhotoSource();
		this.imageSelctionAdapter = imageSelctionAdapter;
		this.handler = new PhotoHandler(this);
	}

	/**
	 * The framework makes the shown viewer anew through this one (the screen turned, or the process
	 * was restored); it has no photo, and the picker takes it away before it is shown.
	 */
	public MEditPhotoFragment() {
	}

	@Override
	public void onResume() {

		super.onResume();
		// context is the one passed to the constructor, not the attached activity.
		KMLocalyticsUtil.recordLocalyticsPageView(context, "Single image view");

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// If the activity does not implement the interface, the trace is printed and the
			// listener stays null.
			onPhotoOperationListener = (IPhotoOperationInterface) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a photo there is no album to copy, so initData is skipped.
		if (photo != null) {
			initData();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Order matters: initViews finds the views, setEvent attaches listeners to them, and
		// initViewPager needs the list and position from initData.
		contentview = inflater.inflate(R.layout.fragment_image_edit_photo, container, false);
		initViews();
		setEvent();
		initViewPager();

		return contentview;
	}

	private void initViews() {
		// These three measurements feed the topMargin formula in setupKeyboardLayoutWhenEdit.
		statusBarHeight = SharedPreferrenceUtil.statusBarHeight(context);
		Activity activity = (Activity) context;
		Point p = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(p);
		screenHeight = p.y;
		view = contentview.findViewById(R.id.rel_gallery_view);
		editViewHeight = getResources().getDimensionPixelSize(R.dimen.gallery_edit_rel_height);
		vViewPager = (ViewPager) contentview.findViewById(R.id.gallery_viewpager);

		vGalleryBack = (ImageView) contentview.findViewById(R.id.gallery_back);
		vGalleryFroward = (ImageView) contentview.findViewById(R.id.gallery_froward);
		vGalleryImgDel = (ImageView) contentview.findViewById(R.id.gallery_img_del);

		vGalleryImgEdit = (ImageView) contentview.findViewById(R.id.gallery_img_edit);
		vGalleryImgShare = (ImageView) contentview.findViewById(R.id.gallery_img_share);
		vGalleryEditText = (EditText) contentview.findViewById(R.id.gallery_edittext);
		captionTextView = (TextView) contentview.findViewById(R.id.gallery_caption_text);
		relCaptionView = (RelativeLayout) contentview.findViewById(R.id.rel_gallery_view);
		vGalleryhideview = (TextView) contentview.findViewById(R.id.hideview);
		rl_view = (RelativeLayout) contentview.findViewById(R.id.rl_view);
		ImageSelector imageSelector = ((MImageSelectionMainActivity) getActivity()).getmImageSelector();
		// The hide view is shown while there is a pending selection, or in the kiosk flow;
		// clickListener and refreshAfterDeletePhoto update it later.
		if ((imageSelector != null && imageSelector.getmTempSelectedPhotos() != null && imageSelector
				.getmTempSelectedPhotos().size() > 0)
				|| KM2Application.getInstance().getFlowType().isKioskWorkFlow()) {
			vGalleryhideview.setVisibility(View.VISIBLE);
		}
		else {
			vGalleryhideview.setVisibility(View.GONE);
		}
		// Delete is offered only in the gallery flow, for phone photos that are not part of a
		// saved order.
		boolean isSaveOrderPhoto = SavedOrderManager.getInstance().isSavedOrderPhoto(photo);
		if (KM2Application.getInstance().getFlowType().isGalleryWorkFlow() && photoSource.isFromPhone()
				&& !isSaveOrderPhoto) {
			vGalleryImgDel.setVisibility(View.VISIBLE);
		}
		else {
			vGalleryImgDel.setVisibility(View.GONE);
		}
		if (isSaveOrderPhoto) {
			captionTextView.setVisibility(View.GONE);
		}
		else {

			if (photo.getPhotoSource().isFromPhone()) {
				File f = new File(photo.getPhotoPath());
			}
			// Both null and empty captions show as an empty label.
			String caption = photo.getDescription();

			if (!TextUtils.isEmpty(caption)) {
				captionTextView.setText(caption);

			}
			else {
				captionTextView.setText("");
			}
		}
		setupKeyboardLayoutWhenEdit();

	}

	private void initData() {
		// mLocationManager is needed later by addImageToMediaStore.
		mListPhotoInfo = new ArrayList<PhotoInfo>(currentAlbum.getmPhotosInAlbum());
		position = mListPhotoInfo.indexOf(photo);

		mLocationManager = new LocationManager(getActivity(), null);

	}

	private void initViewPager() {
		ImageSelector imageSelector = ((MImageSelectionMainActivity) getActivity()).getmImageSelector();
		// The adapter shares mListPhotoInfo, which is why refreshes below call
		// notifyDataSetChanged after changing that list.
		mAdapter = new GalleryEnhanceApater(context, mListPhotoInfo, onPhotoOperationListener, imageSelector);

		vViewPager.setAdapter(mAdapter);
		vViewPager.setCurrentItem(position);

	}

	private void setEvent() {
		vGalleryBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// arrowScroll moves one page; at either end the pager stays where it is.
				vViewPager.arrowScroll(View.FOCUS_BACKWARD);
			}
		});
		vGalleryFroward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				vViewPager.arrowScroll(View.FOCUS_FORWARD);
			}
		});
		vGalleryImgDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the pager's current item at click time, not the field position, so the
				// photo is the one now shown.
				int position = vViewPager.getCurrentItem();
				PhotoInfo currentPhoto = mListPhotoInfo.get(position);

				// delete show dialog
				DeletePhotoDialog deletePhotoDialog = new DeletePhotoDialog(getActivity(), currentPhoto, handler);
				deletePhotoDialog.show(getFragmentManager(), "Delete Photo");

			}
		});

		rl_view.setOnClickListener(new View.OnClickListener() {

			@Override
			@TargetApi(Build.VERSION_CODES.CUPCAKE)
			public void onClick(View arg0) {

				// softInputMode holds both state and adjust bits, so this equality only holds when
				// ADJUST_PAN is set with no state bits. Example: ADJUST_PAN alone matches, but
				// ADJUST_PAN plus STATE_HIDDEN does not. The new mode replaces both parts.
				if (((Activity) context).getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) {
					((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				}

			}

		});
		vGalleryImgEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = vViewPager.getCurrentItem();
				final PhotoInfo currentPhoto = mListPhotoInfo.get(position);

				// Online means connected but not joined to the print hub or kiosk Wi-Fi; anything
				// else opens the editor in offline mode.
				if (ConnectionUtil.isConnected(context) && !ConnectionUtil.isConnectedPrintHubWifi(context)
						&& !ConnectionUtil.isConnectedKioskWifi(context)) {

					// A photo without an ImageResource has not been uploaded. The upload thread
					// reports through HANDLER_UPLOAD_SUCCESS or HANDLER_UPLOAD_FAILED.
					if (currentPhoto.getImageResource() == null) {
						showWaitingDilog();
						UploadImageRunnable uploadRunnable = new UploadImageRunnable(getActivity(), currentPhoto);
						Thread thread = new Thread(uploadRunnable);
						thread.start();
					}
					else {

						// Already uploaded but not stored locally: the file is downloaded before
						// editing, with the handler receiving the outcome.
						if (!FileUtil.isFileOrFolderExist(currentPhoto.getPhotoPath())) {
							showWaitingDilog();
							isuploadsucess = true;
							DownLoadImageTask downloadimageTask = new DownLoadImageTask(currentPhoto, handler);
							downloadimageTask.start();
						}
						else {
							isuploadsucess = true;
							uploadSucceed(true);

						}

					}
				}
				else {//no network
					isuploadsucess = false;
					uploadSucceed(false);
				}

			}
		});

		vGalleryImgShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = vViewPager.getCurrentItem();
				PhotoInfo currentPhoto = mListPhotoInfo.get(position);
				KMLocalyticsUtil.recordLocalyticsEvents(context, "Share");
				// Phone photos are shared from their own path. Web photos use a cache file named
				// from a hash of the source URL, so a second share reuses the earlier download.
				if (currentPhoto.getPhotoSource().isFromPhone()) {
					shareImage(currentPhoto.getPhotoPath());
				}
				else {

					String fileName = FileUtil.hashKeyForDisk(currentPhoto.getSourceUrl());
					String filePath = KM2Application.getInstance().getTempImageFolderPath() + "/" + fileName + ".jpg";
					File file = new File(filePath);
					if (file.exists()) {
						shareImage(filePath);
					}
					else {
						showProgressDilog();
						// The download runs in the pool while a progress dialog blocks input; the
						// handler's case 100 closes it and shares the path.
						ThreadPoolManager threadPool = ThreadPoolManager.getInstance(getActivity(), 0, 5);
						DownloadImageTask downloadTask = new DownloadImageTask(currentPhoto.getSourceUrl(), filePath,
								handler);
						threadPool.addAsyncTask(downloadTask);
						threadPool.start();
					}
				}
			}
		});

		vViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Keeps the photo field and both caption views in step with the page. The keyboard
				// listener and editTextClearFocus read photo.
				photo = mListPhotoInfo.get(arg0);
				String caption = photo.getDescription();

				if (!TextUtils.isEmpty(caption)) {
					captionTextView.setText(caption);
					vGalleryEditText.setText(caption);
					vGalleryEditText.setSelection(caption.length());
				}
				else {
					captionTextView.setText("");
					vGalleryEditText.setText("");
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		captionTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Shows the edit row and forces the keyboard; the keyboard listener then sizes and
				// places the row.
				relCaptionView.setVisibility(View.VISIBLE);
				vGalleryEditText.requestFocus();
				vGalleryEditText.performClick();
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

				imm.showSoftInput(vGalleryEditText, InputMethodManager.SHOW_FORCED);
			}
		});

		vGalleryEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Only the Done action saves; the keyboard is hidden and the row collapsed before
				// the save thread starts.
				if (actionId == EditorInfo.IME_ACTION_DONE) {

					Activity activity = (Activity) context;
					SoftKeyboardUtil.hideSoftKeyboard(activity);
					int position = vViewPager.getCurrentItem();
					PhotoInfo photo = mListPhotoInfo.get(position);
					String content = v.getText().toString();

					relCaptionView.setVisibility(View.GONE);

					// A null stored description never equals the typed text, so even an empty
					// caption is saved for such a photo. Returning false lets the editor's default
					// Done handling run as well.
					if (!content.equals(photo.getDescription())) {
						showWaitingDilog();
						UpdateDescriptionRunnable updateDescriptionRunnable = new UpdateDescriptionRunnable(photo,
								content, handler);
						Thread thread = new Thread(updateDescriptionRunnable);
						thread.start();
					}
				}
				return false;
			}
		});

	}

	private void shareImage(String imagePath) {
		// Null or empty paths are ignored; the chooser gets one path with empty subject and text.
		if (!TextUtils.isEmpty(imagePath)) {
			List<String> imagePathList = new ArrayList<String>();
			imagePathList.add(imagePath);
			ShareUtil.showShareDialog(getActivity(), "", "", imagePathList);
		}
	}

	/**
	 * 
	 * @param isNetConnected
	 *            this para indicates if this operation is done without network, such as Kiosk work flow. if it is
	 *            false, it means network doesnot exist
	 */
	private void uploadSucceed(boolean isNetConnected) {
		// Builds a print item covering the whole photo and opens the editor with it. The page size
		// is the aspect ratio in lowest terms. Example: 4000x3000 has a common divisor of 1000,
		// giving 4x3. Photos that need swapped sides give 3x4, but only in online mode.
		dismissWaitingDialog();
		RssEntry entry = new RssEntry();
		int currentPosition = vViewPager.getCurrentItem();
		PhotoInfo photo = mListPhotoInfo.get(currentPosition);

		ProductDescription proDescription = new ProductDescription();
		// Throws ArithmeticException if either side is 0, because that value ends up as the modulo
		// divisor.
		int commentDivisor = get2NumCommonDivisor(photo.getWidth(), photo.getHeight());

		ROI roi = new ROI();
		// x, y, w and h are fractions of the container, so 0,0,1,1 selects the full image.
		roi.x = 0.0;
		roi.y = 0.0;
		roi.w = 1.0;
		roi.h = 1.0;
		if (photo.isNeedSwapWidthAndHeightForCalculate() && isNetConnected) {
			roi.ContainerW = photo.getHeight();
			roi.ContainerH = photo.getWidth();

			proDescription.pageWidth = photo.getHeight() / commentDivisor;
			proDescription.pageHeight = photo.getWidth() / commentDivisor;

		}
		else {
			roi.ContainerW = photo.getWidth();
			roi.ContainerH = photo.getHeight();

			proDescription.pageWidth = photo.getWidth() / commentDivisor;
			proDescription.pageHeight = photo.getHeight() / commentDivisor;

		}
		entry.proDescription = proDescription;
		PrintItem item = new PrintItem(photo, entry);
		item.setRoi(roi);
		Intent intent = new Intent(getActivity(), MImageEditActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("printItem", item);
		bundle.putBoolean("isNetConnected", isNetConnected);
		intent.putExtras(bundle);
		// 10 equals RequestCode, which onActivityResult checks.
		startActivityForResult(intent, 10);

	}

	/**
	 * Turns the next cursor row into a PhotoInfo, so the cursor must sit before the wanted row.
	 * Returns null when EXIF gives no width or height, or when ImageUtil.isFilter rejects the
	 * path.
	 */
	public PhotoInfo baseCursorGeneratePhotoInfo(Cursor cursor) {
		cursor.moveToNext();

		PhotoInfo photoInfo = new PhotoInfo();
		String photoPath = cursor.getString(cursor.getColumnIndex(Images.Media.DATA));

		String photoId = "" + cursor.getLong(cursor.getColumnIndex(Images.Media._ID));

		String bucketId = cursor.getString(cursor.getColumnIndex(Images.ImageColumns.BUCKET_ID));
		String bucketName = cursor.getString(cursor.getColumnIndex(Images.ImageColumns.BUCKET_DISPLAY_NAME));
		String description = cursor.getString(cursor.getColumnIndex(Images.Media.DESCRIPTION));
		String localUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoId).toString();
		int orientation = cursor.getInt(cursor.getColumnIndex(Images.Media.ORIENTATION));

		int width = 0;
		int height = 0;
		if (width == 0 || height == 0) {
			// Width and height come only from the EXIF tags; a missing tag reads as 0 and leads to
			// the null return.
			ExifInterface exifInterface = ImageUtil.getFileExifInterface(getActivity(), photoPath);
			width = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
			height = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
			if (width != 0 && height != 0) {
			}
			else {
				return null;
			}
		}

		boolean filterState = ImageUtil.isFilter(photoPath);
		if (filterState) {
			photoInfo = null;
			return photoInfo;
		}

		photoInfo.setPhotoSource(AppConstants.PhotoSource.PHONE_CAMERA);
		photoInfo.setPhotoId(photoId);
		photoInfo.setPhotoPath(photoPath);
		photoInfo.setBucketId(bucketId);
		photoInfo.setBucketName(bucketName);
		photoInfo.setDescription(description);
		photoInfo.setFlowType(KM2Application.getInstance().getFlowType());
		photoInfo.setLocalUri(localUri);
		photoInfo.setWidth(width);
		photoInfo.setHeight(height);
		photoInfo.setOrientation(orientation);
		photoInfo.setProductId("");
		// In the print flow the photo gets the default print size's description id.
		if (KM2Application.getInstance().getFlowType().isPrintWorkFlow()) {
			photoInfo.setDesId(PrintManager.getInstance(getActivity()).getDefaultPrintSize().proDescription.id);
		}
		// The stored width and height stay as in the file; only the size type is computed on the
		// turned sides. Example: 4000x3000 at 90 degrees is classed as 3000x4000.
		if (orientation == 90 || orientation == 270) {
			int temp;
			temp = width;
			width = height;
			height = temp;
		}
		photoInfo.setPhotoSizeType(((MImageSelectionMainActivity) getActivity()).calculatePhotoSizeType(width, height));
		return photoInfo;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// if data is null, we should directly return
		if (data == null) {
			return;
		}

		switch (requestCode) {
		case RequestCode:
			String imageUri = data.getStringExtra("EditedImageUri");
			switch (resultCode) {
			case ResultOK:
				if (imageUri != null && !imageUri.isEmpty()) {
					Cursor cursor = ImageStorage.queryImage(getActivity().getContentResolver(), Uri.parse(imageUri));
					EditedPhoto = baseCursorGeneratePhotoInfo(cursor);
					// The cursor is closed once the row is read, whether or not a PhotoInfo came
					// back.
					cursor.close();
					if (EditedPhoto != null) {
						freshDataAfterEditPhoto();
					}
				}
				break;
			default:

				if (imageUri != null && !imageUri.isEmpty()) {
					Cursor cursor = ImageStorage.queryImage(getActivity().getContentResolver(), Uri.parse(imageUri));
					EditedPhoto = baseCursorGeneratePhotoInfo(cursor);
					cursor.close();
					if (EditedPhoto != null) {
						freshDataAfterEditPhoto();
					}
				}

				// A failed restore clears the ImageResource, so the next edit click uploads the
				// photo again instead of reusing it.
				String isRestoreSuccess = data.getStringExtra("restoreSuccess");
				if ("false".equalsIgnoreCase(isRestoreSuccess)) {
					mListPhotoInfo.get(vViewPager.getCurrentItem()).setImageResource(null);
				}
				break;
			}
			break;
		default:
			break;

		}

	}

	/**
	 * Puts the edited image in place of the current page's photo and shows the same page again. It
	 * must run after EditedPhoto is set.
	 */
	public void freshDataAfterEditPhoto() {
		photo = EditedPhoto;
		int editPhotoPosition = vViewPager.getCurrentItem();
		mListPhotoInfo.set(editPhotoPosition, EditedPhoto);
		mAdapter.refreshData(mListPhotoInfo);
		mAdapter.notifyDataSetChanged();
		// notifyDataSetChanged can leave the pager elsewhere, so the edited page is selected
		// again.
		vViewPager.setCurrentItem(editPhotoPosition);
		String caption = EditedPhoto.getDescription();
		if (!TextUtils.isEmpty(caption)) {
			captionTextView.setText(caption);

		}
		else {
			captionTextView.setText("");
		}
		((MImageSelectionMainActivity) getActivity()).getmAlbums();

	}

	/**
	 * Saves a caption on a background thread. Phone photos get the text written into their EXIF
	 * and their MediaStore row. Web photos are downloaded into the camera album and added to
	 * MediaStore as a new image carrying the caption.
	 */
	class UpdateDescriptionRunnable implements Runnable {
		private PhotoInfo photo;
		private String description;
		private Handler handler;

		public UpdateDescriptionRunnable(PhotoInfo photo, String description, Handler handler) {
			this.photo = photo;
			this.description = description;
			this.handler = handler;
		}

		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			if (photo.getPhotoSource().isFromPhone()) {
				try {
					// wait before rewriting the EXIF description
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The photo id and current time in the name give each call its own temp file.
				String filePath = KM2Application.getInstance().getTempFolderPath() + "/temp_" + photo.getPhotoId()
						+ "_" + System.currentTimeMillis() + ".jpg";

				File srcFile = new File(photo.getPhotoPath());
				File dstFile = new File(filePath);
				FileUtil.updateExifImageDescription(description, srcFile, dstFile);
				Uri imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo.getPhotoId());
				ImageStorage.updateDes(imageUri, getActivity().getContentResolver(), description);
				// Set only after the stores are written; editTextClearFocus reads it when
				// HANDLER_UPDATE_CAPTION arrives.
				photo.setDescription(description);
				msg.what = HANDLER_UPDATE_CAPTION;

			}
			else {
				String url = photo.getSourceUrl();

				// The new file name is made from the source name, photo id and time, so captioning
				// the same web photo twice makes two files.
				String filePath = KM2Application.getInstance().getmCameraAlbumPath() + "/"
						+ photo.getPhotoSource().getSourceName() + "_" + photo.getPhotoId() + "_"
						+ System.currentTimeMillis() + ".jpg";

				boolean success = FileDownloader.download(url, filePath);
				if (success) {
					addImageToMediaStore(filePath, description);
					msg.what = HANDLER_ADD_CAPTION;
				}
				else {
					msg.what = HANDLER_DOWNLOAD_FAILED;
				}
			}
			// The message goes to the PhotoHandler passed in, which runs the UI work on its own
			// thread.
			msg.sendToTarget();

		}
	}

	private Uri addImageToMediaStore(String path, String description) {
		// The title is the file name without its folder or extension. Example:
		// "/a/b/Insta_42_123.jpg" gives "Insta_42_123".
		int start = path.lastIndexOf("/") + 1;
		int end = path.lastIndexOf(".");
		String title = path.substring(start, end);
		File f = new File(path);
		long length = f.length();
		long mTimeTaken = System.currentTimeMillis();
		Location loc = mLocationManager.getCurrentLocation();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the image bounds are decoded, which fills outWidth and outHeight without loading
		// pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		int width = options.outWidth;
		int height = options.outHeight;

		Uri uri = ImageStorage.addImage(getActivity().getContentResolver(), title, mTimeTaken, loc, 0, length, path,
				width, height, description, "image/jpeg");
		return uri;

	}

	/**
	 * Greatest common divisor of two numbers, computed with Euclid's algorithm.
	 */
	private int get2NumCommonDivisor(int num1, int num2) {
		// Puts the larger number first, then recurses on (smaller, remainder) until a remainder is
		// 0. Example: 1200, 1800 becomes 1800 mod 1200 = 600, then 1200 mod 600 = 0, giving 600.
		if (num1 < num2) {
			int temp;
			temp = num1;
			num1 = num2;
			num2 = temp;
		}
		int temp = num1 % num2;
		if (temp == 0) {
			return num2;
		}
		else {
			return get2NumCommonDivisor(num2, temp);
		}
	}

	/**
	 * Created once and reused for every waiting period.
	 */
	private WaitingDialogFullScreen waitingDialog;

	private void showWaitingDilog() {
		if (waitingDialog == null) {
			waitingDialog = new WaitingDialogFullScreen(getActivity(), AppConstants.ActivityTheme.DARK, false);

		}
		waitingDialog.show(getActivity().getSupportFragmentManager(), "mWaitingDialog");
	}

	private void dismissWaitingDialog() {
		// Dismissing only when showing lets the handler and uploadSucceed both call this for one
		// result without effect the second time.
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
	}

	public void showProgressDilog() {
		// Built lazily and non-cancelable, so the user waits for the share download.
		if (vProgressDialog == null) {
			vProgressDialog = new ProgressDialog(getActivity());
			vProgressDialog.setCancelable(false);
			vProgressDialog.show();
		}
		else if (!vProgressDialog.isShowing()) {
			vProgressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (vProgressDialog != null && vProgressDialog.isShowing()) {
			vProgressDialog.dismiss();
		}
	}

	private void showDownLoadErrorDialog() {
		// A one-button error dialog; OK only closes it.
		GeneralAlertDialogFragment dialog = new GeneralAlertDialogFragment(context, false);
		dialog.setTitle(R.string.Common_Error).setMessage(R.string.image_load_wrong);
		dialog.setPositiveButton(R.string.Common_OK, new BaseGeneralAlertDialogFragment.OnClickListener() {
			@Override
			public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
				dialogFragment.dismiss();
			}
		});
		dialog.show(getActivity().getSupportFragmentManager(), "downloadError");

	}

	/**
	 * Called through HANDLER_DELETE after the dialog's delete. The activity removes the photo
	 * first, then this pager's list and the album grid are updated, and then the app-wide store
	 * and the pending selection.
	 */
	private void refreshAfterDeletePhoto(PhotoInfo photoDelete) {
		MImageSelectionMainActivity activity = (MImageSelectionMainActivity) getActivity();
		AlbumInfo albumAfterDelete = activity.deleteLocalPhoto(photoDelete);
		mListPhotoInfo.remove(photoDelete);
		mAdapter.notifyDataSetChanged();
		// The grid adapter is only given the new album when it is the album this pager shows.
		if (albumAfterDelete != null && albumAfterDelete.equals(currentAlbum)) {
			imageSelctionAdapter.setDataSource(albumAfterDelete);
		}
		KM2Application.getInstance().deletePhoto(photoDelete);
		ImageSelector imageSelector = ((MImageSelectionMainActivity) getActivity()).getmImageSelector();
		imageSelector.removePhotoFromTempSelectedList(photoDelete);
		((MImageSelectionMainActivity) getActivity()).refreshImageTray();
		KMLocalyticsUtil.recordLocalyticsEvents(context, "Delete");
		if ((imageSelector != null && imageSelector.getmTempSelectedPhotos() != null && imageSelector
				.getmTempSelectedPhotos().size() > 0)) {

		}
		else {
			// With the selection now empty, the hide view goes away.
			vGalleryhideview.setVisibility(View.GONE);
		}
		// Checks the album's own list, not mListPhotoInfo. An empty album closes the viewer, and
		// otherwise the page that slid into place becomes the current photo.
		if (currentAlbum.getmPhotosInAlbum().size() <= 0) {
			getActivity().onBackPressed();
		}
		else {

			int position = vViewPager.getCurrentItem();
			PhotoInfo currentPhoto = mListPhotoInfo.get(position);
			photo = currentPhoto;
			String caption = photo.getDescription();
			if (!TextUtils.isEmpty(caption)) {
				captionTextView.setText(caption);

			}
			else {
				captionTextView.setText("");
			}
		}

	}

	private void refreshAfterAddCaptionForWebPhoto() {
		// For web photos the caption lives on a new phone image, so the phone photo query runs
		// again.
		editTextClearFocus();
		((MImageSelectionMainActivity) getActivity()).startQueryPhotoPhone();
	}

	private void editTextClearFocus() {
		// Logs the caption event and shows the current photo's stored description in the label.
		KMLocalyticsUtil.recordLocalyticsEvents(context, "Add caption");
		vGalleryEditText.clearFocus();
		String captionString = photo.getDescription();
		captionTextView.setText(captionString);
	}

	/**
	 * Uploads one photo on a plain thread, using the API call that fits its source: phone upload,
	 * Instagram copy, or other web add. Any exception leaves imageResource null, which reports
	 * failure. The photo's uploading state and time are updated either way before the handler is
	 * told.
	 */
	class UploadImageRunnable implements Runnable {
		private PhotoInfo photo;
		private GeneralAPI mGeneralAPI;

		public UploadImageRunnable(Context context, PhotoInfo photo) {
			this.photo = photo;
			mGeneralAPI = new GeneralAPI(context);
		}

		@Override
		public void run() {
			ImageResource imageResource = null;
			try {
				photo.setPhotoUploadingState(AppConstants.PhotoUploadingState.UPLOADING);
				if (photo.getPhotoSource().isFromPhone()) {
					imageResource = mGeneralAPI.uploadImageTask(photo, false, "");
				}
				else if (photo.getPhotoSource().isFromInstagram()) {
					imageResource = mGeneralAPI.webCopyTask(photo);
				}
				else {
					imageResource = mGeneralAPI.addImageFromWebTask(photo, photo.getWidth(), photo.getHeight());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// handler here is the fragment's PhotoHandler, so the result is handled on its thread.
			Message msg = handler.obtainMessage();
			if (imageResource != null) {

				photo.setImageResource(imageResource);
				photo.setPhotoUploadingState(AppConstants.PhotoUploadingState.UPLOADED_SUCCESS);
				photo.setUploadOriginalTime(System.currentTimeMillis());
				msg.what = HANDLER_UPLOAD_SUCCESS;
			}
			else {
				photo.setPhotoUploadingState(AppConstants.PhotoUploadingState.UPLOADED_FAILED);
				photo.setUploadOriginalTime(System.currentTimeMillis());
				msg.what = HANDLER_UPLOAD_FAILED;
			}

			msg.sendToTarget();
		}

	}

	/**
	 * Recomputes each photo's selected flag from the activity's pending selection: all are
	 * cleared, then any photo matching a selected one while ignoring the description id is marked.
	 * The adapter is refreshed even when the list is empty.
	 */
	public void notifyDataSetChanged() {
		List<PhotoInfo> tempSelectedPhotos = ((MImageSelectionMainActivity) context).getmImageSelector()
				.getmTempSelectedPhotos();

		if (mListPhotoInfo != null && mListPhotoInfo.size() > 0) {
			for (PhotoInfo info : mListPhotoInfo) {
				info.setSelected(false);
			}
			if (tempSelectedPhotos != null && tempSelectedPhotos.size() > 0) {
				for (PhotoInfo photo : mListPhotoInfo) {
					for (PhotoInfo selectedPhoto : tempSelectedPhotos) {
						if (photo.equalsNotConsiderDesId(selectedPhoto)) {
							photo.setSelected(true);
						}
					}
				}
			}
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	public void clickListener(boolean isTrayShow) {

		// The hide view shows while the tray is open or in the kiosk flow; isShown avoids setting
		// it again when already visible.
		if (isTrayShow || KM2Application.getInstance().getFlowType().isKioskWorkFlow()) {
			if (!vGalleryhideview.isShown()) {
				vGalleryhideview.setVisibility(View.VISIBLE);
			}
		}
		else {
			vGalleryhideview.setVisibility(View.GONE);
		}
	}

}
