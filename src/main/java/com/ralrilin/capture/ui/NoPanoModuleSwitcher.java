/*
 * Limits the inherited module switcher to two entries, drawn with the switch-camera and
 * switch-video icons, whose module ids are their positions 0 and 1. It adds a toggle between the
 * two, and it only reports a selection when the index actually changes.
 */
package com.ralrilin.capture.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.android.camera.ui.ModuleSwitcher;
import com.android.camera.util.UsageStatistics;
import com.ralrilin.kodakmomentslib.R;

public class NoPanoModuleSwitcher extends ModuleSwitcher {

    private static final int[] DRAW_IDS = { R.drawable.ic_switch_camera,
                                            R.drawable.ic_switch_video
                                        };

    public NoPanoModuleSwitcher(Context context) {
        super(context);
    }

    public NoPanoModuleSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initializeDrawables(Context context) {
        // Module id i pairs with drawable i.
        int[] moduleIds = new int[DRAW_IDS.length], drawIds = new int[DRAW_IDS.length];
        int i = 0;
        for (i = 0; i < DRAW_IDS.length; i++) {
            moduleIds[i] = i;
            drawIds[i] = DRAW_IDS[i];
        }
        super.setIds(moduleIds, drawIds);
    }

    public void toggleModule() {
        // Index 1 goes to 0 and any other index goes to 1.
        int newIndex = mCurrentIndex == 1? 0 : 1;
        onModuleSelected(newIndex);
    }

    /** When we select a new module we change the current index and
     * notify the listener with the new module id.
     */
    @Override
    public void onModuleSelected(int index) {
        // Reselecting the current index, or having no listener, does nothing. Otherwise the switch
        // is recorded in usage statistics before the index changes and the listener receives the
        // module id.
        if ((index != mCurrentIndex) && mListener != null) {
            UsageStatistics.onEvent("CameraModeSwitch", null, null);
            UsageStatistics.setPendingTransitionCause("MenuTap");
            setCurrentIndex(index);
            mListener.onModuleSelected(mModuleIds[index]);
        }
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }
}
