/*
 * Writes error-level logcat messages under one shared tag.
 */
package com.britenor.watchclient.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "watchclient";

    public static void logE(String msg) {
        Log.e(TAG, msg);
    }
}
