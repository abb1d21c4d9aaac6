/*
 * Reads this app's version code, version name and display label from the package manager, falling
 * back to 1 or an empty string if its own package info cannot be found.
 */
package com.britenor.watchclient.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApplicationInfoUtil {
    /**
     * 当前版本号 versionCode
     */
    public static int getAppVersion(Context context) {
        try {
            // Looks up this app's own package with no extra flags; only versionCode is read from
            // the result.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }

    /**
     * 当前版本名 versionName
     */
    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getApplicationName(Context context) {
        // Returns the label declared for the application, converted from CharSequence to String.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
