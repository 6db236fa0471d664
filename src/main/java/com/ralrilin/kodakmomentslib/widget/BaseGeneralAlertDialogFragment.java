package com.ralrilin.kodakmomentslib.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.R;

/**
 * The app's dialog: a panel with an optional title, a message area that each subclass fills
 * through {@link #initMessageContent()}, and up to two bottom buttons. Its setters may be called
 * before the dialog is shown; they are applied when the dialog is built.
 */
public abstract class BaseGeneralAlertDialogFragment extends DialogFragment {

    /** Click on one of the bottom buttons. */
    public interface OnClickListener {
        void onClick(BaseGeneralAlertDialogFragment dialog, View v);
    }

    /** One row of a dialog that lists choices: its id, the text shown and the action it stands for. */
    public static class DialogAttr {
        private final int id;
        private final String text;
        private final String action;

        public DialogAttr(int id, String text, String action) {
            this.id = id;
            this.text = text;
            this.action = action;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return text;
        }

        public String getAction() {
            return action;
        }
    }

    protected Context mContext;
    protected LinearLayout vLineLyContentArea;
    protected LinearLayout vLineLyMessageContainer;
    private TextView vTxtTitle;
    private View vButtonGroup;
    private TextView vBtnPositive;
    private TextView vBtnNegative;

    private AppConstants.ActivityTheme mTheme = AppConstants.ActivityTheme.LIGHT;
    private CharSequence mTitle;
    private int mTitleStyle;
    private int mTitleVisibility = View.VISIBLE;
    private CharSequence mPositiveText;
    private CharSequence mNegativeText;
    private OnClickListener mPositiveListener;
    private OnClickListener mNegativeListener;
    private float mWidthRatio = -1;
    private float mHeightRatio = -1;
    private LinearLayout.LayoutParams mMessageLayoutParams;
    private boolean mAutoDismiss = true;

    /**
     * The framework makes a shown dialog anew (the screen turned, or the process was restored)
     * through its class's no-argument constructor; {@link #onCreate} closes such a dialog.
     */
    public BaseGeneralAlertDialogFragment() {
    }

    public BaseGeneralAlertDialogFragment(Context context) {
        this(context, true);
    }

    public BaseGeneralAlertDialogFragment(Context context, boolean cancelable) {
        this(context, AppConstants.ActivityTheme.LIGHT, cancelable);
    }

    public BaseGeneralAlertDialogFragment(Context context, AppConstants.ActivityTheme theme) {
        this(context, theme, true);
    }

    public BaseGeneralAlertDialogFragment(Context context, AppConstants.ActivityTheme theme, boolean cancelable) {
        mContext = context;
        mTheme = theme;
        setCancelable(cancelable);
    }

    /**
     * A dialog made anew by the framework has lost the texts and listeners its screen gave it, and
     * that screen is made anew too: it closes without showing, unless its arguments hold what it
     * shows (as MWebviewDialog's do).
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && getArguments() == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    /** The view shown in the message area. */
    protected abstract View initMessageContent();

    /** Gravity of the message view inside its area; null keeps it centred. */
    public Integer getMessageContentGravity() {
        return null;
    }

    public BaseGeneralAlertDialogFragment setDialogTheme(AppConstants.ActivityTheme theme) {
        mTheme = theme;
        return this;
    }

    public BaseGeneralAlertDialogFragment setTitle(int titleRes) {
        return setTitle(mContext.getString(titleRes));
    }

    public BaseGeneralAlertDialogFragment setTitle(String title) {
        mTitle = title;
        applyTitle();
        return this;
    }

    public BaseGeneralAlertDialogFragment setmTitleStyle(int styleRes) {
        mTitleStyle = styleRes;
        applyTitle();
        return this;
    }

    public BaseGeneralAlertDialogFragment setTitleVisible(int visibility) {
        mTitleVisibility = visibility;
        applyTitle();
        return this;
    }

    public BaseGeneralAlertDialogFragment setPositiveButton(int textRes, OnClickListener listener) {
        return setPositiveButton(mContext.getString(textRes), listener);
    }

    public BaseGeneralAlertDialogFragment setPositiveButton(String text, OnClickListener listener) {
        return setPositiveButton((CharSequence) text, listener);
    }

    public BaseGeneralAlertDialogFragment setPositiveButton(CharSequence text, OnClickListener listener) {
        mPositiveText = text;
        mPositiveListener = listener;
        applyButtons();
        return this;
    }

    public BaseGeneralAlertDialogFragment setNegativeButton(int textRes, OnClickListener listener) {
        return setNegativeButton(mContext.getString(textRes), listener);
    }

