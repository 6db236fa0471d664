/*
 * Shows a dialog offering three stacked text choices: use the saved order, create a new one, or
 * cancel. The base title and bottom button group are hidden in onCreateDialog, and
 * initMessageContent inflates the choices and wires their clicks. Each click dismisses the dialog,
 * records a "Saved Order" analytics event whose attribute names the choice, and calls the matching
 * OptionClickListener method. The use-saved and create-new choices record the event only when a
 * listener is set, while cancel always records it.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;

import java.util.HashMap;

public class SaveOrderDialog extends BaseGeneralAlertDialogFragment {
    /**
     * Stays null when the no-argument constructor is used; in that case the use-saved and
     * create-new clicks skip both the event and the callback.
     */
    private OptionClickListener mListener;
    /**
     * A single map is reused by all three clicks, so each click overwrites the same "Saved Order"
     * key and the event carries only the latest choice.
     */
    private HashMap<String,String> attr=new HashMap<String, String>();

    private TextView mUseSavedOrder;
    private TextView mCreatNew;
    private TextView mCancel;

    /** Made anew by the framework, it closes (BaseGeneralAlertDialogFragment#onCreate). */
    public SaveOrderDialog() {
    }

    public SaveOrderDialog(Context context, OptionClickListener listener) {
        super(context);
        // Back presses and outside touches do not close the dialog, so the user has to pick one of
        // the three options.
        setCancelable(false);
        this.mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The three inflated text views act as the buttons, which is why the standard title and
        // button row are hidden.
        setTitleVisible(View.GONE);
        getButtonGroup().setVisibility(View.GONE);
        return dialog;
    }

    @Override
    protected View initMessageContent() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_vertical_button, null);
        // Zeroing the side margins of the base message container lets the choices span the full
        // dialog width; the cast assumes the container sits in a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)vLineLyMessageContainer.getLayoutParams();
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        setMessageContentLayoutParams(layoutParams);

        mUseSavedOrder = (TextView)view.findViewById(R.id.tv_use_saved_order);
        mCreatNew = (TextView)view.findViewById(R.id.tv_creatNew);
        mCancel = (TextView)view.findViewById(R.id.tv_cancel);

        mUseSavedOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the callback can open other
                // screens without this dialog still showing.
                SaveOrderDialog.this.dismiss();
                if (mListener != null){
                    attr.put("Saved Order","Use Saved");
                    KMLocalyticsUtil.recordLocalyticsEvents(mContext,"Saved Order",attr);
                    mListener.onUseSavedOrderClicked();
                }
            }
        });
        mCreatNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveOrderDialog.this.dismiss();
                if (mListener != null){
                    attr.put("Saved Order","Create New");
                    KMLocalyticsUtil.recordLocalyticsEvents(mContext,"Saved Order",attr);
                    mListener.onCreateNewClicked();
                }
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other two choices, cancel records its event before dismissing and
                // whether or not a listener is set.
                attr.put("Saved Order","Cancel");
                KMLocalyticsUtil.recordLocalyticsEvents(mContext,"Saved Order",attr);
                SaveOrderDialog.this.dismiss();
                if (mListener != null){
                    mListener.onCancelClicked();
                }
            }
        });

        return view;
    }

    public interface OptionClickListener{
        void onUseSavedOrderClicked();
        void onCreateNewClicked();
        void onCancelClicked();
    }
}
