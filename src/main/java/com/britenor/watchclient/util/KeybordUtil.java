/*
 * Hides the soft keyboard for an activity's window and estimates whether it is in use; both do
 * nothing when the window has no decor view yet.
 */
package com.britenor.watchclient.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeybordUtil {
    public static void hideSoftInput(Activity activity) {
        // peekDecorView, unlike getDecorView, does not create the decor view, so a window that is
        // not yet set up is simply skipped.
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 软键盘是否处于输入状态
     */
    public static boolean isSoftInputShow(Activity activity) {
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Counts as showing only when the input method reports an active view and the window
            // has a focused view; it does not measure whether the keyboard is actually on screen.
            return imm.isActive() && activity.getWindow().getCurrentFocus() != null;
        }
        return false;
    }
}
