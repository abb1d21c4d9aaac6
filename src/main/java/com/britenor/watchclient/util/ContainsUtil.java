/*
 * Tells whether a package is installed by asking the package manager for its info and treating a
 * not-found error as absent.
 */
package com.britenor.watchclient.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class ContainsUtil {
    /**
     * 手机上是否安装了某个应用
     */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
