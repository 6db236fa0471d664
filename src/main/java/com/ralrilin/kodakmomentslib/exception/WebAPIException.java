package com.ralrilin.kodakmomentslib.exception;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.GeneralAlertDialogFragment;

/**
 * A failed web API call: the server's error (its code and message), a network failure or
 * timeout, or an error the app raises itself with a code of its own. It travels as an intent
 * extra, so it is Serializable.
 */
public class WebAPIException extends Exception {
    private static final long serialVersionUID = 1L;

    public static final int TYPE_SERVER = 1;
    public static final int TYPE_NETWORK = 2;
    public static final int TYPE_NETWORK_TIMEOUT = 3;
    public static final int TYPE_CUSTOM = 4;

    private final int type;
    private final String code;
    private Object data;

    public WebAPIException(int type, String code, String msg, Object data) {
        super(msg);
        this.type = type;
        this.code = code;
        this.data = data;
    }

    public static WebAPIException network(Throwable cause) {
        WebAPIException e = new WebAPIException(TYPE_NETWORK, "NETWORK", cause == null ? "network error" : cause.toString(), null);
        e.initCause(cause);
        return e;
    }

    public static WebAPIException networkTimeout(Throwable cause) {
        WebAPIException e = new WebAPIException(TYPE_NETWORK_TIMEOUT, "TIMEOUT", "network timeout", null);
        e.initCause(cause);
        return e;
    }

    public static WebAPIException customError(String code) {
        return new WebAPIException(TYPE_CUSTOM, code, code, null);
    }

    public String getCode() {
        return code;
    }

    public boolean isCustomError() {
        return type == TYPE_CUSTOM;
    }

    private boolean isNetworkError() {
        return type == TYPE_NETWORK || type == TYPE_NETWORK_TIMEOUT;
    }

    /** A timeout: the network is there but too slow to answer. */
    public boolean isNetworkWeak() {
        return type == TYPE_NETWORK_TIMEOUT;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void handleException(Context context) {
        handleException(context, null);
    }

    /**
     * Tells the user what went wrong: a dialog on a screen that can show one, else a toast.
     * The OK listener, when given, runs after the dialog is dismissed.
     */
    public void handleException(Context context, final BaseGeneralAlertDialogFragment.OnClickListener onOk) {
        if (context == null) {
            return;
        }
        String message = isNetworkError() ? context.getString(R.string.Task_No_Internet)
                : (getMessage() == null || getMessage().length() == 0 || isCustomError()) ? context.getString(R.string.error_server)
                : getMessage();
        if (context instanceof FragmentActivity && !((FragmentActivity) context).isFinishing()) {
            new GeneralAlertDialogFragment(context)
                    .setTitle(R.string.ErrorDialog_GenericTitle)
                    .setMessage(message)
                    .setPositiveButton(R.string.Common_OK, new BaseGeneralAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(BaseGeneralAlertDialogFragment dialog, View v) {
                            dialog.dismiss();
                            if (onOk != null) {
                                onOk.onClick(dialog, v);
                            }
                        }
                    })
                    .show(((FragmentActivity) context).getSupportFragmentManager(), "WebAPIException");
        } else {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public String toString() {
        return "WebAPIException[" + code + "]: " + getMessage();
    }
}
