/*
 * Asks the user to rate the app, with the title and the base dialog's button group hidden so only
 * the inflated rate and later choices show. Rate opens the store page for this package, and Later
 * may first open a sign-in prompt; both notify an optional OptionClickListener and then dismiss.
 * Every constructor that takes a context makes the dialog non-cancelable, so a back press or an
 * outside tap does not close it.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.bean.LocalSignUpInfo;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;

public class MRateAppDialog extends BaseGeneralAlertDialogFragment {
    private TextView tvRate;
    private TextView tvLater;
    private LocalSignUpInfo mSignUpInfo;
    private boolean isSigned = false;
    /**
     * When true, Later may chain into a sign-in dialog; with the default of false, Later only
     * closes.
     */
    private boolean mNeedShowSign = false;
    private boolean mIsStartShopingCart = false;
    private OptionClickListener mListener;


    /** Made anew by the framework, it closes (BaseGeneralAlertDialogFragment#onCreate). */
    public MRateAppDialog() {
    }

    public MRateAppDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    public MRateAppDialog(Context context, boolean needShowSign) {
        super(context);
        this.mNeedShowSign = needShowSign;
        setCancelable(false);
    }

    /**
     * Delegates to the single-argument constructor, then sets the flag and the listener; that
     * constructor has already called setCancelable(false).
     */
    public MRateAppDialog(Context context, boolean needShowSign, OptionClickListener listener) {
        this(context);
        this.mNeedShowSign = needShowSign;
        mListener = listener;
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The views are hidden after super.onCreateDialog, so the changes act on the dialog the
        // base class has just built.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        setTitleVisible(View.GONE);
        getButtonGroup().setVisibility(View.GONE);
        return dialog;
    }

    @Override
    protected View initMessageContent() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_m_rate_app, null);

        tvRate = (TextView) contentView.findViewById(R.id.tv_rate);
        tvLater = (TextView) contentView.findViewById(R.id.tv_later);
        // Sign-in state is read once, when the content is built, and Later uses that stored value.
        mSignUpInfo = new LocalSignUpInfo(getActivity());

        isSigned = mSignUpInfo.isSigned();

        tvRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String packageName = mContext.getPackageName();
                // The listener hears about the tap before the store is opened.
                if (mListener != null) {
                    mListener.onRateClicked();
                }
                // The market scheme is tried first. If no activity handles it,
                // ActivityNotFoundException leads to the web store page for the same package.
                try {
                    Uri uri = Uri.parse("market://details?id=" + packageName);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + packageName);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                }
                dismiss();
            }
        });

        tvLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sign prompt appears only when the caller asked for it and the user is not
                // signed in. The stored isStartShoppingCart flag picks which GoToSignDialog
                // variant opens.
                if (mNeedShowSign && !isSigned) {
                    mIsStartShopingCart = SharedPreferrenceUtil.getBoolean(getActivity(), "isStartShoppingCart");
                    if (mIsStartShopingCart) {
                        new GoToSignDialog(getActivity()).show(getFragmentManager(), "");
                    } else {
                        new GoToSignDialog(getActivity(), false).show(getFragmentManager(), "");
                    }

                }
                // Called whether or not a sign prompt opened; it passes the caller's flag, not
                // whether the prompt was shown.
                if (mListener != null) {
                    mListener.onLaterClicked(mNeedShowSign);
                }
                dismiss();
            }
        });
        return contentView;
    }

    /**
     * Optional; both click handlers skip a null listener.
     */
    public interface OptionClickListener {
        void onLaterClicked(boolean isNeedShowSign);

        void onRateClicked();
    }
}
