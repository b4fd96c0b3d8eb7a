package com.seldatix.sdk.log;

/**
 * Static logging helpers that pass through to android.util.Log. A null message is logged as the
 * text "null" instead of throwing, and calls without a tag use TAG.
 */
public class Log {
    private static final String TAG = "zhr_log";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(String.valueOf(tag), String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(String.valueOf(tag), String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(String.valueOf(tag), String.valueOf(msg));
    }
}
