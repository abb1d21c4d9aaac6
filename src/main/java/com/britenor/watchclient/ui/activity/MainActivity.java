/*
 * Hosts the three tab fragments and turns the app's broadcasts into dialogs, toasts, screens and
 * device commands. onCreate first sends users without the isLogin flag to LoginActivity. It then
 * builds or recovers the fragments, restores the selected tab and registers MyBroadCastReceiver.
 * Tab clicks swap the visible fragment through currentPosition, which onSaveInstanceState keeps
 * across recreation. A confirmed dialog runs a Runnable that either opens a screen or sends a
 * command for MyApplication.currentImei through the shared CommandModel. onDestroy unregisters the
 * receiver and closes any open dialog.
 */
package com.britenor.watchclient.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britenor.watchclient.R;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.model.equipment.CommandModel;
import com.britenor.watchclient.service.RongyunConnectService;
import com.britenor.watchclient.service.VideoTimeService;
import com.britenor.watchclient.ui.activity.base.BaseActivity;
import com.britenor.watchclient.ui.activity.equipment.EquipmentAddActivity;
import com.britenor.watchclient.ui.activity.equipment.RechargeActivity;
import com.britenor.watchclient.ui.activity.user.LoginActivity;
import com.britenor.watchclient.ui.fragment.HomeFragment;
import com.britenor.watchclient.ui.fragment.LocationFragment;
import com.britenor.watchclient.ui.fragment.SettingFragment;
import com.britenor.watchclient.util.ActivityChangeUtil;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.util.SharedPreferencesUtil;
import com.britenor.watchclient.util.ToastUtil;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 主页面: 首页/定位/设置三个标签, 并处理首页发出的广播
 */
