/*
 * Applies photobook edit-task messages to the preview activity. A MsgData in Message.obj marks a
 * task as started, which shows a full-screen waiting dialog, or as finished. A finished task
 * reports its failure, or pushes the new photobook or the changed layer and page to the activity
 * and then calls afterEditPhotobook. The dialog is dismissed at the head of every message that
 * carries data, so a finish closes it and a repeated start closes and reopens it.
 */
package com.ralrilin.kodakmomentslib.handler;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.activity.photobook.MPhotobookPreviewActivity;
import com.ralrilin.kodakmomentslib.bean.ProductLayerLocalInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.Photobook;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.PhotobookLayer;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.PhotobookPage;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.widget.WaitingDialogFullScreen;

/**
 * Handle the message associated with photobook edit task, notify the view to refresh
 */
public class PhotobookEditHandler extends Handler {
	private final String TAG = getClass().getSimpleName();
	// flags of task processing status
	public static final int STATUS_START = 1;
	public static final int STATUS_FINISH = 2;
	WaitingDialogFullScreen waitingDialog;
	private MPhotobookPreviewActivity mActivity;

	public PhotobookEditHandler(MPhotobookPreviewActivity mActivity) {
		super();
		this.mActivity = mActivity;
		waitingDialog = new WaitingDialogFullScreen(mActivity, AppConstants.ActivityTheme.DARK, false);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Dropped once the activity is finishing, so the dialog and views are left alone.
		if (mActivity == null || mActivity.isFinishing())
			return;

		if (msg.obj != null) {
			// Dismissing before the switch lets one check serve both failure and success.
			if (waitingDialog != null && waitingDialog.isShowing()) {
				waitingDialog.dismiss();
			}

			MsgData data = (MsgData) msg.obj;
			switch (data.status) {
				case STATUS_START:// execute task in backgournd thread
					Log.e("robin", "waiting show");
					waitingDialog.show(mActivity.getSupportFragmentManager(), "");
					break;
				case STATUS_FINISH:
					if (!data.succeed) {
						// Failure messages must carry params, since the empty array from the
						// shorter constructor would throw here; a non-null first param must be a
						// WebAPIException.
						if (data.params[0] != null) {
							WebAPIException e = (WebAPIException) data.params[0];
							e.handleException(mActivity);
						}
					} else {
						Log.e("robin", "waiting dismiss");

						// A non-empty params must hold the updated Photobook first, which replaces
						// the layer and page notifications. The second argument is false only for
						// task 1, so task 1 calls notifyPhotobookChanged(book, false) and task 4
						// passes true.
						if (data.params.length > 0) { // means that the photobook has been updated. get the update photobook
							mActivity.notifyPhotobookChanged((Photobook) data.params[0], data.taskId != 1);
						} else {
							mActivity.notifyLayerImageChanged(data.layer);
							mActivity.notifyPageChanged(data.page);
						}

						// Runs on every successful finish, whichever branch above refreshed the
						// views.
						mActivity.afterEditPhotobook(data.page, data.layer, data.productContentLocalInfo, data.taskId);
					}
				default:
					break;
			}
		}
	}

	/**
	 * Data block for this hander
	 */
	public static class MsgData {
		int taskId;
		int status;
		boolean succeed;
		PhotobookPage page;
		PhotobookLayer layer;
		Object[] params;
		private ProductLayerLocalInfo productContentLocalInfo = null;


		public MsgData(int taskId, int status, boolean succeed, PhotobookPage page, PhotobookLayer layer, ProductLayerLocalInfo productContentLocalInfo, Object... params) {
			this.taskId = taskId;
			this.status = status;
			this.succeed = succeed;
			this.page = page;
			this.layer = layer;
			this.productContentLocalInfo = productContentLocalInfo;
			this.params = params;
		}

		public MsgData(int taskId, int status, boolean succeed, PhotobookPage page, PhotobookLayer layer, ProductLayerLocalInfo productContentLocalInfo) {
			this(taskId, status, succeed, page, layer, productContentLocalInfo, new Object[]{});
		}
	}
}
