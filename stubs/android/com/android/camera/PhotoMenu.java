// Stand-in for the AOSP camera application's PhotoMenu (com.android.camera), with the fork's
// wider member access: the photo module's pie menu and its setting popups.
package com.android.camera;

import android.view.LayoutInflater;

import com.android.camera.ui.AbstractSettingPopup;
import com.android.camera.ui.ListPrefSettingPopup;
import com.android.camera.ui.MoreSettingPopup;
import com.android.camera.ui.PieItem;
import com.android.camera.ui.PieRenderer;
import com.ralrilin.kodakmomentslib.R;

public class PhotoMenu extends PieController implements MoreSettingPopup.Listener, ListPrefSettingPopup.Listener {
    private static final String[] OTHER_KEYS = {ComboPreferences.KEY_RECORD_LOCATION,
            CameraSettings.KEY_PICTURE_SIZE, CameraSettings.KEY_WHITE_BALANCE};
    protected PhotoUI mUI;
    protected AbstractSettingPopup mPopup;
    private boolean mSecondLevel;

    public PhotoMenu(CameraActivity activity, PhotoUI ui, PieRenderer pie) {
        super(activity, pie);
        mUI = ui;
    }

    /**
     * Puts only the settings item in the pie, while the camera application's menu also adds items
     * such as flash and camera switching.
     */
    public void initialize(PreferenceGroup group) {
        mRenderer.clearItems();
        mPreferenceMap.clear();
        setPreferenceGroup(group);
        PieItem item = makeItem(R.drawable.ic_settings_holo_light);
        item.setLabel(mActivity.getString(R.string.camera_menu_more_label));
        item.setOnClickListener(new PieItem.OnClickListener() {
            @Override
            public void onClick(PieItem item) {
                initializePopup();
                mUI.showPopup(mPopup);
            }
        });
        mRenderer.addItem(item);
    }

    protected void initializePopup() {
        MoreSettingPopup popup = (MoreSettingPopup) LayoutInflater.from(mActivity).inflate(R.layout.more_setting_popup, null, false);
        popup.setSettingChangedListener(this);
        popup.initialize(mPreferenceGroup, OTHER_KEYS);
        mPopup = popup;
        mSecondLevel = false;
    }

    /** The shown popup was closed. */
    public void popupDismissed() {
        mPopup = null;
    }

    @Override
    public void onPreferenceClicked(ListPreference pref) {
        ListPrefSettingPopup popup = (ListPrefSettingPopup) LayoutInflater.from(mActivity).inflate(R.layout.list_pref_setting_popup, null, false);
        popup.initialize(pref);
        popup.setSettingChangedListener(this);
        mUI.dismissPopup();
        mPopup = popup;
        mSecondLevel = true;
        mUI.showPopup(mPopup);
    }

    @Override
    public void onListPrefChanged(ListPreference pref) {
        if (mSecondLevel) mUI.dismissPopup();
        onSettingChanged(pref);
    }
}
