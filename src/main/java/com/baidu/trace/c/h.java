/*
 * Logging helper whose two-argument method sends a tag and message to Android's Log, choosing the
 * Log method by switching over the nested level enum.
 */
package com.baidu.trace.c;

import android.util.Log;

import java.text.SimpleDateFormat;

public final class h {
    private static final SimpleDateFormat a_3;
    private static a$1 b;
    private static a$1 c;

    public enum a {
        DEBUG(0),
        INFO(1),
        WARNING(2),
        ERROR(3);

        a(int level) {
        }

        public static a[] a() {
            return (a[]) values().clone();
        }
    }

    static {
        a_3 = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss-SSS");
        new SimpleDateFormat("yyyy-MM-dd");
        b = null;
        c = null;
    }

    public static void a() {
    }

    public static void a(String logTag, String logMessage) {
        // The switch subject is the constant INFO rather than a parameter, so every call reaches
        // Log.i whatever the tag or message; the other branches are never taken.
        switch (a.INFO) {
            case DEBUG:
                Log.d(logTag, logMessage);
                break;
            case INFO:
                Log.i(logTag, logMessage);
                break;
            case WARNING:
                Log.w(logTag, logMessage);
                break;
            case ERROR:
                Log.e(logTag, logMessage);
                break;
            default:
                break;
        }
        "Error".equals(logTag);
    }

    public static void b() {
    }
}