public class MainActivity extends BaseActivity {
    @BindView(R.id.tv_home)
    TextView tvHome;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_setting)
    TextView tvSetting;

    /**
     * Indexed by tab position: 0 is home, 1 is location and 2 is settings, matching the values
     * onViewClicked assigns.
     */
    private SupportFragment[] fragments = new SupportFragment[3];
    /**
     * Index into fragments of the fragment now shown; setTabColor highlights the tab with this
     * index.
     */
    private int currentPosition = 0;
    private MyBroadCastReceiver myBroadCastReceiver;
    private AlertDialog dialog;
    private CommandModel commandModel = new CommandModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preference defaults to false, so a fresh install goes to login. Returning before
        // setContentView leaves the views unbound and myBroadCastReceiver null, which is why
        // onDestroy checks the receiver for null.
        if (!SharedPreferencesUtil.getValue(this, "isLogin", false)) {
            ActivityChangeUtil.startActivity(this, new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        if (savedInstanceState == null) {
            fragments[0] = HomeFragment.newInstance();
            fragments[1] = LocationFragment.newInstance();
            fragments[2] = SettingFragment.newInstance();
            // Adds all three fragments to fl_container at once and shows index 0, so later tab
            // switches only show and hide them.
            loadMultipleRootFragment(R.id.fl_container, 0, fragments[0], fragments[1], fragments[2]);
        } else {
            // 页面重建时片段已由系统恢复
            fragments[0] = findFragment(HomeFragment.class);
            fragments[1] = findFragment(LocationFragment.class);
            fragments[2] = findFragment(SettingFragment.class);
            // The value comes from onSaveInstanceState, so the tab the user left on is highlighted
            // again after recreation.
            currentPosition = savedInstanceState.getInt("currentPosition");
        }
        setTabColor();

        myBroadCastReceiver = new MyBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_RECEIVER_UNBIND_EQUIPMENT");
        intentFilter.addAction("ACTION_RECEIVER_CALL");
        intentFilter.addAction("ACTION_RECEIVER_SILENCE_CALL");
        intentFilter.addAction("ACTION_RECEIVER_FINDWATCH");
        intentFilter.addAction("ACTION_RECEIVER_REMOTEPOWEROFF");
        intentFilter.addAction("ACTION_RECEIVER_NO_TOEKN");
        intentFilter.addAction("ACTION_RECEIVER_NO_CONNECT");
        intentFilter.addAction("ACTION_RECEIVER_VIDEOTIME_NOTENOUGH");
        // From Android 13 (TIRAMISU), RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent by
        // this app. The flag constant only exists from that version, hence the branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(myBroadCastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myBroadCastReceiver, intentFilter);
        }
    }

    @OnClick({R.id.tv_home, R.id.tv_location, R.id.tv_setting})
    public void onViewClicked(View view) {
        // Defaults to 0, so tv_home needs no case. Example: on the home tab (0), tapping
        // tv_setting gives 2, shows fragments[2], hides fragments[0] and moves currentPosition to
        // 2. Tapping the current tab does nothing.
        int position = 0;
        switch (view.getId()) {
            case R.id.tv_location:
                position = 1;
                break;
            case R.id.tv_setting:
                position = 2;
                break;
        }
        if (position != currentPosition) {
            showHideFragment(fragments[position], fragments[currentPosition]);
            currentPosition = position;
            setTabColor();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentPosition", currentPosition);
    }

    private void setTabColor() {
        TextView[] tabs = {tvHome, tvLocation, tvSetting};
        for (int i = 0; i < tabs.length; i++) {
            // The selected tab gets colorPrimary and the other two get text_gray, so this must run
            // after every change of currentPosition.
            tabs[i].setTextColor(getResources().getColor(i == currentPosition ? R.color.colorPrimary : R.color.text_gray));
        }
    }

    private void showDialog(String content, final Runnable onConfirm) {
        // While a dialog is showing, a new request is dropped rather than queued, so repeated
        // broadcasts cannot stack dialogs.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        onConfirm.run();
                    }
                })
                .show();
    }

    /**
     * Builds a deferred command so the dialog sends it only when 确定 is pressed. The request
     * carries simpleName, the command, its display name, the current IMEI and the login user.
     * Success casts the result to String before toasting it; Fail toasts the message.
     */
    private Runnable command(final String command, final String name) {
        return new Runnable() {
            @Override
            public void run() {
                commandModel.sendCommand(simpleName, command, name, MyApplication.currentImei, MyApplication.loginUserName, new MyCallBack() {
                    @Override
                    public void Success(Object o) {
                        ToastUtil.getShortToast(MainActivity.this, (String) o);
                    }

                    @Override
                    public void Fail(String s) {
                        ToastUtil.getShortToast(MainActivity.this, s);
                    }
                });
            }
        };
    }

    class MyBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_RECEIVER_UNBIND_EQUIPMENT".equals(action)) {
                showDialog("请先绑定设备", new Runnable() {
                    @Override
                    public void run() {
                        ActivityChangeUtil.startActivity(MainActivity.this, new Intent(MainActivity.this, EquipmentAddActivity.class));
                    }
                });
            } else if ("ACTION_RECEIVER_CALL".equals(action)) {
                // An empty stored phone, which is the default, means no number was set, so a toast
                // replaces dialing.
                String phone = SharedPreferencesUtil.getValue(MainActivity.this, "currentEquipmentPhone", "");
                if ("".equals(phone)) {
                    ToastUtil.getShortToast(MainActivity.this, "请先设置设备号码");
                } else {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    ActivityChangeUtil.startActivity(MainActivity.this, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                }
            } else if ("ACTION_RECEIVER_SILENCE_CALL".equals(action)) {
                showDialog("单项聆听: 设备将静默拨打您的手机, 确定吗?", command("silenceCall", "单项聆听"));
            } else if ("ACTION_RECEIVER_FINDWATCH".equals(action)) {
                showDialog("找设备: 设备将响铃, 确定吗?", command("findWatch", "找设备"));
            } else if ("ACTION_RECEIVER_REMOTEPOWEROFF".equals(action)) {
                showDialog("远程关机: 设备将关机, 确定吗?", command("remotePowerOff", "远程关机"));
            } else if ("ACTION_RECEIVER_NO_TOEKN".equals(action) || "ACTION_RECEIVER_NO_CONNECT".equals(action)) {
                ToastUtil.getShortToast(MainActivity.this, "聊天服务正在连接…");
                startService(new Intent(MainActivity.this, RongyunConnectService.class));
            } else if ("ACTION_RECEIVER_VIDEOTIME_NOTENOUGH".equals(action)) {
                // VideoTimeService is started only while MyApplication.allMinute is -1. The
                // recharge dialog is shown in every case.
                if (MyApplication.allMinute == -1) {
                    startService(new Intent(MainActivity.this, VideoTimeService.class));
                }
                showDialog("视频通话时长不足, 是否去充值?", new Runnable() {
                    @Override
                    public void run() {
                        ActivityChangeUtil.startActivity(MainActivity.this, new Intent(MainActivity.this, RechargeActivity.class));
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate returned early for a logged-out user, since the receiver was then
        // never created or registered.
        if (myBroadCastReceiver != null) {
            unregisterReceiver(myBroadCastReceiver);
        }
        // Dismissing an open dialog before the activity goes away avoids leaking its window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
