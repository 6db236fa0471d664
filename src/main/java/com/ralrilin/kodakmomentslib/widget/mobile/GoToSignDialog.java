/*
 * Shows a non-cancelable prompt with no title and no base buttons, offering two text actions: sign
 * up or later. Sign notifies the optional listener and opens MSignUpActivity with a
 * FINISH_SIGN_ACTIVITY extra, plus a Tag extra of skip_dialog when isNeedSkipDialog is true. It
 * then dismisses the prompt. Later notifies the listener and dismisses.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.contactdetails.MSignUpActivity;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;

public class GoToSignDialog extends BaseGeneralAlertDialogFragment {
    private TextView tvSign;
    private TextView tvLater;
    /**
     * Defaults to true, so only the constructors taking the flag can leave out the skip_dialog
     * extra.
     */
    private boolean isNeedSkipDialog = true;
    private OptionOfGoToSignListener listener;

    /** Made anew by the framework, it closes (BaseGeneralAlertDialogFragment#onCreate). */
    public GoToSignDialog() {
    }

    public GoToSignDialog(Context context) {
        super(context);
        setCancelable(false);
    }
    public GoToSignDialog(Context context, boolean isNeedSkipDialog) {
        super(context);
        this.isNeedSkipDialog = isNeedSkipDialog;
        setCancelable(false);
    }
    public GoToSignDialog(Context context, boolean isNeedSkipDialog,OptionOfGoToSignListener listener) {
        super(context);
        this.isNeedSkipDialog = isNeedSkipDialog;
        this.listener = listener;
        setCancelable(false);
    }
    /**
     * The base dialog is built first; then its title and button group are hidden, because both
     * choices live in the inflated layout.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        setTitleVisible(View.GONE);
        getButtonGroup().setVisibility(View.GONE);
        return dialog;
    }

    @Override
    protected View initMessageContent() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_m_goto_sign, null);
        tvSign = (TextView)contentView.findViewById(R.id.tv_sign);
        tvLater = (TextView)contentView.findViewById(R.id.tv_later);
        tvSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before MSignUpActivity starts and before the dialog dismisses.
                if(listener!=null){
                    listener.onClickSign();
                }
                Intent intent = new Intent(getActivity(), MSignUpActivity.class);
                intent.putExtra("FINISH_SIGN_ACTIVITY","FINISH_SIGN_ACTIVITY");
                if(isNeedSkipDialog){
                    intent.putExtra("Tag","skip_dialog");
                }
                startActivity(intent);
                dismiss();
            }
        });
        tvLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onClickLater();
                }
                dismiss();
            }
        });
        return contentView;
    }
    /**
     * Optional callbacks for the two text actions, each invoked just before the matching
     * navigation or dismissal.
     */
    public interface OptionOfGoToSignListener{
        public void onClickLater();
        public void onClickSign();
    }
}
