package com.ralrilin.kodakmomentslib.activity.photoedit;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.android.camera.LocationManager;
import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.activity.BaseNetActivity;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;
import com.ralrilin.kodakmomentslib.widget.WaitingDialogFullScreen;

/**
 * The base activity of Photo/Moment/Moments edit activity. Provide basic constants and methods. 
 */
public abstract class BasePhotoEditActivity extends BaseNetActivity {
	
	/**
	 * Start rotating.
	 */
	public static final int START = 0;
	/**
	 * Rotating is going on.
	 */
	public static final int CONTINUE = 1;
	/**
	 * Rotating is end.
	 */
	public static final int END = 2;
	public static final int ROTATE_END = 3;
	public static final int HANDLER_DOWNLOAD_FAILED = 5;
	public static final int HANDLER_DOWNLOAD_SUCCESS = 6;
	public static final int HANDLER_UPDATE_CAPTION = 11;
	public static final int HANDLER_ADD_CAPTION = 12;
	
	protected WaitingDialogFullScreen waitingDialog;
	protected LocationManager mLocationManager = new LocationManager(this,null);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the layout must be set before initView looks up views, views must exist
		// before initInfo fills them, and listeners are attached last.
		super.onCreate(savedInstanceState);
		setKMContentView();
		initView();
		initInfo();
		setEvents();
	}
	protected abstract void setKMContentView();
	protected abstract void initView();
	protected abstract void initInfo();
	protected abstract void setEvents();
	
	/**@return null if not override this method*/
	public LinearLayout getvLineLyFilterContainer() {
		return null;
	}
	/**
	 * Does nothing here; subclasses may override.
	 * @param roi
	 */
	public void hideFilterContainer(ROI roi) {
		//DO NOTHING
	}
	
	/**
	 * Show full screen waiting dialog
	 */
	public void showFullScreenWaitingDilog() {
		// Created lazily once and reused; every call shows the same instance again.
		if (waitingDialog==null) {
			waitingDialog = new WaitingDialogFullScreen(this, AppConstants.ActivityTheme.DARK,false);
		}
		waitingDialog.show(getSupportFragmentManager(),"mWaitingDialog");
	}
	/**
	 * Dismiss full screen waiting dialog
	 */
	public void dismissFullScreenWaitingDialog() {
		// Safe to call when the dialog was never created or is already hidden.
		if (waitingDialog!=null&&waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
	}
	
}
