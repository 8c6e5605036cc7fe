/*
 * Logs under one tag: messages at debug level, exceptions as warnings with their stack trace, and
 * errors at error level.
 */
package com.obdabex.sdk.core.util;

import android.util.Log;

public final class AdLogger {
    static final String TAG = "AdSdk";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(Throwable e) {
        Log.w(TAG, e);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
