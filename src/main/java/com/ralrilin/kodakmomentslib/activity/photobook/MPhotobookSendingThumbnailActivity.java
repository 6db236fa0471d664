/*
 * Tracks thumbnail uploads for the current photobook's selected photos and, once every upload has
 * settled, either starts building the photobook or shows a dialog for the failed ones. A broadcast
 * receiver takes each upload-thumbnail broadcast carrying a PhotoInfo and turns it into a Handler
 * message chosen by that photo's upload state. The handler then calls back on its looper to
 * refresh the preview image or recount progress. Progress is always recounted by scanning the
 * whole selected-photo list, not taken from the broadcast. The receiver is unregistered as soon as
 * all uploads have settled, so later broadcasts stop driving the screen.
 */
package com.ralrilin.kodakmomentslib.activity.photobook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.items.PhotobookItem;
import com.ralrilin.kodakmomentslib.manager.PhotobookManager;
import com.ralrilin.kodakmomentslib.thread.photobook.PBBuildPhotobookTask;
import com.ralrilin.kodakmomentslib.widget.mobile.UploadThumbnailErrorDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MPhotobookSendingThumbnailActivity extends
		BasePhotobookSendingThumbnailActivity {

	/**
	 * Message codes passed from UploadingThumbnailReceiver to UpdateUploadThumbnailHander; success
	 * and failure both lead to the same recount.
	 */
	private final static int HANDLER_UPLOADING = 0;

	private final static int HANDLER_UPLOAD_SUCCESS = 1;

	private final static int HANDLER_UPLOAD_FAILED = 2;

	private ImageView vImgSendingImage;

	private ProgressBar vProgressBar;

	private TextView vTxtSendingPrompts;

	private PhotobookItem mPhotobookItem;

	private UploadingThumbnailReceiver mUploadingReceiver;

	private UpdateUploadThumbnailHander handler;

	@Override
	protected void setKMContentView() {
		setContentView(R.layout.activity_m_photobook_sengding_thumbnail);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only this one action is registered, and the receiver checks it again before reading the
		// extra.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralrilin.kodakmomentslib.action.uploadThumbnail");
		// mUploadingReceiver is registered after super.onCreate, so this relies on initData having
		// created it by this point.
		registerReceiver(mUploadingReceiver, filter);
		// Draws the state as it is now, so the screen is correct even before the first broadcast
		// arrives.
		setInitState();
	}

	@Override
	protected void initViews() {
		vImgSendingImage = (ImageView) findViewById(R.id.img_sending_image);
		vProgressBar = (ProgressBar) findViewById(R.id.progressbar_sending);
		vTxtSendingPrompts = (TextView) findViewById(R.id.txt_sending_prompts);
	}

	@Override
	protected void initData() {
		mPhotobookItem = PhotobookManager.getInstance()
				.getCurrentPhotobookItem();
		// The handler is built with the default constructor, so it is bound to the looper of the
		// thread running initData.
		mUploadingReceiver = new UploadingThumbnailReceiver();
		handler = new UpdateUploadThumbnailHander(this);
	}

	@Override
	protected void setEvents() {
	}
	
	private void setInitState(){
		updateUploadingImageView();
		updateUploadingProgress();
	}
	
	/**
	 * Shows the first selected photo in the uploading state; if none is uploading, the image view
	 * keeps whatever it showed before.
	 */
	private void updateUploadingImageView(){
		PhotoInfo curUploadingThumbnail = getCurrentUploadingThumbnail();
		if(curUploadingThumbnail != null){
			vImgSendingImage.setVisibility(View.VISIBLE);
			ImageLoader.getInstance()
			.displayImage("file://"+curUploadingThumbnail.getPhotoPath(),
					vImgSendingImage);
		}
	}

	private void updateUploadingProgress(){
		PhotobookItem pbi = PhotobookManager.getInstance()
				.getCurrentPhotobookItem();
		if(pbi != null){
			List<PhotoInfo> allPhotosInCurrentPhotobook = pbi.getSelectedPhotos();
			int successNum = getThumbnailUploadSuccessNum(allPhotosInCurrentPhotobook);
			int total = allPhotosInCurrentPhotobook.size();
			int uploadErrorCounter = getUploadFailedThumbnailsNum(allPhotosInCurrentPhotobook);
			System.out.println("successNum: "+successNum+" total:  "+total);
			// An empty selection also lands here, since 0 equals 0; the progress then works out to
			// NaN, which the int cast turns into 0.
			if(successNum == total){
				// Upload progress fills at most 80 of 100: for example, 5 of 10 done gives
				// 5/10*100*0.8 = 40, and 10 of 10 gives 80.
				vProgressBar.setProgress((int) (successNum*1.0/total*100*0.8));
				vTxtSendingPrompts.setText(R.string.Photobook_Adding_The_Selected_photos);
				// Unregistering first keeps further broadcasts from starting the build again; the
				// exception from an already-unregistered receiver is ignored.
				try{unregisterReceiver(mUploadingReceiver);} catch (Exception e) {}
				PBBuildPhotobookTask createProductTask = new PBBuildPhotobookTask(this,
						vProgressBar, vTxtSendingPrompts);
				createProductTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);				
			}else{
				// Every photo has either succeeded or failed, and at least one failed, so no more
				// broadcasts are awaited.
				if((uploadErrorCounter + successNum) == total){
					try{unregisterReceiver(mUploadingReceiver);} catch (Exception e) {}
					List<PhotoInfo> uploadFailedPhotos = getUploadFailedThumbnails(allPhotosInCurrentPhotobook);
					UploadThumbnailErrorDialog mUploadThumbnailErrorDialog = new UploadThumbnailErrorDialog(
							this, uploadFailedPhotos);
					mUploadThumbnailErrorDialog.show(getSupportFragmentManager(),
							"upload thumbnail error");
					// Start over empties the selected photos and closes this screen; remove drops
					// the failed photos and builds the photobook from those that remain.
					UploadThumbnailErrorDialog.IOnButtonClick listener = new UploadThumbnailErrorDialog.IOnButtonClick() {
						@Override
						public void startOverClick() {
							PhotobookItem mCurrentPhotobookItem = PhotobookManager.getInstance().getCurrentPhotobookItem();
							if(mCurrentPhotobookItem != null){
								mCurrentPhotobookItem.getSelectedPhotos().clear();
							}
							finish();
						}
						
						@Override
						public void removeClick(List<PhotoInfo> uploadFailedPhotos) {
							PhotobookItem mCurrentPhotobookItem = PhotobookManager.getInstance().getCurrentPhotobookItem();
							if(mCurrentPhotobookItem != null){
								mCurrentPhotobookItem.removePhotos(uploadFailedPhotos);
								vTxtSendingPrompts.setText(R.string.Photobook_Adding_The_Selected_photos);
								PBBuildPhotobookTask createProductTask = new PBBuildPhotobookTask(
										MPhotobookSendingThumbnailActivity.this,
										vProgressBar,
										vTxtSendingPrompts);
								createProductTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}
						}
					};
					mUploadThumbnailErrorDialog.setOnButtonListener(listener);
				}
				// Runs both while uploads are still pending and right after the error dialog has
				// been shown.
				vTxtSendingPrompts.setText(R.string.SendingOrder_sendingPhotos);
				vProgressBar.setProgress((int) (successNum*1.0/total*100*0.8));
			}
		}
	}
	
	/** the number thumbnails upload successfully.
	 */
	public int getThumbnailUploadSuccessNum(List<PhotoInfo> list){
		int mSuccessNum = 0;
		// A null list counts as zero successes.
		if (list == null) {
			mSuccessNum = 0;
		} else {
			Iterator<PhotoInfo> itor = list.iterator();

			// Holds the list's lock while walking it, and counts a photo only if its state is
			// success and it also has an image resource.
			synchronized (list) {
				while (itor.hasNext()) {
					PhotoInfo photoInfo = itor.next();
					if ((photoInfo.getImageResource() != null)
							&& photoInfo.getThumbnailUploadingState()
									.isUploadedSuccess()) {
						mSuccessNum++;
					}
				}
			}
		}
		return mSuccessNum;
	}
	
	public int getUploadFailedThumbnailsNum(List<PhotoInfo> list) {
		int failedNum = 0;
		// A null list counts as zero failures; unlike the success count, this one does not check
		// the image resource.
		if (list == null) {
			failedNum = 0;
		} else {
			Iterator<PhotoInfo> itor = list.iterator();

			synchronized (list) {
				while (itor.hasNext()) {
					PhotoInfo photoInfo = itor.next();
					if ((photoInfo.getThumbnailUploadingState().isUploadedFailed())) {
						failedNum++;
					}
				}
			}
		}
		return failedNum;
	}

	public List<PhotoInfo> getUploadFailedThumbnails(List<PhotoInfo> list) {
		// Always returns a new list, which is empty for a null or empty input.
		List<PhotoInfo> uploadFailedPhotos = new ArrayList<PhotoInfo>();
		if (list != null && list.size() > 0) {
			for (PhotoInfo photoInfo : list) {
				if ((photoInfo.getThumbnailUploadingState().isUploadedFailed())) {
					uploadFailedPhotos.add(photoInfo);
				}
			}
		}
		return uploadFailedPhotos;
	}

	/**get the photoInfo which is currently uploading
	 */
	public PhotoInfo getCurrentUploadingThumbnail() {
		PhotobookItem currentPhotobookItem = PhotobookManager.getInstance()
				.getCurrentPhotobookItem();
		if (currentPhotobookItem != null) {
			List<PhotoInfo> allPhotos = currentPhotobookItem
					.getSelectedPhotos();
			// Returns the first uploading photo in list order, or null when there is no current
			// photobook, no photos, or nothing uploading.
			if (allPhotos != null && allPhotos.size() > 0) {
				for (PhotoInfo pi : allPhotos) {
					if (pi.getThumbnailUploadingState().isUploading()) {
						return pi;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Static, holding the activity only through a WeakReference, so queued messages do not keep
	 * the activity alive.
	 */
	static class UpdateUploadThumbnailHander extends Handler {
		WeakReference<MPhotobookSendingThumbnailActivity> mActivity;

		public UpdateUploadThumbnailHander(
				MPhotobookSendingThumbnailActivity activity) {
			mActivity = new WeakReference<MPhotobookSendingThumbnailActivity>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MPhotobookSendingThumbnailActivity theActivity = mActivity.get();
			switch (msg.what) {
			case HANDLER_UPLOADING:
				theActivity.updateUploadingImageView();
				break;

			case HANDLER_UPLOAD_SUCCESS:
				theActivity.updateUploadingProgress();
				break;

			// A failure can complete the set of settled uploads just as a success can, so both
			// trigger a recount.
			case HANDLER_UPLOAD_FAILED:
				theActivity.updateUploadingProgress();
				break;
			}
		}
	}

	class UploadingThumbnailReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.ralrilin.kodakmomentslib.action.uploadThumbnail".equals(action)) {
				Object extra = intent.getSerializableExtra("uploadPhotoFlag");
				// Broadcasts whose extra is missing or is not a PhotoInfo are dropped.
				if (!(extra instanceof PhotoInfo)) {
					return;
				}
				PhotoInfo photo = (PhotoInfo) extra;
				// If the state matches none of the three checks, what keeps the 0 that
				// obtainMessage gives it, which is HANDLER_UPLOADING.
				Message msg = handler.obtainMessage();
				if (photo.getThumbnailUploadingState().isUploading()) {
					msg.what = HANDLER_UPLOADING;
					msg.obj = photo;
				} else if (photo.getThumbnailUploadingState()
						.isUploadedSuccess()) {
					msg.what = HANDLER_UPLOAD_SUCCESS;
					msg.obj = photo;
				} else if (photo.getThumbnailUploadingState()
						.isUploadedFailed()) {
					msg.what = HANDLER_UPLOAD_FAILED;
					msg.obj = photo;
				}
				// Posts the message to the handler's looper, so the view updates run there and not
				// on the receiver's call.
				msg.sendToTarget();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver may already have been unregistered once uploads settled, so the exception
		// is swallowed.
		try{unregisterReceiver(mUploadingReceiver);} catch (Exception e) {}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so the user cannot leave this screen with the back button
		// while uploads or the build are running.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
