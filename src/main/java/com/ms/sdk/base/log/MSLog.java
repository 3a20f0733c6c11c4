/*
 * Wraps Android's Log under a process-wide debug switch, set by MSLDSDK.setDebugEnable; info and
 * error lines are written regardless of it.
 */
package com.ms.sdk.base.log;

import android.util.Log;

/**
 * The SDK's log. Debug lines are written only while debug is enabled.
 */
public class MSLog {
    /**
     * Starts off, so debug lines are dropped until setDebug(true) is called.
     */
    private static boolean debug = false;

    public static void setDebug(boolean enable) {
        debug = enable;
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
