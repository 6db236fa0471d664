// Stand-in for the AOSP camera application's ModuleSwitcher (com.android.camera.ui): the button
// that switches between the camera's modules (photo, video); a tap opens the module icons.
package com.android.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class ModuleSwitcher extends ImageView implements View.OnClickListener {
    public interface ModuleSwitchListener {
        void onModuleSelected(int moduleId);
    }

    protected int mCurrentIndex;
    protected int[] mModuleIds;
    protected int[] mDrawIds;
    protected ModuleSwitchListener mListener;
    private PopupWindow mPopup;

    public ModuleSwitcher(Context context) {
        super(context);
        init(context);
    }

    public ModuleSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        initializeDrawables(context);
        setOnClickListener(this);
    }

    /** Sets the modules offered and their icons (photo and video). */
    public void initializeDrawables(Context context) {
        // The module list is fixed here to ids 0 and 1 with two platform icons, and the context
        // goes unused; the AOSP switcher builds its list from the modules the device supports,
        // panorama among them.
        setIds(new int[] {0, 1}, new int[] {android.R.drawable.ic_menu_camera, android.R.drawable.ic_media_play});
    }

    public void setIds(int[] moduleIds, int[] drawIds) {
        mModuleIds = moduleIds;
        mDrawIds = drawIds;
    }

    public void setSwitchListener(ModuleSwitchListener listener) {
        mListener = listener;
    }

    public void setCurrentIndex(int i) {
        mCurrentIndex = i;
        setImageResource(mDrawIds[i]);
    }

    public void onModuleSelected(int index) {
        setCurrentIndex(index);
        if (mListener != null) mListener.onModuleSelected(mModuleIds[index]);
    }

    @Override
    public void onClick(View v) {
        LinearLayout icons = new LinearLayout(getContext());
        for (int i = 0; i < mDrawIds.length; i++) {
            final int index = i;
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(mDrawIds[i]);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closePopup();
                    if (index != mCurrentIndex) onModuleSelected(index);
                }
            });
            icons.addView(icon);
        }
        mPopup = new PopupWindow(icons, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopup.showAsDropDown(this);
    }

    public void closePopup() {
        if (mPopup != null && mPopup.isShowing()) mPopup.dismiss();
        mPopup = null;
    }
}
