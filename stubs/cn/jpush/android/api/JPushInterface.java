/*
 * Plain stand-in for the JPush push service, which needs JPush's servers and native code and cannot
 * run here: it keeps the alias last set; alias() reads it back.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static String alias;

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    public static String alias() {
        return alias;
    }
}
