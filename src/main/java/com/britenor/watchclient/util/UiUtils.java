/*
 * Runs a task on the main thread: directly when the caller is already on it, otherwise by posting
 * it to a main-looper handler.
 */
package com.britenor.watchclient.util;

import android.os.Handler;
import android.os.Looper;

public class UiUtils {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // Posted work runs after whatever is already queued, so the caller returns before the
            // task has run.
            handler.post(runnable);
        }
    }
}
