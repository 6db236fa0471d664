/*
 * Applies the results of greeting-card font edit tasks to the preview activity. A MsgCardData
 * arrives in Message.obj, and every such message closes the activity's edit layer. A start status
 * does nothing more. A finish status either passes the exception to the activity or notifies it
 * that the layer, page and card changed.
 */
package com.ralrilin.kodakmomentslib.handler;

import android.os.Handler;
import android.os.Message;

import com.ralrilin.kodakmomentslib.activity.greetingcard.MGreetingCardEditPreviewActivity;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCLayer;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCPage;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.widget.WaitingDialogFullScreen;

public class GreetingCardFontEditHandler extends Handler {
	private final String TAG = getClass().getSimpleName();

	// flags of task processing status
	public static final int STATUS_START = 1;
	public static final int STATUS_FINISH = 2;
	WaitingDialogFullScreen waitingDialog;

	private MGreetingCardEditPreviewActivity mActivity;

	public GreetingCardFontEditHandler(MGreetingCardEditPreviewActivity mActivity) {
		super();
		this.mActivity = mActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Messages are dropped once the activity is finishing.
		if (mActivity == null || mActivity.isFinishing())
			return;

		if (msg.obj != null) {

			// Runs before the status switch, so the edit layer also closes on start messages.
			mActivity.vEditLayer.dismiss();

			MsgCardData data = (MsgCardData) msg.obj;
			switch (data.status) {
				case STATUS_START:
					break;
				case STATUS_FINISH:
					if (!data.succeed) {
						// There is no length check here, so failure messages must carry params:
						// the empty array from the shorter constructor would throw. A non-null
						// first param must be a WebAPIException.
						if (data.params[0] != null) {
							WebAPIException e = (WebAPIException) data.params[0];
							e.handleException(mActivity);
						}
					} else {
						// Notifications go from the narrowest to the widest: layer, then page,
						// then the whole card.
						mActivity.notifyCardLayerChanged(data.layer);
						mActivity.notifyCardPageChanged(data.page);
						mActivity.notifyCardChanged();
					}
				default:
					break;
			}
		}

	}

	public static class MsgCardData {

		int taskId;
		int status;
		boolean succeed;

		GCPage page;
		GCLayer layer;
		boolean refreshLayerImage;
		Object[] params;

		public MsgCardData(int taskId, int status, boolean succeed, GCPage page, GCLayer layer, boolean refreshLayerImage, Object... params) {
			this.taskId = taskId;
			this.status = status;
			this.succeed = succeed;
			this.page = page;
			this.layer = layer;
			this.refreshLayerImage = refreshLayerImage;
			this.params = params;
		}

		public MsgCardData(int taskId, int status, boolean succeed, GCPage page, GCLayer layer, boolean refreshLayerImage) {
			this(taskId, status, succeed, page, layer, refreshLayerImage, new Object[]{});
		}
	}
}
