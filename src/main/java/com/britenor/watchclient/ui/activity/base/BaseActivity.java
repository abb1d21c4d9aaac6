/*
 * Base screen that every activity extends to share app-wide bookkeeping and three pop-up dialogs:
 * no network, signed in on another device, and app update. onCreate records the screen in
 * MyApplication's static list and as the current screen, then registers a receiver. The receiver
 * turns connectivity changes and two app-defined actions into those dialogs. On an update it also
 * starts and binds DownloadService so that the connection can hand back a binder for the download.
 * onDestroy undoes the list entry, the receiver, any showing dialogs and the service binding.
 */
package com.britenor.watchclient.ui.activity.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Display;
import android.view.WindowManager;

import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.AppUpdateInfo;
import com.britenor.watchclient.service.LoginService;
import com.britenor.watchclient.service.download.DownloadService;
import com.britenor.watchclient.ui.activity.equipment.RealChatActivity;
import com.britenor.watchclient.ui.activity.user.LoginActivity;
import com.britenor.watchclient.util.ActivityChangeUtil;
import com.britenor.watchclient.util.ApplicationInfoUtil;
import com.britenor.watchclient.util.LogUtil;
import com.britenor.watchclient.util.NetWorkUtil;
import com.britenor.watchclient.widgets.MyAppUpdateInfoDialog;
import com.britenor.watchclient.widgets.MyNoticeDialog;
import com.britenor.watchclient.widgets.MyNoticeDialog2;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Screens that extend this one register their own receiver, so each live screen gets every
 * broadcast listed in onCreate.
 */
