/*
 * Wraps one Snackbar per instance for fluent setup. The most recently shown one is kept in a
 * static field, so dismiss can close it from anywhere.
 */
package com.britenor.watchclient.util;

import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * Snackbar 链式调用：SnackbarUtils.Short(view, text).backColor(color).setAction(text, listener).show()
 */
public class SnackbarUtils {
    /**
     * Only the last shown snackbar is tracked; showing another one replaces it.
     */
    private static Snackbar current;
    private final Snackbar snackbar;

    private SnackbarUtils(View view, String text, int duration) {
        snackbar = Snackbar.make(view, text, duration);
    }

    public static SnackbarUtils Short(View view, String text) {
        return new SnackbarUtils(view, text, Snackbar.LENGTH_SHORT);
    }

    public static SnackbarUtils Long(View view, String text) {
        return new SnackbarUtils(view, text, Snackbar.LENGTH_LONG);
    }

    public SnackbarUtils backColor(int color) {
        snackbar.getView().setBackgroundColor(color);
        return this;
    }

    public SnackbarUtils setAction(String text, View.OnClickListener listener) {
        snackbar.setAction(text, listener);
        return this;
    }

    public void show() {
        current = snackbar;
        snackbar.show();
    }

    public static void dismiss() {
        if (current != null) {
            current.dismiss();
            // Cleared after dismissing, so a second dismiss call does nothing.
            current = null;
        }
    }
}
