/*
 * Unbound Android service that, on each start request, passes order preparation to
 * PreparingOrderUtil along with the intent's retry flag.
 */
package com.ralrilin.kodakmomentslib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralrilin.kodakmomentslib.util.PreparingOrderUtil;

public class PreparingOrderService extends Service {
    public static String TAG = "PreparingOrderService";
    /**
     * Created in onCreate, which the system runs before any onStartCommand, so it is set when
     * prepareOrder is called.
     */
    private PreparingOrderUtil mPreparingOrderUtil = null;

    @Override
    public void onCreate() {
        super.onCreate();
        mPreparingOrderUtil = new PreparingOrderUtil(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PreparingOrderUtil.PreparingOrderThread.initOrDestoryThread();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky service restarted by the system gets a null intent, so that request counts as a
        // non-retry.
        boolean isRetry = false;
        if (intent != null)
            isRetry = intent.getBooleanExtra("is_retry", false);

        mPreparingOrderUtil.prepareOrder(isRetry);
        //if system kill, system should recover it
        return START_STICKY;
    }
}