public class BaseActivity extends SupportActivity {
    public MyApplication myApplication;
    public Activity mActivity;
    public String simpleName;
    private MyBroadCastReceiver myBroadCastReceiver;
    private MyNoticeDialog2 otherClientDialog;
    private MyNoticeDialog noNetworkDialog;
    private MyAppUpdateInfoDialog updateInfoDialog;
    /**
     * Set from the update info just before the dialog is shown, and read when the user confirms
     * the download.
     */
    private String appUpdateUrl = "";
    /**
     * Null until onServiceConnected runs, so a download can start only after the bind has
     * completed.
     */
    private DownloadService.DownloadBinder downloadBinder;
    private boolean isConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        simpleName = this.getClass().getSimpleName();
        // MyApplication.currentActivity is static and shared, and the receiver compares against it
        // to pick the front screen; onResume sets it again when a screen comes back to the front.
        MyApplication.currentActivity = this;
        myApplication = (MyApplication) getApplication();
        // 把每个活动页面添加到集合中
        if (!MyApplication.activityList.contains(this)) {
            MyApplication.activityList.add(this);
        }
        // 广播
        myBroadCastReceiver = new MyBroadCastReceiver();
        // 创建一个意图过滤器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("ACTION_RECEIVER_APP_UPDATE");
        intentFilter.addAction("ACTION_RECEIVER_ORTHER_CLIENT");
        // From Android 13, receivers registered at runtime must state whether they are exported.
        // RECEIVER_NOT_EXPORTED blocks other apps' broadcasts but still lets system connectivity
        // broadcasts through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(myBroadCastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myBroadCastReceiver, intentFilter);
        }

    }

    // 显示其他设备登录弹窗
    private void showOrtherCLientDialog() {
        // A single dialog instance is created lazily and reused, so repeated broadcasts change its
        // text instead of stacking dialogs.
        if (otherClientDialog == null) {
            otherClientDialog = new MyNoticeDialog2(this, false);
        }
        if (otherClientDialog != null && !otherClientDialog.isShowing()) {
            otherClientDialog.show();
        }
        otherClientDialog.setTopTitle("提示");
        otherClientDialog.setConfirmText("退出");
        otherClientDialog.setCancelText("重新登陆");
        otherClientDialog.setContent("该账号已在其他设备登录,请重新登录!!!");
        // 使对话框的宽度占屏幕的0.7
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // The width is read from the window attributes and set after show(); each call sets it
        // again.
        WindowManager.LayoutParams lp = otherClientDialog.getWindow().getAttributes();
        // Example: a default display 1080 px wide gives lp.width = (int)(1080 * 0.7) = 756.
        lp.width = (int) (display.getWidth() * 0.7);
        otherClientDialog.getWindow().setAttributes(lp);
        otherClientDialog.setOnSubmitListener(new MyNoticeDialog2.OnSubmitListener() {
            @Override
            public void confirmCLick() {
                otherClientDialog.dismiss();
                // The login screen is opened unless the front screen is RealChatActivity.
                // CLEAR_TOP removes screens above an existing LoginActivity in the task.
                if (!(MyApplication.currentActivity instanceof RealChatActivity)) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    ActivityChangeUtil.startActivity(mActivity, intent);
                }

            }

            @Override
            public void cancelClick() {
                otherClientDialog.dismiss();
                // 开启 登陆服务
                Intent intent = new Intent(mActivity, LoginService.class);
                startService(intent);
            }
        });
    }

    // 无网弹窗
    private void showNoNetWorkDialog() {
        if (noNetworkDialog == null) {
            noNetworkDialog = new MyNoticeDialog(this);
        }
        // Shown on every call; the receiver's hasNoticeNoConnect flag limits how often this is
        // reached.
        noNetworkDialog.show();
        noNetworkDialog.setTopTitle("提示");
        noNetworkDialog.setContent("网络不可用!!!");
        // 使对话框的宽度占屏幕的0.7
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = noNetworkDialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.7);
        noNetworkDialog.getWindow().setAttributes(lp);
        noNetworkDialog.setOnSubmitListener(new MyNoticeDialog.OnSubmitListener() {
            @Override
            public void confirmCLick() {
                noNetworkDialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        MyApplication.currentActivity = this;
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // 从集合中移除当前页面
        if (MyApplication.activityList.contains(this)) {
            // Removing the screen here keeps the static list from holding destroyed activities.
            MyApplication.activityList.remove(this);
        }
        if (myBroadCastReceiver != null) {
            // Each screen registered its own receiver in onCreate, so each must unregister it here
            // or the activity leaks.
            unregisterReceiver(myBroadCastReceiver);
        }
        if (otherClientDialog != null && otherClientDialog.isShowing()) {
            otherClientDialog.dismiss();
        }
        if (noNetworkDialog != null && noNetworkDialog.isShowing()) {
            noNetworkDialog.dismiss();
        }
        if (updateInfoDialog != null && updateInfoDialog.isShowing()) {
            updateInfoDialog.dismiss();
        }
        // Unbinding happens when this screen bound DownloadService and the connection was made,
        // whichever screen is current; isConnection is only ever set to true.
        if (isConnection) {
            unbindService(connection);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Sets the slide animation used when fragments hosted by this activity change.
        return new DefaultHorizontalAnimator();

    }

    // 网络变化与版本更新广播接收者
    class MyBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // hasNoticeNoConnect is static and shared, so when the network drops only the
                // first screen to handle the broadcast shows its dialog and sets the flag. On
                // reconnect, each screen clears the flag and closes its own dialog.
                if (!NetWorkUtil.isNetworkConnected() && !MyApplication.hasNoticeNoConnect) {
                    showNoNetWorkDialog();
                    MyApplication.hasNoticeNoConnect = true;
                } else if (NetWorkUtil.isNetworkConnected()) {
                    MyApplication.hasNoticeNoConnect = false;
                    if (noNetworkDialog != null && noNetworkDialog.isShowing()) {
                        noNetworkDialog.dismiss();
                    }
                }
            } else if ("ACTION_RECEIVER_ORTHER_CLIENT".equals(action)) {
                // Every live screen hears it; only the one in front shows the dialog.
                if (MyApplication.currentActivity == BaseActivity.this) {
                    showOrtherCLientDialog();
                }
            } else if ("ACTION_RECEIVER_APP_UPDATE".equals(action)) {
                // Unlike the other-device action, this is not checked against currentActivity, so
                // every live screen that receives it runs the update flow.
                AppUpdateInfo appUpdateInfo = (AppUpdateInfo) intent.getSerializableExtra("appUpdateInfo");
                if (appUpdateInfo != null) {
                    int nowVersionCode = ApplicationInfoUtil.getAppVersion(BaseActivity.this);
                    // The server's build number arrives as a string and is compared as an int with
                    // the installed version code. For example, "42" against 41 starts the update
                    // flow, while "41" only logs.
                    if (Integer.parseInt(appUpdateInfo.getData().getBuildVersionNo())
                            > nowVersionCode) {
                        Intent intent1 = new Intent(BaseActivity.this, DownloadService.class);
                        intent1.putExtra("appUpdateInfo", appUpdateInfo);
                        // startService keeps the service running apart from this screen.
                        // bindService then delivers the DownloadBinder through connection so
                        // confirmCLick can start the download.
                        startService(intent1);
                        bindService(intent1, connection, Context.BIND_AUTO_CREATE);
                        String info = appUpdateInfo.getData().getBuildUpdateDescription();
                        appUpdateUrl = appUpdateInfo.getData().getDownloadURL();
                        String contnet;
                        // Both branches build the same layout, "版本号  V<version>", a line break, a
                        // heading line and an indented description. A null or empty description is
                        // replaced by the fixed text in the else branch.
                        if (info != null && !info.equals("")) {

                            contnet = "版本号  V" + appUpdateInfo.getData().getBuildVersion() + "" + "\n" + "更新内容:" + "\n" + "  " + info;
                        } else {
                            contnet = "版本号  V" + appUpdateInfo.getData().getBuildVersion() + "" + "\n" + "更新内容:" + "\n" + "  " + "修复了一些bug";
                        }
                        if (updateInfoDialog == null) {
                            updateInfoDialog = new MyAppUpdateInfoDialog(BaseActivity.this);
                        }
                        updateInfoDialog.show();
                        updateInfoDialog.setContent("" + contnet);
                        // 使对话框的宽度占屏幕的0.7
                        WindowManager windowManager = getWindowManager();
                        Display display = windowManager.getDefaultDisplay();
                        WindowManager.LayoutParams lp = updateInfoDialog.getWindow().getAttributes();
                        lp.width = (int) (display.getWidth() * 0.7);
                        updateInfoDialog.getWindow().setAttributes(lp);
                        updateInfoDialog.setOnSubmitListener(new MyAppUpdateInfoDialog.OnSubmitListener() {
                            @Override
                            public void confirmCLick() {
                                updateInfoDialog.dismiss();
                                // If the bind has not completed yet, confirming closes the dialog
                                // without starting a download.
                                if (downloadBinder != null) {
                                    downloadBinder.startDownload(appUpdateUrl);
                                }
                            }

                            @Override
                            public void cancelClick() {
                                updateInfoDialog.dismiss();
                            }
                        });
                    } else {
                        LogUtil.logE("当前已是最新版本,无需更新");
                    }
                } else {
                    LogUtil.logE("未查询到版本更新信息");
                }
            }
        }
    }

    /**
     * onServiceConnected sets the flag onDestroy checks before unbinding and stores the binder.
     * onServiceDisconnected changes neither field.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            isConnection = true;
            downloadBinder = (DownloadService.DownloadBinder) service;
        }
    };
}
