/*
 * Builds the camera settings controls on top of the base photo menu: pie items for a more-settings
 * popup, a grid-line toggle, a custom timer and exposure, plus the lens, flash and camera-switch
 * buttons. initialize must run before anything else; it clears old pie items, stores the
 * preference group, then wires the menu and buttons in turn. Setting popups move through the
 * levels held in mPopupStatus: the more-settings list is first level, and a row clicked there
 * opens a second-level value list. Closing a second-level list rebuilds the first level. Value
 * changes arrive in the onSettingChanged overloads, which update the grid lines, the lens button
 * and LensController before passing the preference to the base menu.
 */
package com.ralrilin.capture;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.android.camera.IconListPreference;
import com.android.camera.ListPreference;
import com.android.camera.PhotoMenu;
import com.android.camera.PhotoUI;
import com.android.camera.PreferenceGroup;
import com.android.camera.ui.ListPrefSettingPopup;
import com.android.camera.ui.MoreSettingPopup;
import com.android.camera.ui.PieItem;
import com.android.camera.ui.PieRenderer;
import com.ralrilin.capture.ui.CaptureTimerView;
import com.ralrilin.capture.ui.FlashButton;
import com.ralrilin.capture.ui.GridLines;
import com.ralrilin.capture.ui.GridPopup;
import com.ralrilin.capture.ui.SeekBarPopup;
import com.ralrilin.kodakmomentslib.R;

import java.util.Locale;

