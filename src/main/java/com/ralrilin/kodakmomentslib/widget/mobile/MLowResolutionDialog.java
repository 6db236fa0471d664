package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.view.View;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;

/**
 * Dialog alert user when photo's resolution to low to print for better quality.
 * User can continue the flow by clicking "OK"
 */
public class MLowResolutionDialog extends GeneralAlertDialogFragment {

    /** Made anew by the framework, it closes (BaseGeneralAlertDialogFragment#onCreate). */
    public MLowResolutionDialog() {
    }

    /**
     * The OK button only dismisses the dialog. No result is reported, so the caller's flow
     * continues unchanged.
     */
    public MLowResolutionDialog(Context context, AppConstants.ActivityTheme activityTheme) {
        super(context, activityTheme);
        setmTitleStyle(R.style.small_button_text);
        setTitle(R.string.image_lowResWarningTitle);
        setMessage(mContext.getString(R.string.image_lowResWarningBody));
        setPositiveButton(mContext.getString(R.string.Common_OK), new BaseGeneralAlertDialogFragment.OnClickListener() {
            @Override
            public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
                dialogFragment.dismiss();
            }
        });
    }
}
