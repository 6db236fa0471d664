/*
 * Builds the video-mode pie menu and wires the on-screen flash and camera-switch buttons.
 * initialize rebuilds the menu from scratch with four items: a settings item that opens a popup, a
 * grid toggle, and timer and exposure items that are added disabled. The flash button cycles the
 * video flash-mode preference and reports each change through the base class.
 * setSwitcherVisibility relies on initialize having already looked up the switch button.
 */
package com.ralrilin.capture;

import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.android.camera.IconListPreference;
import com.android.camera.PreferenceGroup;
import com.android.camera.VideoMenu;
import com.android.camera.VideoUI;
import com.android.camera.ui.PieItem;
import com.android.camera.ui.PieRenderer;
import com.ralrilin.capture.ui.FlashButton;
import com.ralrilin.capture.ui.GridLines;
import com.ralrilin.kodakmomentslib.R;

import java.util.Locale;

public class CaptureVideoMenu extends VideoMenu implements FlashButton.OnFlashButtonListener{

	private static String TAG = "CAM_capturemenu";
	private CaptureMenuBuilder mMenuBuilder;
	private ImageButton mCamSwitchButton;
	
	public CaptureVideoMenu(com.android.camera.CameraActivity activity,
			VideoUI ui, PieRenderer pie) {
		super(activity, ui, pie);
		mMenuBuilder = new CaptureMenuBuilder(activity);
	}
	
	@Override
	public void initialize(PreferenceGroup group) {
    	// Clearing first lets initialize run again without duplicating items or stale preference
    	// entries.
    	mRenderer.clearItems();
    	mPreferenceMap.clear();
        setPreferenceGroup(group);

        Resources res = mActivity.getResources();
        Locale locale = res.getConfiguration().locale;

        // Status 1 marks a popup that was built for settings; resetting the popup here makes the
        // next click build a new one.
        mPopup = null;
        mPopupStatus = 0;
        mOtherKeys = new String[] {
                "pref_video_effect_key",
                "pref_video_quality_key",
                "pref_camera_recordlocation_key",
                "pref_camera_whitebalance_key",
        };

        PieItem item = null;
        
        // Settings popup
        item = makeItem(R.drawable.ic_settings_holo_light);
        item.setLabel(mActivity.getResources().getString(R.string.camera_menu_settings_label));
        item.setOnClickListener(new PieItem.OnClickListener() {
            @Override
            public void onClick(PieItem item) {
                // An existing settings popup is reused; any other state causes the popup to be
                // rebuilt before it is shown.
                if (mPopup == null || mPopupStatus != 1) {
                    initializePopup();
                    mPopupStatus = 1;
                }
                mUI.showPopup(mPopup);
            }
        });
        mRenderer.addItem(item);
        
        item = makeItem(R.drawable.ic_grid);
        IconListPreference isPref = (IconListPreference) group.findPreference("pref_camera_grid_key");
        item.setLabel(res.getString(R.string.pref_camera_grid_title).toUpperCase(locale));
        item.setOnClickListener(new PieItem.OnClickListener() {
            @Override
            public void onClick(PieItem item) {
            	// The grid view is looked up on each click and switched between VISIBLE and
            	// INVISIBLE, so it never becomes GONE.
            	GridLines gl = (GridLines) mActivity.findViewById(R.id.grid_lines);
            	if(gl.getVisibility() == View.VISIBLE){
            		gl.setVisibility(View.INVISIBLE);
            	} else gl.setVisibility(View.VISIBLE);
            }
        });
        mRenderer.addItem(item);
        item = makeItem(R.drawable.ic_timer);
        item.setLabel(res.getString(R.string.pref_camera_timer_title).toUpperCase(locale));
        // Timer and exposure are added disabled and without a click listener.
        item.setEnabled(false);
        mRenderer.addItem(item);
        item = makeItem(R.drawable.ic_exposure_holo_light);
        item.setEnabled(false);
        mRenderer.addItem(item);
        
        // Looked up from the UI root here; setSwitcherVisibility needs this reference.
        mCamSwitchButton = (ImageButton) mUI.getRootView().findViewById(R.id.camera_switch_button);
        mMenuBuilder.initCameraSwitchButton(group, mListener, mCamSwitchButton,mRenderer);
        initFlashButton("pref_camera_video_flashmode_key");
	}
	
	public void initFlashButton(String initcameraflashmodekey){
		FlashButton mFlashButton = (FlashButton) mUI.getRootView().findViewById(R.id.flash_button);
		// Without the given preference key, the button is hidden and no listener is attached, so
		// clicks are never delivered to this menu.
		if(mPreferenceGroup.findPreference(initcameraflashmodekey) != null){
			mFlashButton.setOnFlashButtonListener(this);
			mFlashButton.setVisibility(View.VISIBLE);
		} else mFlashButton.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onFlashButtonClick() {
		IconListPreference pref = null;
		if((pref = (IconListPreference) mPreferenceGroup.findPreference("pref_camera_video_flashmode_key")) != null){
			
			Log.d(TAG,"FlashButtonPressed" + pref.getCurrentIndex());
			int val = pref.getCurrentIndex();
			// Steps to the next entry and wraps at the end; with three entries, index 2 becomes 0
			// and index 0 becomes 1.
			if(val == pref.getEntries().length -1 ) val = 0;
			else val++;
			pref.setValueIndex(val);
			super.onSettingChanged(pref);
		}
	}
	
	public void setSwitcherVisibility(int v) {
		// The visibility change happens only when a camera-id preference exists.
		if(mPreferenceGroup.findPreference("pref_camera_id_key") != null){
			mCamSwitchButton.setVisibility(v);
		}
	}
}
