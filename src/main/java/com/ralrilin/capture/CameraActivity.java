/*
 * Wraps the library camera activity so swiping is never enabled, the system bars stay dimmed, and
 * the gallery button leads into the app's image selection flow. onCreate reads whether the home
 * screen opened the camera, and gotoGallery uses that flag to choose its path. It either starts
 * the selection screen for a result, or hands the latest capture path back to the caller and
 * closes. setModuleFromIndex writes the current camera mode into a shared attribute map, which the
 * "Used camera" analytics event sends when the user leaves.
 */
package com.ralrilin.capture;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.camera.CameraHolder;
import com.android.camera.PhotoModule;
import com.android.camera.VideoModule;
import com.android.camera.WideAnglePanoramaModule;
import com.android.camera.ui.RotateTextToast;
import com.android.camera.util.CameraUtil;
import com.android.camera.util.GcamHelper;
import com.android.camera.util.PhotoSphereHelper;
import com.android.camera.util.UsageStatistics;
import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.home.BaseHomeActivity;
import com.ralrilin.kodakmomentslib.activity.imageselection.MImageSelectionMainActivity;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;

import java.util.HashMap;

/**
 * Camera activity based on the library camera activity, with swiping disabled
 * and gallery navigation adapted to the app.
 */
public class CameraActivity extends com.android.camera.CameraActivity {
	/**
	 * False unless the launching intent carries the home-screen extra; it picks which branch
	 * gotoGallery takes.
	 */
	private boolean mIsFromHomeScreen;
	public static final int RESULT_GALLERY = 0;
	public static final String INTENT_KEY_FROM_HOME_SCREEN = "from_home_screen";
	private PhotoModule mPhotoModule;
	private VideoModule mVideoModule;
	/**
	 * Analytics attributes for the "Used camera" event; only the photo and video cases write
	 * "Camera mode", so other modes keep the last value written.
	 */
	HashMap<String, String> attr = new HashMap<String, String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UsageStatistics.initialize(this);
		CameraUtil.initialize(this);
		// Without the extra the flag keeps its default of false.
		if (getIntent() != null && getIntent().hasExtra(INTENT_KEY_FROM_HOME_SCREEN)) {
			mIsFromHomeScreen = getIntent().getBooleanExtra(INTENT_KEY_FROM_HOME_SCREEN, false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		KMLocalyticsUtil.onActivityResume(this);
		KMLocalyticsUtil.recordLocalyticsPageView(this, "Camera");
	}

	@Override
	public void onPause() {
		super.onPause();
		KMLocalyticsUtil.onActivityPause(this);
	}

	@Override
	public void setSwipingEnabled(boolean enabled) {
		// Ignores the requested value, so the library can never turn swiping back on.
		super.setSwipingEnabled(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful gallery round trip closes the camera, passing the selection result on
		// to this activity's caller; a cancel leaves the camera open.
		if (resultCode == RESULT_OK && requestCode == BaseHomeActivity.REQUEST_CODE_GALLERY) {
			setResult(resultCode, data);
			finish();
		}
	}

	/**
	 * Override library.
	 */
	@Override
	public void gotoGallery() {

		// From the home screen no caller is waiting for a photo, so the selection screen starts
		// here, given the latest capture path when one exists.
		if (mIsFromHomeScreen) {
			KM2Application.getInstance().setFlowType(AppConstants.FlowType.GALLERY);
			Intent intent = new Intent(this, MImageSelectionMainActivity.class);
			if (CameraUtil.getLatestCapturePhotoPath() != null) {
				intent.putExtra("INTENT_KEY_VIEW_PHOTO", CameraUtil
						.getLatestCapturePhotoPath());
			}
			startActivityForResult(intent, BaseHomeActivity.REQUEST_CODE_GALLERY);
		} else {
			// Otherwise the latest capture path becomes this activity's result; with no capture,
			// no result is set and the caller sees the default.
			if (CameraUtil.getLatestCapturePhotoPath() != null) {
				Intent data = new Intent();
				data.putExtra("INTENT_KEY_VIEW_PHOTO", CameraUtil
						.getLatestCapturePhotoPath());
				setResult(RESULT_OK, data);
			}
			// onBackPressed records the "Used camera" event before finishing.
			onBackPressed();
		}
	}

	/**
	 * Records the analytics events first, then takes the same path as gotoGallery().
	 */
	public void gotoGallery(String uri) {
		// Otherwise onBackPressed records the usage event.
		if (mIsFromHomeScreen) {
			KMLocalyticsUtil.recordLocalyticsEvents(this, "Used camera", attr);
		}
		KMLocalyticsUtil.recordLocalyticsEvents(this, "Enter Gallery");
		gotoGallery();
	}

	@Override
	public void onBackPressed() {
		KMLocalyticsUtil.recordLocalyticsEvents(this, "Used camera", attr);
		finish();
	}

	@Override
	public void setModuleFromIndex(int moduleIndex) {
		// Photo and video reuse a held module when one is set and otherwise build a new one, while
		// the panorama and Gcam cases create theirs on each call.
		mCurrentModuleIndex = moduleIndex;

		switch (moduleIndex) {
		case 0:
			attr.put("Camera mode", "Photo");
			if (mPhotoModule == null) {
				mCurrentModule = new PhotoModule();
			} else {
				mCurrentModule = mPhotoModule;
			}
			break;
		case 1:
			attr.put("Camera mode", "Video");
			if (mVideoModule == null) {
				mCurrentModule = new VideoModule();
			} else {
				mCurrentModule = mVideoModule;
			}
			break;
		case 2:
			mCurrentModule = new WideAnglePanoramaModule();
			break;
		case 3:
			mCurrentModule = PhotoSphereHelper.createPanoramaModule();
			break;
		case 4:
			// The camera is fully released before the Gcam module is created.
			CameraHolder.instance().strongRelease();
			mCurrentModule = GcamHelper.createGcamModule();
			break;

		// Unknown indices fall back to photo mode and reset the index, so 7 becomes 0; the mode
		// attribute is left unchanged here.
		default:
			mCurrentModule = new PhotoModule();
			mCurrentModuleIndex=0;
			break;
		}
	}

	@Override
	protected void updateStorageSpaceAndHint() {
		super.updateStorageSpaceAndHint();
	}

	public void showSwipeHint() {
		new RotateTextToast(this, R.string.swipe_to_switch_hint, 0).show();
	}

	// Always keeps the system bars in low-profile mode and the action bar hidden.
	@Override
	protected void setSystemBarsVisibility(boolean visible, boolean layoutNeedsUpdate) {
		// Pending main-handler messages with code 1 are dropped before the flags are applied; both
		// arguments are ignored.
		mMainHandler.removeMessages(1);
		int visibility =View.SYSTEM_UI_FLAG_LOW_PROFILE;
		mAboveFilmstripControlLayout.setSystemUiVisibility(visibility);
		mActionBar.hide();
	

	}

}
