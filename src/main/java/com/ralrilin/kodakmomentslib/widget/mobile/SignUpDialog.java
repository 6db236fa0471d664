/*
 * Shows the post-sign-up confirmation dialog, whose OK button logs the sign-up and routes the user
 * onward. The constructor sets the title, style and button through initDialog, and the base dialog
 * takes its body from initMessageContent. After OK, the host activity is finished in every branch,
 * whether or not the EULA screen or the main screen was started first.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.eulaprivacy.MEulaPrivacyActivity;
import com.ralrilin.kodakmomentslib.activity.home.MMainActivity;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;

import java.util.HashMap;

public class SignUpDialog extends BaseGeneralAlertDialogFragment {

    /**
     * Overwritten from the eula_accepted preference on each OK click before it is read, so its
     * false default never decides anything.
     */
    private boolean mEulaAccepted = false;

    /** Made anew by the framework, it closes (BaseGeneralAlertDialogFragment#onCreate). */
    public SignUpDialog() {
    }

    /**
     * mGoToNextActivity must not be null once the EULA is accepted, because equals is called on
     * it. FINISH_SIGN_ACTIVITY skips opening the main screen.
     */
    public SignUpDialog(final Context context, String mGoToNextActivity) {
        super(context, false);
        initDialog(context,mGoToNextActivity);
    }

    private void initDialog(final Context context, final String mGoToNextActivity) {
        setTitle(R.string.signup_dialog_title);
        setmTitleStyle(R.style.h2_text);
        setPositiveButton(R.string.Common_OK, new OnClickListener(){

            @Override
            public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
                SignUpDialog.this.dismiss();
                //record Localytics Event "Sign up" to finish the sign up
                HashMap< String, String > attributes = new HashMap<>();
                // The attribute-less Signed-up event is sent after this attributed Sign-up event.
                attributes.put( "Sign-up", "Signed up" );
                KMLocalyticsUtil.recordLocalyticsEvents(context, "Sign-up", attributes);
                KMLocalyticsUtil.recordLocalyticsEvents(context, "Signed-up");

                mEulaAccepted = SharedPreferrenceUtil.getBoolean(context, "eula_accepted");
                // A false preference sends the user to the EULA/privacy screen with extra type 2,
                // ignoring mGoToNextActivity.
                if (!mEulaAccepted) {
                    Intent intent = new Intent(context, MEulaPrivacyActivity.class);
                    intent.putExtra("type", 2);
                    SignUpDialog.this.startActivity(intent);
                } else{
                    Intent intent = new Intent();
                    if(mGoToNextActivity.equals("FINISH_SIGN_ACTIVITY")) {
                        SignUpDialog.this.getActivity().finish();
                    }else {
                        intent.setClass(SignUpDialog.this.getActivity(), MMainActivity.class);
                        // CLEAR_TOP brings an existing main activity forward and removes the
                        // activities above it, instead of stacking a new copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        SignUpDialog.this.startActivity(intent);
                    }
                }
                // Runs after every branch, so the hosting activity closes even when the
                // FINISH_SIGN_ACTIVITY branch already finished it.
                SignUpDialog.this.getActivity().finish();
            }
            
        });
    }

    @Override
    protected View initMessageContent() {
        TextView vContent = new TextView(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        vContent.setLayoutParams(params);
        vContent.setText(R.string.signup_dialog_content);
        vContent.setTextColor(getActivity().getResources().getColor(R.color.grey));
        return vContent;
    }
}
