// Stand-in for the AOSP camera application's AbstractSettingPopup (com.android.camera.ui): the
// base of the setting popups the camera menu shows.
package com.android.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class AbstractSettingPopup extends LinearLayout {
    public AbstractSettingPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the values of the settings again (they may have been changed elsewhere). */
    public abstract void reloadPreference();
}