public class CapturePhotoMenu extends PhotoMenu implements FlashButton.OnFlashButtonListener, MoreSettingPopup.Listener,
        GridPopup.Listener, SeekBarPopup.Listener {
	public static final String KEY_LENS = "pref_camera_lenses_key";
	public static final String KEY_GRID = "pref_camera_grid_key";
	/**
	 * POPUP_NONE covers both no popup and popups outside the two-level chain, such as the lens
	 * grid.
	 */
	private static final int POPUP_NONE = 0;
	private static final int POPUP_FIRST_LEVEL = 1;
	private static final int POPUP_SECOND_LEVEL = 2;
	private int mPopupStatus;
	/**
	 * Keys read by initializePopup when the more-settings popup is built; set in initialize before
	 * any popup can open.
	 */
	private String[] mOtherKeys;
	private static String TAG = "CAM_capturemenu";
	private LensController mLensController;
	private ImageButton mLensButton;
    private PieRenderer mPieRenderer;

	private CaptureMenuBuilder mBuilder;
    @Override
    public void initialize(PreferenceGroup group) {
        // Clearing first means initialize can run again on every camera open without duplicate pie
        // items or stale preference mappings.
        mRenderer.clearItems();
        mPreferenceMap.clear();
        setPreferenceGroup(group);

        mOtherKeys = new String[] {
                "pref_camera_recordlocation_key",
                "pref_camera_hdr_key",
                "pref_camera_whitebalance_key",
                "pref_camera_picturesize_key",
        };

        // initializeMenu resets mPopup and mPopupStatus, so any popup from a previous camera
        // session is dropped. The lens and flash buttons read mPreferenceGroup, which
        // setPreferenceGroup has just set.
        initializeMenu(group);
        initLensButton(group);
        initFlashButton();
        ImageButton mCamSwitchButton = (ImageButton) mUI.getRootView().findViewById(R.id.camera_switch_button);
        // mBuilder is created in the constructor, so it exists before initialize runs.
        mBuilder.initCameraSwitchButton(group, mListener, mCamSwitchButton,mPieRenderer);
    }

    public void initializeMenu(PreferenceGroup group) {
        mPopup = null;
        mPopupStatus = POPUP_NONE;

        Resources res = mActivity.getResources();
        Locale locale = res.getConfiguration().locale;

        PieItem item;

        // More options
        item = makeItem(R.drawable.ic_settings_holo_light);
        item.setLabel(res.getString(R.string.camera_menu_more_label));
        item.setOnClickListener(new PieItem.OnClickListener() {
            @Override
            public void onClick(PieItem item) {
                // The existing first-level popup is reused; it is rebuilt when none exists or when
                // mPopup holds a second-level list or the lens grid.
                if (mPopup == null || mPopupStatus != POPUP_FIRST_LEVEL) {
                    initializePopup();
                    mPopupStatus = POPUP_FIRST_LEVEL;
                }
                ((CapturePhotoUI)mUI).showPopup(mPopup);
            }
        });
        mRenderer.addItem(item);

        item = makeItem(R.drawable.ic_grid);
        final IconListPreference gridpref = (IconListPreference) group.findPreference(KEY_GRID);
        item.setLabel(res.getString(R.string.pref_camera_grid_title).toUpperCase(locale));
        item.setOnClickListener( new PieItem.OnClickListener(){

            @Override
            public void onClick(PieItem item) {
                // This only flips visibility; the grid pattern itself is chosen in
                // onSettingChanged from the grid preference index.
                GridLines gl = (GridLines)mActivity.findViewById(R.id.grid_lines);
                if(gl.getVisibility() == View.VISIBLE)
                    gl.setVisibility(View.INVISIBLE);
                else
                    gl.setVisibility(View.VISIBLE);
                item.setSelected(true);
            }});
        mRenderer.addItem(item);

        item = makeItem(R.drawable.ic_timer);
        item.setLabel(res.getString(R.string.pref_camera_timer_title).toUpperCase(locale));
        item.setOnClickListener(new PieItem.OnClickListener(){

            @Override
            public void onClick(PieItem item) {
                // hideShutter shows the custom timer and showShutter hides it, so this click
                // toggles the timer view, cancelling any running count-down when the timer view is
                // closed.
                if(((CapturePhotoUI)mUI).getCustomTimerView().getVisibility() == View.VISIBLE){
                    ((CapturePhotoUI)mUI).showShutter();
                    ((CapturePhotoUI)mUI).cancelCountDown();
                }
                else {
                    ((CapturePhotoUI)mUI).hideShutter();
                }
                ((CapturePhotoUI)mUI).getCustomTimerView().setOnTimerFinishedListener(new CaptureTimerView.OnTimerFinishedListener(){

                    @Override
                    public void OnTimerFinished(CaptureTimerView source) {
                        ((CapturePhotoUI)mUI).fireCountDownListener();
                    }});
            }});
        mRenderer.addItem(item);

        final IconListPreference exppref = (IconListPreference) group
                .findPreference("pref_camera_exposure_key");
        item = makeItem(R.drawable.ic_exposure_holo_light);
        item.setLabel(res.getString(R.string.pref_exposure_label).toUpperCase(locale));
        // Only when the exposure preference exists is the item enabled, mapped in mPreferenceMap
        // and given a click handler; otherwise it stays in the pie greyed out.
        if (group.findPreference("pref_camera_exposure_key") != null) {
            item.setEnabled(true);
            mPreferenceMap.put(exppref, item);
            item.setOnClickListener(new PieItem.OnClickListener() {
                @Override
                public void onClick(PieItem item) {
                    showExposureBar(exppref);
                }
            });
        } else {
            item.setEnabled(false);
        }
        mRenderer.addItem(item);
    }

    /**
     * Re-adding the child at index 0 makes it the first child drawn, so its siblings draw over it.
     * A view with no parent is left alone.
     */
    public void sendViewToBack(View child) {
		ViewGroup parent = (ViewGroup) child.getParent();
		if (null != parent) {
			parent.removeView(child);
			parent.addView(child, 0);
		}
	}

	@Override
	public void updateItem(PieItem item, String prefKey) {
		// Label and large icon come from the same index, the position of the current value in the
		// preference's entries. Nothing changes when the key is absent from the group.
		IconListPreference pref = (IconListPreference) mPreferenceGroup.findPreference(prefKey);
		if (pref != null) {
			int index = pref.findIndexOfValue(pref.getValue());
			item.setLabel(pref.getLabels()[index]);
			item.setImageResource(mActivity, pref.getLargeIconIds()[index]);
		}
	}


	protected void initializePopup() {
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		MoreSettingPopup popup = (MoreSettingPopup) inflater.inflate(R.layout.more_setting_popup,
		        null, false);
		popup.setSettingChangedListener(this);
		popup.initialize(mPreferenceGroup, mOtherKeys);
		if (mActivity.isSecureCamera()) {
			// Prevent user from modifying location related preference.
			popup.setPreferenceEnabled("pref_camera_recordlocation_key", false);
		}
		mPopup = popup;
	}

	/**
	 * mPieRenderer keeps the renderer for the camera-switch button, which initialize passes to the
	 * builder.
	 */
	public CapturePhotoMenu(com.android.camera.CameraActivity activity, PhotoUI ui, PieRenderer pie) {
		super(activity, ui, pie);
		mPieRenderer = pie;
		mLensController = new LensController(activity,this);
		mBuilder = new CaptureMenuBuilder(activity);
	}

	public void initLensButton(PreferenceGroup group) {
		mLensButton = (ImageButton) mUI.getRootView().findViewById(R.id.lens_button);
		mLensButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The preference is looked up again at click time so it comes from whatever group
				// the latest initialize installed.
				final IconListPreference lenspref = (IconListPreference) mPreferenceGroup
				        .findPreference(KEY_LENS);
				initializeGrid(lenspref);
			}
		});
		IconListPreference lenspref = (IconListPreference) mPreferenceGroup.findPreference(KEY_LENS);
		// The button icon is taken from the current lens index; this needs the lens preference to
		// be present in the group.
		mLensButton.setImageResource(lenspref.getIconIds()[lenspref.getCurrentIndex()]);

		mLensController.setPreferences(group);
	}

	public void initFlashButton() {
		FlashButton mFlashButton = (FlashButton) mUI.getRootView().findViewById(R.id.flash_button);

		// The listener is attached only when a flash preference exists, so clicks on a hidden
		// button never reach onFlashButtonClick.
		if (mPreferenceGroup.findPreference("pref_camera_flashmode_key") != null) {
			mFlashButton.setOnFlashButtonListener(this);
			mFlashButton.setVisibility(View.VISIBLE);
		} else {
			mFlashButton.setVisibility(View.INVISIBLE);
		}
	}
    @Override
	public void onFlashButtonClick() {
		if (mPreferenceGroup.findPreference("pref_camera_flashmode_key") != null) {
			final IconListPreference flashPref = (IconListPreference) mPreferenceGroup
			        .findPreference("pref_camera_flashmode_key");
			Log.d(TAG, "FlashButtonPressed" + flashPref.getCurrentIndex());
			// Cycles through the entries and wraps: with three values the index goes 0, 1, 2, then
			// back to 0.
			int i = flashPref.getCurrentIndex();
			if (i >= flashPref.getEntryValues().length - 1){
				i = 0;
			}
			else{
				++i;
			}
			flashPref.setValueIndex(i);
            // Calling the base handler directly skips this class's override, so no popup is
            // dismissed and no preferences are reloaded.
            super.onSettingChanged(flashPref);
		}
	}

	/**
	 * Acts only when a second-level list was open: the first-level popup is rebuilt and status set
	 * back to first level. It is shown again only when topPopupOnly is true.
	 */
	public void popupDismissed(boolean topPopupOnly) {
		// Secondary level popup gets dismissed
		if (mPopupStatus == POPUP_SECOND_LEVEL) {
			initializePopup();
			mPopupStatus = POPUP_FIRST_LEVEL;
			if (topPopupOnly) {
				mUI.showPopup(mPopup);
			}
		}
	}

	@Override
	public void onPreferenceClicked(ListPreference pref) {
		// Rows clicked in the first-level popup replace it with a value list for that preference.
		// The old popup is dismissed before mPopup is replaced.
		if (mPopupStatus == POPUP_FIRST_LEVEL) {
			LayoutInflater inflater = (LayoutInflater) mActivity
			        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ListPrefSettingPopup basic = (ListPrefSettingPopup) inflater.inflate(
			        R.layout.list_pref_setting_popup, null, false);
			basic.initialize(pref);
			basic.setSettingChangedListener(this);
			mUI.dismissPopup();
			mPopup = basic;
			mUI.showPopup(mPopup);
			mPopupStatus = POPUP_SECOND_LEVEL;
		}
	}


	/**
	 * Opens the grid-style chooser for the given preference (the lens preference from the lens
	 * button). mPopupStatus is set to POPUP_NONE.
	 */
	protected void initializeGrid(IconListPreference pref) {
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		GridPopup grid = (GridPopup) inflater.inflate(R.layout.grid_popup, null, false);
		grid.initialize(pref);
		grid.setSettingChangedListener(this);
		mPopup = grid;
		// Leaving status at none makes the next more-settings click build a fresh first-level
		// popup instead of reusing this grid.
		mPopupStatus = POPUP_NONE;
		mUI.showPopup(mPopup);
	}

    @Override
    public void onSettingChanged(IconListPreference pref) {
        Log.d(TAG,pref.getLabel());

        //If the preference is grid lines, activate the grid lines here
        if(pref.getKey().compareTo(KEY_GRID) == 0) {
            GridLines gl = (GridLines)mActivity.findViewById(R.id.grid_lines);
            int index = pref.findIndexOfValue(pref.getValue());
            gl.setGridtype(index);
        }
        //If the preference is lens, activate the lens control here
        if(pref.getKey().compareTo(KEY_LENS) == 0) {
            int index = pref.findIndexOfValue(pref.getValue());
            Log.d(TAG,pref.getValue());
            // The lens icon is updated before LensController applies the new lens settings.
            mLensButton.setImageResource(pref.getIconIds()[index]);
            mLensController.setLensParameters(pref);
        }
        // The popup is closed and preferences reloaded before the base handler sees the change.
        mUI.dismissPopup();
        super.reloadPreferences();
        super.onSettingChanged(pref);
    }
	public void showExposureBar(IconListPreference pref) {
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The seek bar is held in a local variable, so neither the mPopup field nor mPopupStatus
		// changes while it is open.
		SeekBarPopup mPopup = (SeekBarPopup)inflater.inflate(R.layout.seekbar,null,false);
	    mPopup.initialize(pref);
	    mPopup.setSettingChangedListener(this);
	    ((CapturePhotoUI)mUI).showPopup(mPopup,false);
	}

    @Override
    public void onListPrefChanged(ListPreference pref) {
        // A value chosen in a second-level list closes it and goes back to the first-level popup,
        // which popupDismissed(true) shows again.
        if (mPopup != null && mPopupStatus == POPUP_SECOND_LEVEL) {
            mUI.dismissPopup();
            popupDismissed(true);
        }
        super.onSettingChanged(pref);
    }
}
