/*
 * Application subclass that keeps app-wide state in public static fields shared by activities and
 * adapters, such as login name, chat token, current device and unread counts. onCreate sets
 * context first, restores the saved login name and token through SharedPreferencesUtil, and
 * registers a RongIM connection listener. getActivity and getCurProcessName are static lookups.
 */
package com.britenor.watchclient.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.britenor.watchclient.bean.EquipmentSupport;
import com.britenor.watchclient.bean.MainBean;
import com.britenor.watchclient.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class MyApplication extends Application {
    public static Context context;
    public static List<Activity> activityList = new ArrayList<>();
    public static Activity currentActivity;
    public static boolean hasNoticeNoConnect;
    public static String loginUserName = "";
    public static String token = "";//融云token
    public static String currentImei = "";
    public static boolean isAdmin;
    public static boolean isOrtherCLient;//账号在其他设备登录
    public static EquipmentSupport equipmentSupport;
    public static String equipmentType = "";
    public static String softVersion = "";
    public static List<MainBean> optionList = new ArrayList<>();
    public static int weChatPosition = 7;//首页微聊的位置
    public static int allMinute = -1;//视频剩余分钟，-1未知
    public static long codeTime = 60 * 1000;//验证码倒计时(毫秒)
    public static boolean canAcc;
    public static boolean canLoaction = true;
    public static boolean locationFragmentIsShowing;
    public static boolean isClickNotificationToChat;
    /**
     * Unread counts keyed by chat target id; ChatListAdapter reads these for each row's badge, and
     * a missing key shows no badge.
     */
    public static HashMap<String, Integer> unReadMap = new HashMap<>();
    /**
     * Total unread count, which MainHomeAdapter shows only on the home grid's 微聊 entry.
     */
    public static int unReadMessageCount;
    public static String groupId = "";
    public static String groupName = "";
    public static boolean SKIP_WELCOME;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        loginUserName = SharedPreferencesUtil.getValue(this, "loginUserName", "");
        token = SharedPreferencesUtil.getValue(this, "mToken", "");
        // When another client logs into the same account, the listener sets isOrtherCLient and
        // sends a broadcast limited to this package. Other status changes are ignored.
        RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus status) {
                if (status == ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
                    isOrtherCLient = true;
                    sendBroadcast(new Intent("ACTION_RECEIVER_ORTHER_CLIENT").setPackage(getPackageName()));
                }
            }
        });
    }

    /**
     * Scans activityList in order and returns the first activity whose runtime class equals cls
     * exactly, so subclasses don't match. Returns null when none is listed.
     */
    public static Activity getActivity(Class<?> cls) {
        for (Activity activity : activityList) {
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // Falls back to the package name when the running-process list is null or has no entry for
        // this pid.
        return context.getPackageName();
    }
}
