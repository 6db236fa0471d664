/*
 * Error dialog for a failed order preparation, whose Cancel and Retry buttons are built by
 * initDialog. Cancel clears the saved order on a new thread, notifies the listener, opens the
 * shopping cart with FLAG_ACTIVITY_CLEAR_TOP and finishes the host activity. Retry notifies the
 * listener and starts PreparingOrderService again with is_retry set. The message is shown as a
 * plain TextView.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.shoppingcart.MShoppingCartActivity;
import com.ralrilin.kodakmomentslib.manager.SavedOrderManager;
import com.ralrilin.kodakmomentslib.service.PreparingOrderService;
import com.ralrilin.kodakmomentslib.util.Log;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;

public class PreparingOrderErrorDialog extends BaseGeneralAlertDialogFragment {
    public interface ButtonClickedListener{
        void onCancelClicked();
        void onRetryClicked();
    }

    private Context mContext;
    private String mMessage;
    private ButtonClickedListener mListener;

    /** Made anew by the framework, it closes (BaseGeneralAlertDialogFragment#onCreate). */
    public PreparingOrderErrorDialog() {
    }

    /**
     * Use this constructor before initDialog, since initDialog and initMessageContent read
     * mContext and mMessage, which stay null after the no-argument constructor.
     */
    public PreparingOrderErrorDialog(Context context, String message, boolean cancelable,
                                     ButtonClickedListener listener) {
        super(context, cancelable);
        mContext = context;
        mMessage = message;
        mListener = listener;
    }

    /**
     * Returns this so calls can be chained; the title is read through mContext and the button
     * labels through the context argument.
     */
    public PreparingOrderErrorDialog initDialog(Context context, final String savedOrderId) {
        setTitle(mContext.getString(R.string.PrintHubSendOrder_dialog_title));
        setNegativeButton(context.getString(R.string.Common_Cancel), new OnClickListener() {
            @Override
            public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
                // Clearing runs on its own thread, so it may still be in progress when the cart
                // screen opens.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SavedOrderManager.getInstance().clearSavedOrder();
                    }
                }).start();
                if (mListener != null) {
                    mListener.onCancelClicked();
                }
                Intent intent = new Intent();
                intent.setClass(mContext, MShoppingCartActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // mContext must be an Activity, since it is cast and finished after the dialog
                // closes.
                dismiss();
                ((Activity) mContext).finish();

            }
        });
        setPositiveButton(context.getString(R.string.Common_Retry), new OnClickListener() {
            @Override
            public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
                // The listener is told before the service starts; a SecurityException from
                // startService is caught and printed, and Retry then does nothing more.
                dismiss();
                if (mListener != null) {
                    mListener.onRetryClicked();
                }
                // restart service
                Intent serviceIntent = new Intent(mContext, PreparingOrderService.class);
                try{
                    serviceIntent.putExtra("is_retry", true);
                    ComponentName serviceComponentName = mContext.startService(serviceIntent);
                    if(serviceComponentName != null) {
                        Log.i("startPreparingOrderService", "onCreate() startService called CompnentName="+serviceComponentName.toString());
                    }
                }catch (SecurityException se){
                    se.printStackTrace();
                }
            }
        });

        setContentAreaSize(0.78f, -1);
        return this;
    }


    /**
     * Shows mMessage as plain text filling the width.
     */
    @Override
    protected View initMessageContent() {
        TextView vTxtErrorMessage = new TextView(mContext);
        vTxtErrorMessage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        vTxtErrorMessage.setText(mMessage);
        return vTxtErrorMessage;
    }

}
