package com.ralrilin.kodakmomentslib;

import com.ralrilin.kodakmomentslib.util.Log;

/**
 * @Description: Custom crash handler is used to handle the unexpected exceptions usually caused by bugs
 */
public class AppCrashHandler implements Thread.UncaughtExceptionHandler
{
    private static final String TAG = "AppCrashHandler";
    private Thread.UncaughtExceptionHandler defaultCrashHandler;
    
    public AppCrashHandler()
    {
        defaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
        Log.e(TAG, "App crashed by uncaughtException", ex);
        AppManager.getInstance().restartAppWhenCrash();
    }
}
