/*
 * Shows short or long toasts immediately; despite the get prefix, nothing is returned.
 */
package com.britenor.watchclient.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void getShortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void getLongToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
