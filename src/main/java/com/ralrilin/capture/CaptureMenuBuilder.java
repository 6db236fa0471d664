/*
 * Drives the camera-switch button and the preview cover of the capture screen, and needs a
 * CameraActivity as its context because the constructor casts it. initCameraSwitchButton shows the
 * button only when the preference group holds the camera id preference, and draws that
 * preference's current icon. Each click advances the preference to its next value, wrapping
 * around, then covers the preview and redraws the icon. About 100 ms later the shared Handler
 * tells the listener which index was chosen.
 */
package com.ralrilin.capture;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.android.camera.CameraPreference;
import com.android.camera.IconListPreference;
import com.android.camera.PreferenceGroup;
import com.android.camera.ui.PieRenderer;
import com.ralrilin.kodakmomentslib.R;

/**
 * The class which control the preview menu during taking pictures.
 */
public class CaptureMenuBuilder {
    private CameraActivity          mActivity;
    /**
     * Built on the constructing thread, so the delayed listener calls run on that thread's looper.
     */
    private Handler                 handler = new Handler();
    View mSurfaceTexture;
    View mPreviewCover;

    public CaptureMenuBuilder(Context context) {
        mActivity = (CameraActivity) context;
    }

    public void showPreviewCover(boolean visible) {
        // Looked up on every call; the activity layout must contain preview_cover, or
        // setVisibility throws NullPointerException.
        mPreviewCover = mActivity.findViewById(R.id.preview_cover);

        mPreviewCover.setVisibility(visible ? View.VISIBLE : View.GONE);
        mPreviewCover.invalidate();
    }


    public void initCameraSwitchButton(final PreferenceGroup group, final CameraPreference.OnPreferenceChangedListener mListener, ImageButton mCamSwitchButton,final PieRenderer mRenderer) {
        if (mCamSwitchButton != null) {
            if (group.findPreference("pref_camera_id_key") != null) {
            	mCamSwitchButton.setVisibility(View.VISIBLE);
                final IconListPreference mPref = (IconListPreference) group.findPreference("pref_camera_id_key");
                updateImageView(mCamSwitchButton, mPref);
                mCamSwitchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
						// Closes an open pie menu before switching cameras.
						if (mRenderer != null && mRenderer.showsItems()) {
							mRenderer.hide();
						}
                        // Fetched again on each click instead of reusing the preference captured
                        // when the listener was set.
                        IconListPreference pref = (IconListPreference) group.findPreference("pref_camera_id_key");
                        if (pref != null) {
                            int index = pref.findIndexOfValue(pref
                                    .getValue());
                            CharSequence[] values = pref.getEntryValues();
                            // Wraps to the first value: index 1 of 2 values gives 0, and an
                            // unmatched value (index -1) also gives 0.
                            final int i = (index + 1) % values.length;
                            pref.setValueIndex(i);
                            showPreviewCover(true);
                            updateImageView((ImageView) v, pref);
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    // i is final, so the delayed call reports the index chosen at
                                    // click time.
                                    mListener.onCameraPickerClicked(i);
                                }
                            }, 100);
                        }
                    }
                });
            } else {
            	// INVISIBLE keeps the button's layout space.
            	mCamSwitchButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void updateImageView(ImageView imgView, IconListPreference mPref2) {

        if (mPref2 != null) {
            int index = mPref2.findIndexOfValue(mPref2.getValue());
            // The large icon array must line up with the entry values; an unmatched value gives
            // index -1 and throws ArrayIndexOutOfBoundsException.
            imgView.setImageResource(mPref2.getLargeIconIds()[index]);
        }
    }
}
