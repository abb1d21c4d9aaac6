/*
 * Asks the current device for nearby WiFi networks and waits for the names to arrive as a
 * broadcast, which the receiver copies into the shared list. Tapping a name opens
 * WifiSettingSetActivity with the name and its position. The result returns the password and that
 * position, and the name is looked up in the list again before settingWifi is called. The receiver
 * is registered in onCreate and unregistered in onDestroy, so updates reach the list only while
 * the screen exists.
 */
package com.britenor.watchclient.ui.activity.equipment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britenor.watchclient.R;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.presenter.equipment.WifiSettingListPresenter;
import com.britenor.watchclient.ui.activity.base.BaseMvpActivity;
import com.britenor.watchclient.util.ActivityChangeUtil;
import com.britenor.watchclient.util.SnackbarUtils;
import com.britenor.watchclient.view.equipment.IWifiSettingListView;
import com.britenor.watchclient.widgets.MyTitle;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;

/**
 * 通知设备上传附近的WIFI(wifiListReport)，设备上传的列表经推送以ACTION_RECEIVER_WIFILIST_GETED(wifiList)送达；
 * 点击一个网络输入密码后设置给设备
 */
public class WifiSettingListActivity extends BaseMvpActivity<IWifiSettingListView, WifiSettingListPresenter> implements IWifiSettingListView {
    @BindView(R.id.myTitle)
    MyTitle myTitle;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.loading)
    MKLoader loading;
    /**
     * Backing list for the adapter and the source of the name sent to the device; each broadcast
     * replaces its contents.
     */
    private ArrayList<String> list = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Registered without a handler, so onReceive runs on the main thread and can update the
     * adapter and text view directly.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<String> wifiList = intent.getStringArrayListExtra("wifiList");
            list.clear();
            // A broadcast without the extra leaves the list empty instead of failing.
            if (wifiList != null) {
                list.addAll(wifiList);
            }
            adapter.notifyDataSetChanged();
            // Set on every broadcast, but the empty view shows only when the list has no items,
            // e.g. a broadcast with zero names.
            tvEmpty.setText("附近没有WIFI");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_setting_list);
        ButterKnife.bind(this);
        myTitle.setTitle("WI-FI列表");
        myTitle.setLeftImageVisible();
        myTitle.setRightTextView("刷新");
        myTitle.setRightTextViewVisible();
        myTitle.setOnTitleListener(new MyTitle.OnTitleListener() {
            @Override
            public void onLeftImageListener() {
                finish();
            }

            @Override
            public void onRightImageListener() {
            }

            @Override
            public void onRightTextListener() {
                getPresenter().wifiListReport(simpleName, MyApplication.currentImei);
            }
        });
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, list);
        listView.setAdapter(adapter);
        // The adapter's count decides whether the list or tvEmpty is shown.
        listView.setEmptyView(tvEmpty);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(WifiSettingListActivity.this, WifiSettingSetActivity.class);
                intent.putExtra("wifiName", list.get(position));
                // The position goes to the next screen and comes back in its result, so the name
                // can be looked up again here.
                intent.putExtra("clickPosition", position);
                ActivityChangeUtil.startActivityForResult(WifiSettingListActivity.this, intent, 1);
            }
        });
        // From Android 13 the flag form of registerReceiver is used; RECEIVER_NOT_EXPORTED accepts
        // only broadcasts from this app. Older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, new IntentFilter("ACTION_RECEIVER_WIFILIST_GETED"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter("ACTION_RECEIVER_WIFILIST_GETED"));
        }
        // The first scan request goes out after registration, so a reply cannot arrive before the
        // receiver is listening.
        getPresenter().wifiListReport(simpleName, MyApplication.currentImei);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // Position 0 is used when the extra is missing; the name is read from the list at the
            // returned index, not passed back by the child screen.
            String wifiName = list.get(data.getIntExtra("clickPosition", 0));
            getPresenter().settingWifi(simpleName, MyApplication.currentImei, wifiName, data.getStringExtra("password"), true);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Shared by all four presenter callbacks: hides the loader and shows the message in a long
     * snackbar.
     */
    private void showResult(String result) {
        loading.setVisibility(View.GONE);
        SnackbarUtils.Long(myTitle, result).backColor(getResources().getColor(R.color.colorPrimary)).show();
    }

    @Override
    public void requestLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void resultWifiListReportSuccess(String result) {
        // Success only means the request was sent; the names arrive later through the receiver.
        tvEmpty.setText("正在等待设备上传附近的WIFI");
        showResult(result);
    }

    @Override
    public void resultWifiListReportFail(String result) {
        tvEmpty.setText(result);
        showResult(result);
    }

    @Override
    public void resultSettingWifiSuccess(String result) {
        showResult(result);
    }

    @Override
    public void resultSettingWifiFail(String result) {
        showResult(result);
    }

    @Override
    protected WifiSettingListPresenter createPresenter() {
        return new WifiSettingListPresenter();
    }
}
