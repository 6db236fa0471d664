/*
 * Shows a dialog whose body is a layout holding a message text view with tappable links.
 * initMessageContent inflates that layout with the base class's mContext, keeps the message view
 * and turns on link handling for it.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;

public class DialogThirdPartyAgreements extends BaseGeneralAlertDialogFragment {
    private TextView message;

    /** Made anew by the framework, it closes (BaseGeneralAlertDialogFragment#onCreate). */
    public DialogThirdPartyAgreements() {
    }

    public DialogThirdPartyAgreements(Context context) {
        super(context);
    }

    @Override protected View initMessageContent() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_third_part_agreements, null);
        message = (TextView) view.findViewById(R.id.txt_third_message);
        // LinkMovementMethod makes link spans in the message respond to taps; without it they
        // would show but do nothing when tapped.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }
}
