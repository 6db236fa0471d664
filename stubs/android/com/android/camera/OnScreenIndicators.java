// Stand-in for the AOSP camera application's OnScreenIndicators (com.android.camera): the small
// icons over the preview that show the current settings (here the flash mode).
package com.android.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.View;
import android.widget.ImageView;

import com.ralrilin.kodakmomentslib.R;

public class OnScreenIndicators {
    protected final View mOnScreenIndicators;
    private final ImageView mFlashIndicator;

    public OnScreenIndicators(Context ctx, View onScreenIndicatorsView) {
        mOnScreenIndicators = onScreenIndicatorsView;
        mFlashIndicator = (ImageView) onScreenIndicatorsView.findViewById(R.id.menu_flash_indicator);
    }

    /**
     * A null mode hides the icon here, whereas the camera app shows its flash-off icon for null.
     */
    public void updateFlashOnScreenIndicator(String mode) {
        if (mode == null) {
            mFlashIndicator.setVisibility(View.GONE);
            return;
        }
        mFlashIndicator.setVisibility(View.VISIBLE);
        if (Camera.Parameters.FLASH_MODE_AUTO.equals(mode)) {
            mFlashIndicator.setImageResource(R.drawable.ic_flash_auto);
        } else if (Camera.Parameters.FLASH_MODE_ON.equals(mode) || Camera.Parameters.FLASH_MODE_TORCH.equals(mode)) {
            mFlashIndicator.setImageResource(R.drawable.ic_flash_on);
        } else {
            mFlashIndicator.setImageResource(R.drawable.ic_flash_off);
        }
    }

    public void setVisibility(int visibility) {
        mOnScreenIndicators.setVisibility(visibility);
    }
}
