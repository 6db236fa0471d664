/*
 * Adds a text message to the base alert dialog: the setters store the title, buttons and message
 * and return this dialog so calls can be chained, and initMessageContent builds the message view
 * as a centred text that is hidden when no message was set.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;

/**
 * The plain message dialog: title, a text message and up to two buttons. Its setters return it,
 * so a dialog is built in one chain and shown.
 */
public class GeneralAlertDialogFragment extends BaseGeneralAlertDialogFragment {
    /**
     * Null until setMessage is called; initMessageContent then hides the message view.
     */
    private CharSequence mMessage;

    /** Made anew by the framework, it closes (BaseGeneralAlertDialogFragment#onCreate). */
    public GeneralAlertDialogFragment() {
    }

    public GeneralAlertDialogFragment(Context context) {
        super(context);
    }

    public GeneralAlertDialogFragment(Context context, boolean cancelable) {
        super(context, cancelable);
    }

    public GeneralAlertDialogFragment(Context context, AppConstants.ActivityTheme theme) {
        super(context, theme);
    }

    public GeneralAlertDialogFragment(Context context, AppConstants.ActivityTheme theme, boolean cancelable) {
        super(context, theme, cancelable);
    }

    public GeneralAlertDialogFragment setMessage(int messageRes) {
        // The text is looked up at once through the base class's mContext, not when the dialog is
        // shown.
        return setMessage(mContext.getString(messageRes));
    }

    public GeneralAlertDialogFragment setMessage(String message) {
        mMessage = message;
        return this;
    }

    /**
     * These overrides only narrow the return type to this class, so a chain can still reach
     * setMessage after setting a title or button.
     */
    @Override
    public GeneralAlertDialogFragment setTitle(int titleRes) {
        super.setTitle(titleRes);
        return this;
    }

    @Override
    public GeneralAlertDialogFragment setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public GeneralAlertDialogFragment setPositiveButton(int textRes, OnClickListener listener) {
        super.setPositiveButton(textRes, listener);
        return this;
    }

    @Override
    public GeneralAlertDialogFragment setPositiveButton(String text, OnClickListener listener) {
        super.setPositiveButton(text, listener);
        return this;
    }

    @Override
    public GeneralAlertDialogFragment setNegativeButton(int textRes, OnClickListener listener) {
        super.setNegativeButton(textRes, listener);
        return this;
    }

    @Override
    public GeneralAlertDialogFragment setNegativeButton(CharSequence text, OnClickListener listener) {
        super.setNegativeButton(text, listener);
        return this;
    }

    @Override
    protected View initMessageContent() {
        // Inflated with no parent, so the layout parameters of the root in the layout file are not
        // applied.
        TextView message = (TextView) LayoutInflater.from(mContext).inflate(R.layout.dialog_general_message, null);
        message.setText(mMessage);
        message.setGravity(Gravity.CENTER);
        // A dialog with only a title and buttons keeps no empty space where the message would be.
        message.setVisibility(mMessage == null ? View.GONE : View.VISIBLE);
        return message;
    }
}
