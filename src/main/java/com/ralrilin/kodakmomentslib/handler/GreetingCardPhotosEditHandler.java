/*
 * Drives the waiting dialog and the post-edit refresh for greeting-card photo edit tasks on the
 * preview activity. Senders place a CardMsgData in Message.obj. A start status shows a full-screen
 * waiting dialog created in the constructor. A finish status dismisses it, then either hands the
 * exception to the activity or notifies layer, page and card changes and calls afterEditCard.
 * setEditlayerRefreshData must supply the edit layer before a successful finish of most task ids.
 */
package com.ralrilin.kodakmomentslib.handler;

import android.os.Handler;
import android.os.Message;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.activity.greetingcard.MGreetingCardEditPreviewActivity;
import com.ralrilin.kodakmomentslib.bean.ProductLayerLocalInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCLayer;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCPage;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.widget.WaitingDialogFullScreen;
import com.ralrilin.kodakmomentslib.widget.mobile.GCEditLayer;
import com.ralrilin.kodakmomentslib.widget.mobile.GCPageView;

public class GreetingCardPhotosEditHandler extends Handler {
	private final String TAG = getClass().getSimpleName();

	// flags of task processing status
	public static final int STATUS_START = 1;
	public static final int STATUS_FINISH = 2;
	WaitingDialogFullScreen waitingDialog;
	private MGreetingCardEditPreviewActivity mActivity;
	private GCEditLayer vEditLayer;
	private GCPageView pageView;
	public GreetingCardPhotosEditHandler(MGreetingCardEditPreviewActivity mActivity) {
		super();
		this.mActivity = mActivity;
		// One dialog instance is built per handler and reused for every start and finish pair.
		waitingDialog = new WaitingDialogFullScreen(mActivity, AppConstants.ActivityTheme.DARK, false);
	}

	/**
	 * The stored edit layer is dereferenced on success for task ids other than 1, 3 and 7, so this
	 * must be called first.
	 */
	public void setEditlayerRefreshData(GCEditLayer vEditLayer, GCPageView pageView){
		this.vEditLayer = vEditLayer;
		this.pageView = pageView;
	}


	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (mActivity == null || mActivity.isFinishing())
			return;

		if (msg.obj != null) {
			CardMsgData data = (CardMsgData) msg.obj;
			switch (data.status) {
				case STATUS_START:// execute task in backgournd thread
					// Shown through the activity's support fragment manager with an empty tag.
					waitingDialog.show(mActivity.getSupportFragmentManager(), "");
					break;
				case STATUS_FINISH:
					if (!data.succeed) {
						if (waitingDialog != null)
							waitingDialog.dismiss();
						// Failure messages must carry params, since the empty array from the
						// shorter constructor would throw on this index.
						if (data.params[0] != null) {
							WebAPIException e = (WebAPIException) data.params[0];
							e.handleException(mActivity);
						}
					} else {
						if (waitingDialog != null)
							waitingDialog.dismiss();

						mActivity.notifyCardLayerChanged(data.layer);
						mActivity.notifyCardPageChanged(data.page);
						mActivity.notifyCardChanged();

						mActivity.afterEditCard(data.productContentLocalInfo, false, data.taskId);

						// Tasks 1, 3 and 7 skip the edit-layer image refresh; every other task
						// updates it with the result layer.
						if(data.taskId != 7 && data.taskId != 3 && data.taskId != 1)
							vEditLayer.updateCurrentEditImage(data.layer);
					}
				default:
					break;
			}
		}
	}

	public static class CardMsgData {

		/**
		 * The fields are private, but handleMessage reads them directly, which Java allows for a
		 * nested class's members within the enclosing class.
		 */
		private int taskId;
		private int status;
		private boolean succeed;
		private GCPage page;
		private GCLayer layer;
		private boolean refreshLayerImage;
		private Object[] params;
		private ProductLayerLocalInfo productContentLocalInfo = null;


		public CardMsgData(int taskId, int status, boolean succeed, GCPage page, GCLayer layer, boolean refreshLayerImage, ProductLayerLocalInfo productContentLocalInfo, Object... params) {
			this.taskId = taskId;
			this.status = status;
			this.succeed = succeed;
			this.page = page;
			this.layer = layer;
			this.refreshLayerImage = refreshLayerImage;
			this.productContentLocalInfo = productContentLocalInfo;
			this.params = params;
		}


		public CardMsgData(int taskId, int status, boolean succeed, GCPage page, GCLayer layer, boolean refreshLayerImage, ProductLayerLocalInfo productContentLocalInfo) {
			this(taskId, status, succeed, page, layer, refreshLayerImage, productContentLocalInfo, new Object[]{});
		}
	}
}
