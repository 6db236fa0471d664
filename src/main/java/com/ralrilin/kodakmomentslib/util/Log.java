/*
 * Forwards each call to the platform logger at the same level, but only while the shared enabled
 * flag is true, and passes every message through String.valueOf first.
 */
package com.ralrilin.kodakmomentslib.util;

/**
 * The app's logger: forwards to android.util.Log, so log output can be switched in one place.
 */
public class Log {
    /**
     * Every method reads this on each call, so setting it to false stops all later output at once.
     */
    public static boolean enabled = true;

    public static void v(String tag, String msg) {
        // String.valueOf turns a null message into the text "null".
        if (enabled) android.util.Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (enabled) android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (enabled) android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (enabled) android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (enabled) android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable tr) {
        // The throwable's own text serves as the message, with its stack trace logged after it.
        if (enabled) android.util.Log.e(tag, String.valueOf(tr), tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (enabled) android.util.Log.e(tag, String.valueOf(msg), tr);
    }
}
