/*
 * Sets or clears the launcher icon badge in two ways. One posts a notification and gives its
 * hidden extraNotification object the count through reflection. The other broadcasts the count
 * together with the package and launch activity names.
 */
package com.britenor.watchclient.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标角标。小米通过通知的 extraNotification.setMessageCount 设置，其它桌面发送通用的
 * BADGE_COUNT_UPDATE 广播；不支持的桌面忽略。
 */
public class BadgeUtil {
    /**
     * Every badge notification uses this one fixed id, so each call replaces the previous
     * notification and a cancel removes it.
     */
    private static final int NOTIFICATION_ID = 10001;

    public static void setBadgeCountXiaomi(Context context, int count, int iconResId, String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A count of zero or below means no badge: the notification is removed and nothing new is
        // posted.
        if (count <= 0) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        Notification notification = new Notification.Builder(context).setSmallIcon(iconResId)
                .setContentTitle(title).setContentText(text).setAutoCancel(true).build();
        try {
            // Reads the non-public extraNotification field reflectively; where it does not exist,
            // getDeclaredField throws and the catch below takes over.
            Object extra = notification.getClass().getDeclaredField("extraNotification").get(notification);
            extra.getClass().getDeclaredMethod("setMessageCount", int.class).invoke(extra, count);
        } catch (Exception e) {
            LogUtil.logE("不是小米系统，无法设置角标");
        }
        // Posted even when the reflection failed, so the user still sees a plain notification with
        // the given title and text, just without a count.
        manager.notify(NOTIFICATION_ID, notification);
    }

    public static void resetBadgeCount(Context context, int count) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // The launch activity's class name is added only when the package has a launcher
            // entry; otherwise the broadcast carries just the count and the package name.
            intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        }
        context.sendBroadcast(intent);
    }
}
