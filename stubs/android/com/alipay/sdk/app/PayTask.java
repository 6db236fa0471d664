package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay client SDK's payment call (not served by any registry). No Alipay app
 * or wallet is here to take the payment, so every payment ends as cancelled by the user
 * (resultStatus 6001), in the result string the SDK hands back.
 */
public class PayTask {
    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /** Hands the signed order to Alipay and waits for the outcome: never paid here. */
    public String pay(String payInfo, boolean showLoading) {
        return "resultStatus={6001};memo={" + mActivity.getClass().getSimpleName() + ": no Alipay wallet to pay "
                + (payInfo == null ? 0 : payInfo.length()) + " characters of order};result={}";
    }
}