    public BaseGeneralAlertDialogFragment setNegativeButton(CharSequence text, OnClickListener listener) {
        mNegativeText = text;
        mNegativeListener = listener;
        applyButtons();
        return this;
    }

    /**
     * Size of the panel as shares of the screen's width and height; -1 leaves that side to its
     * content.
     */
    public BaseGeneralAlertDialogFragment setContentAreaSize(float widthRatio, float heightRatio) {
        mWidthRatio = widthRatio;
        mHeightRatio = heightRatio;
        return this;
    }

    public void setMessageContentLayoutParams(LinearLayout.LayoutParams params) {
        mMessageLayoutParams = params;
    }

    /** Whether a click on a bottom button also closes the dialog (the default). */
    public void setAutoDismissWhenBottomButtonsClicked(boolean autoDismiss) {
        mAutoDismiss = autoDismiss;
    }

    public View getButtonGroup() {
        return vButtonGroup;
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * Closes the dialog if it is up or its showing is still pending (a show right after stays one
     * dialog): screens dismiss their waiting dialogs whether they showed or not.
     */
    @Override
    public void dismiss() {
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getActivity() != null) {
            mContext = getActivity();
        }
        View root = LayoutInflater.from(mContext).inflate(R.layout.dialog_base_general_alert, null);
        vLineLyContentArea = (LinearLayout) root.findViewById(R.id.lineLy_dialog_content_area);
        vLineLyMessageContainer = (LinearLayout) root.findViewById(R.id.lineLy_dialog_message_container);
        vTxtTitle = (TextView) root.findViewById(R.id.txt_dialog_title);
        vButtonGroup = root.findViewById(R.id.lineLy_dialog_buttons);
        vBtnPositive = (TextView) root.findViewById(R.id.btn_dialog_positive);
        vBtnNegative = (TextView) root.findViewById(R.id.btn_dialog_negative);

        boolean dark = mTheme == AppConstants.ActivityTheme.DARK;
        vLineLyContentArea.setBackgroundResource(dark ? R.color.near_black : R.color.white);
        int textColor = mContext.getResources().getColor(dark ? R.color.white : R.color.near_black);
        vTxtTitle.setTextColor(textColor);
        applyTitle();

        View message = initMessageContent();
        if (message != null) {
            if (message instanceof TextView && message.getParent() == null) {
                ((TextView) message).setTextColor(textColor);
            }
            Integer gravity = getMessageContentGravity();
            vLineLyMessageContainer.setGravity(gravity == null ? Gravity.CENTER : gravity);
            if (message.getParent() == null) {
                if (mMessageLayoutParams != null) {
                    vLineLyMessageContainer.addView(message, mMessageLayoutParams);
                } else {
                    vLineLyMessageContainer.addView(message);
                }
            }
        }
        applyButtons();

        Dialog dialog = new Dialog(mContext, R.style.AlertDialogGeneral);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(isCancelable());
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        applySize();
        return dialog;
    }

    private void applySize() {
        if (vLineLyContentArea == null) {
            return;
        }
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = vLineLyContentArea.getLayoutParams();
        lp.width = mWidthRatio > 0 ? (int) (dm.widthPixels * mWidthRatio) : (int) (dm.widthPixels * 0.85f);
        lp.height = mHeightRatio > 0 ? (int) (dm.heightPixels * mHeightRatio) : ViewGroup.LayoutParams.WRAP_CONTENT;
        vLineLyContentArea.setLayoutParams(lp);
    }

    private void applyTitle() {
        if (vTxtTitle == null) {
            return;
        }
        if (mTitleStyle != 0) {
            vTxtTitle.setTextAppearance(mContext, mTitleStyle);
            vTxtTitle.setTextColor(mContext.getResources().getColor(
                    mTheme == AppConstants.ActivityTheme.DARK ? R.color.white : R.color.near_black));
        }
        vTxtTitle.setText(mTitle);
        vTxtTitle.setVisibility(mTitle == null || mTitle.length() == 0 ? View.GONE : mTitleVisibility);
    }

    private void applyButtons() {
        if (vButtonGroup == null) {
            return;
        }
        bindButton(vBtnPositive, mPositiveText, mPositiveListener);
        bindButton(vBtnNegative, mNegativeText, mNegativeListener);
        vButtonGroup.setVisibility(mPositiveText == null && mNegativeText == null ? View.GONE : View.VISIBLE);
    }

    private void bindButton(TextView button, CharSequence text, final OnClickListener listener) {
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(BaseGeneralAlertDialogFragment.this, v);
                }
                if (mAutoDismiss && isAdded()) {
                    dismissAllowingStateLoss();
                }
            }
        });
    }
}
