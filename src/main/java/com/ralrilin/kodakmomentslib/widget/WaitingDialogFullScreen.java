/*
 * Waiting dialog on the general alert dialog base. Its message area is an inflated full-screen
 * waiting layout with wrap-content sizing, and the base class's content area is set to a
 * transparent background. The constructors only forward to the base, and the context-only form
 * makes the dialog not cancelable.
 */
package com.ralrilin.kodakmomentslib.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.R;

public class WaitingDialogFullScreen extends BaseGeneralAlertDialogFragment{

    /** Made anew by the framework, it closes (BaseGeneralAlertDialogFragment#onCreate). */
    public WaitingDialogFullScreen() {
    }

    public WaitingDialogFullScreen(Context context, AppConstants.ActivityTheme theme,
                                   boolean cancelable) {
        super(context, theme, cancelable);
    }

    public WaitingDialogFullScreen(Context context, AppConstants.ActivityTheme theme) {
        super(context, theme);
    }

    public WaitingDialogFullScreen(Context context, boolean cancelable) {
        super(context, cancelable);
    }
    public WaitingDialogFullScreen(Context context) {
        // Defaults to not cancelable.
        this(context,false);
    }

    @Override
    protected View initMessageContent() {
        View vContent=LayoutInflater.from(mContext).inflate(R.layout.full_screen_waiting_dialog, null);
        // Wrap-content params are handed to the base class for the message area before the content
        // is returned.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        setMessageContentLayoutParams(params);
        // vLineLyContentArea belongs to the base class; clearing its background leaves only the
        // inflated layout's own drawing visible.
        vLineLyContentArea.setBackgroundColor(Color.TRANSPARENT);
        return vContent;
    }
}
