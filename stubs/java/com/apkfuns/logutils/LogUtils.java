package com.apkfuns.logutils;

import android.util.Log;

/** Stand-in for the LogUtils logger (com.apkfuns.logutils): hands each message on to android.util.Log. */
public final class LogUtils {

    private static final String TAG = "LogUtils";

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /** msg is a format string for args. */
    public static void d(String msg, Object... args) {
        Log.d(TAG, String.format(msg, args));
    }

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
