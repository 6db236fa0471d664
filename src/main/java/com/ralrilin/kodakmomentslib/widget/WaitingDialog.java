package com.ralrilin.kodakmomentslib.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;

/**
 * Modal "please wait" dialog: a spinner and a message, no buttons.
 */
public class WaitingDialog extends BaseGeneralAlertDialogFragment {
    private int mMessageRes = R.string.Common_please_wait;

    /** Made anew by the framework, it closes (BaseGeneralAlertDialogFragment#onCreate). */
    public WaitingDialog() {
    }

    public WaitingDialog(Context context, boolean cancelable) {
        super(context, cancelable);
    }

    public WaitingDialog(Context context, boolean cancelable, int messageRes) {
        super(context, cancelable);
        initDialog(messageRes);
    }

    public void initDialog(int messageRes) {
        mMessageRes = messageRes;
        setContentAreaSize(0.7f, -1);
    }

    @Override
    protected View initMessageContent() {
        View content = LayoutInflater.from(mContext).inflate(R.layout.dialog_waiting, null);
        ((TextView) content.findViewById(R.id.txt_waiting_message)).setText(mMessageRes);
        return content;
    }

    /** Closes the dialog if it is up; callers dismiss from task callbacks whether it showed or not. */
    @Override
    public void dismiss() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
