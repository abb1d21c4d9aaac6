/*
 * Starts activities from any Context, adding the new-task flag when the caller is not an Activity,
 * such as a service or the application context.
 */
package com.britenor.watchclient.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityChangeUtil {
    public static void startActivity(Context context, Intent intent) {
        // The flag is added to the caller's own Intent object, so a reused Intent keeps it
        // afterwards.
        if (!(context instanceof Activity)) {
            //从服务中启动需要新的任务栈
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
