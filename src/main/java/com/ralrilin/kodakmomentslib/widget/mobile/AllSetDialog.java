/*
 * Confirmation dialog with a fixed title and style and an OK button that dismisses it. It is built
 * as not cancelable, and initMessageContent supplies a single grey TextView filling the message
 * area.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;

public class AllSetDialog extends BaseGeneralAlertDialogFragment {

    /** Made anew by the framework, it closes (BaseGeneralAlertDialogFragment#onCreate). */
    public AllSetDialog() {
    }

    public AllSetDialog(Context context) {
        // Passes false as the cancelable flag, so OK is the intended way out.
        super(context, false);
        initDialog(context);
    }

    private void initDialog(Context context) {
        setTitle(R.string.ContactDetails_allset_dialog_title);
        setmTitleStyle(R.style.h2_text);
        setPositiveButton(R.string.Common_OK, new BaseGeneralAlertDialogFragment.OnClickListener() {
            @Override
            public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
                dismiss();
            }
        });
    }


    @Override
    protected View initMessageContent() {
        // Uses getActivity() rather than the constructor's context, so it needs the fragment to be
        // attached when the base class asks for content.
        TextView vContent = new TextView(getActivity());
        // Fills the message area in both directions within the base's LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        vContent.setLayoutParams(params);
        vContent.setText(R.string.ContactDetails_allset_dialog_content);
        vContent.setTextColor(getActivity().getResources().getColor(R.color.grey));
        return vContent;
    }
}
