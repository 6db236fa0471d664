// Stand-in for the AOSP camera application's VideoMenu (com.android.camera), with the fork's
// wider member access: the video module's pie menu and its setting popups.
package com.android.camera;

import android.view.LayoutInflater;

import com.android.camera.ui.AbstractSettingPopup;
import com.android.camera.ui.ListPrefSettingPopup;
import com.android.camera.ui.MoreSettingPopup;
import com.android.camera.ui.PieItem;
import com.android.camera.ui.PieRenderer;
import com.ralrilin.kodakmomentslib.R;

public class VideoMenu extends PieController implements MoreSettingPopup.Listener, ListPrefSettingPopup.Listener {
    private static final int POPUP_FIRST_LEVEL = 1;
    private static final int POPUP_SECOND_LEVEL = 2;
    protected VideoUI mUI;
    protected AbstractSettingPopup mPopup;
    /** 0 none, 1 the settings list, 2 one setting's values opened from the list. */
    protected int mPopupStatus;
    protected String[] mOtherKeys = {CameraSettings.KEY_VIDEO_QUALITY, ComboPreferences.KEY_RECORD_LOCATION};

    public VideoMenu(CameraActivity activity, VideoUI ui, PieRenderer pie) {
        super(activity, pie);
        mUI = ui;
    }

    /**
     * Only the settings item goes on the pie here; the AOSP menu also adds items such as white
     * balance, flash and the camera switcher.
     */
    public void initialize(PreferenceGroup group) {
        mRenderer.clearItems();
        mPreferenceMap.clear();
        setPreferenceGroup(group);
        PieItem item = makeItem(R.drawable.ic_settings_holo_light);
        item.setLabel(mActivity.getString(R.string.camera_menu_settings_label));
        item.setOnClickListener(new PieItem.OnClickListener() {
            @Override
            public void onClick(PieItem item) {
                initializePopup();
                mPopupStatus = POPUP_FIRST_LEVEL;
                mUI.showPopup(mPopup);
            }
        });
        mRenderer.addItem(item);
    }

    protected void initializePopup() {
        MoreSettingPopup popup = (MoreSettingPopup) LayoutInflater.from(mActivity).inflate(R.layout.more_setting_popup, null, false);
        popup.setSettingChangedListener(this);
        popup.initialize(mPreferenceGroup, mOtherKeys);
        mPopup = popup;
    }

    /** A second-level popup that closes brings back the settings list. */
    public void popupDismissed() {
        if (mPopupStatus == POPUP_SECOND_LEVEL) {
            initializePopup();
            mPopupStatus = POPUP_FIRST_LEVEL;
            mUI.showPopup(mPopup);
        } else {
            mPopupStatus = 0;
            mPopup = null;
        }
    }

    @Override
    public void onPreferenceClicked(ListPreference pref) {
        if (mPopupStatus != POPUP_FIRST_LEVEL) return;
        ListPrefSettingPopup popup = (ListPrefSettingPopup) LayoutInflater.from(mActivity).inflate(R.layout.list_pref_setting_popup, null, false);
        popup.initialize(pref);
        popup.setSettingChangedListener(this);
        mPopupStatus = 0;
        mUI.dismissPopup();
        mPopup = popup;
        mPopupStatus = POPUP_SECOND_LEVEL;
        mUI.showPopup(mPopup);
    }

    @Override
    public void onListPrefChanged(ListPreference pref) {
        onSettingChanged(pref);
        if (mPopupStatus == POPUP_SECOND_LEVEL) mUI.dismissPopup();
    }
}
