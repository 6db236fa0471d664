/*
 * Shows an error dialog whose title and body come from string resource ids and whose OK button
 * only dismisses it. The constructor stores the context and ids before calling initDialog, which
 * reads the stored context, so that order matters.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;

public class SignUpOrNotErrorDialog extends BaseGeneralAlertDialogFragment {

    private int mTitle;
    private int mContent;
    private Context mContext;

    /** Made anew by the framework, it closes (BaseGeneralAlertDialogFragment#onCreate). */
    public SignUpOrNotErrorDialog() {
    }

    public SignUpOrNotErrorDialog(Context context, int titleResourceId, int contentResourceId) {
        super(context);
        mContext = context;
        this.mTitle = titleResourceId;
        this.mContent = contentResourceId;
        initDialog(context, mTitle);
    }

    /**
     * Returns this for chaining. The title is resolved through the stored mContext, and the button
     * text through the passed context.
     */
    public SignUpOrNotErrorDialog initDialog(final Context context, int title) {

        setTitle(mContext.getString(title));

        setPositiveButton(context.getString(R.string.Common_OK), new OnClickListener() {

            @Override
            public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
                dismiss();
            }
        });
        setContentAreaSize(0.78f,-1);
        return this;
    }

    @Override
    protected View initMessageContent() {
        // Relies on the mContext and mContent values set by the three-argument constructor; the
        // no-argument constructor leaves them unset.
        TextView vTxtErrorMessage = new TextView(mContext);
        ViewGroup.LayoutParams sinInNoBtnParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        vTxtErrorMessage.setLayoutParams(sinInNoBtnParams);
        vTxtErrorMessage.setText(mContent);
        return vTxtErrorMessage;
    }
}
