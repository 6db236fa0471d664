/*
 * Extends the library's on-screen indicators so that each flash-mode update also sets the icon of
 * the activity's flash button, while the indicator bar itself stays hidden. The context must be
 * the CameraActivity, since the constructor casts it.
 */
package com.ralrilin.capture;

import android.content.Context;
import android.hardware.Camera.Parameters;
import android.view.View;

import com.android.camera.OnScreenIndicators;
import com.ralrilin.capture.ui.FlashButton;
import com.ralrilin.kodakmomentslib.R;

/**
 * The class that controls the Indicators, in this case override the super and
 * add the flash logic.
 */
public class CaptureOnScreenIndicators extends OnScreenIndicators {
	private CameraActivity mActivity;

	public CaptureOnScreenIndicators(Context ctx, View root) {
		super(ctx, root);
		mActivity = (CameraActivity) ctx;
	}

	@Override
	public void updateFlashOnScreenIndicator(String mode) {
		super.updateFlashOnScreenIndicator(mode);
		FlashButton flashButton = (FlashButton) mActivity.findViewById(R.id.flash_button);

		if (flashButton != null) {
			// A null mode and any unrecognised mode both show the off icon, and torch shares the
			// on icon.
			if (mode == null || Parameters.FLASH_MODE_OFF.equals(mode)) {
				flashButton.setImageResource(R.drawable.ic_flash_off);
			} else if (Parameters.FLASH_MODE_AUTO.equals(mode)) {
				flashButton.setImageResource(R.drawable.ic_flash_auto);
			} else if (Parameters.FLASH_MODE_ON.equals(mode) || Parameters.FLASH_MODE_TORCH.equals(mode)) {
				flashButton.setImageResource(R.drawable.ic_flash_on);
			} else {
				// default
				flashButton.setImageResource(R.drawable.ic_flash_off);
			}
			flashButton.refreshDrawableState();
		}

	}

	@Override
	public void setVisibility(int visibility) {
		// Ignores the requested visibility and always hides the indicators.
		mOnScreenIndicators.setVisibility(View.INVISIBLE);
	}

}
