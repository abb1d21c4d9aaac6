/*
 * Lists the current watch's alarms, lets the user flip each alarm's switch, and saves the whole
 * list in one request. The presenter loads the list for MyApplication.currentImei on create, on
 * pull-to-refresh and on retry. Its result callbacks fill the shared list the adapter shows, and
 * they enable the Save title button only when that list holds alarms. Switch taps are logged in
 * changePositions so that a failed save can undo them, and a broadcast replaces the list
 * wholesale. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.britenor.watchclient.ui.activity.equipment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.britenor.watchclient.R;
import com.britenor.watchclient.adapter.equipment.AlarmAdapter;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.Alarm;
import com.britenor.watchclient.presenter.equipment.AlarmPresenter;
import com.britenor.watchclient.ui.activity.base.BaseMvpActivity;
import com.britenor.watchclient.util.ActivityChangeUtil;
import com.britenor.watchclient.util.SnackbarUtils;
import com.britenor.watchclient.util.ToastUtil;
import com.britenor.watchclient.view.equipment.IAlarmView;
import com.britenor.watchclient.widgets.DividerItemDecoration;
import com.britenor.watchclient.widgets.MyTitle;
import com.tuyenmonkey.mkloader.MKLoader;

import crazyjone.loadinglibrary.View.LoadingStateWidget;
import crazyjone.loadinglibrary.View.StatuWidgetSetting;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlarmActivity extends BaseMvpActivity<IAlarmView, AlarmPresenter> implements IAlarmView {

    /**
     * 闹钟列表
     */
    private List<Alarm.DataBean> list = new ArrayList<>();
    /**
     * 闹钟列表选中的Position位置
     */
    private int intentPosition = -1;

    /**
     * Built on list in onCreate; the code below changes list in place and then calls a notify
     * method so the rows follow.
     */
    private AlarmAdapter alarmAdapter;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.myTitle)
    MyTitle myTitle;
    @BindView(R.id.loading)
    MKLoader loading;
    @BindView(R.id.ll_content)
    LinearLayout llContent;

    /**
     * Overlays llContent with the normal, empty or network-error view; its retry action reloads
     * the list.
     */
    LoadingStateWidget state;

    /*--------广播------*/
    private MyBroadCastReceiver myBroadCastReceiver;
    /**
     * Switch taps since the list was loaded or a save failed; a failed save undoes them, its retry redoes them.
     */
    private List<Integer> changePositions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        ButterKnife.bind(this);
        myTitle.setTitle("闹钟");
        myTitle.setLeftImageVisible();
        myTitle.setRightTextViewVisible();
        myTitle.setRightTextView("保存");
        // Save starts disabled and is enabled only once a non-empty list has loaded, so nothing is
        // saved after an empty or failed load.
        myTitle.getRightTextView().setEnabled(false);
        state = new LoadingStateWidget();
        StatuWidgetSetting statuWidgetSetting = new StatuWidgetSetting();
        state.setSetting(statuWidgetSetting);
        state.Attach(llContent);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        alarmAdapter = new AlarmAdapter(this, list);
        recyclerView.setAdapter(alarmAdapter);
        myBroadCastReceiver = new MyBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_RECEIVER_ALARM_UPDATE");
        // From Android 13 (TIRAMISU) a runtime receiver is registered with RECEIVER_NOT_EXPORTED,
        // so only broadcasts from this app reach it; older versions take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(myBroadCastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myBroadCastReceiver, intentFilter);
        }
        setListeners();
        loading.setVisibility(View.VISIBLE);
        // First load; resultSelectAlarmSuccess or resultSelectAlarmFail hides the loader again.
        getPresenter().selectAlarm(simpleName, MyApplication.currentImei);
    }


    private void setListeners() {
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
                // The enabled state is checked here so that taps made before a non-empty list has
                // loaded send nothing.
                boolean isEnable = myTitle.getRightTextView().isEnabled();
                if (isEnable) {
                    // Sends the whole list with every toggled switch; the reply arrives in
                    // resultOpenOrCloseAlarmSuccess or resultOpenOrCloseAlarmFail.
                    getPresenter().saveAlarm(simpleName, MyApplication.currentImei, list);
                }
            }
        });

        alarmAdapter.setOnCheckListener(new AlarmAdapter.OnCheckListener() {

            @Override
            public void onItemCheckListener(View v, int position) {
                // Taps are ignored while the list scrolls or lays out, since notifying the adapter
                // during a layout pass makes RecyclerView throw; a skipped tap leaves both the
                // alarm and changePositions untouched.
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                        && !recyclerView.isComputingLayout()) {
                    // Every tap is logged, repeat taps on one row included, so that a revert can
                    // replay them one for one.
                    changePositions.add(position);
                    boolean b = list.get(position).isEnable();
                    list.get(position).setEnable(!b);
                    alarmAdapter.getData().get(position).setEnable(!b);
                    alarmAdapter.notifyItemChanged(position);
                }
            }
        });

        alarmAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(AlarmActivity.this, AlarmEditActivity.class);
                // Remembers which row was opened.
                intentPosition = position;
                Bundle bundle = new Bundle();
                // The edit screen gets the full list plus the tapped index; onActivityResult does
                // nothing here, so this list changes only through the ACTION_RECEIVER_ALARM_UPDATE
                // broadcast handled below.
                intent.putExtra("list", (Serializable) list);
                intent.putExtra("intentPositon", position);
                intent.putExtras(bundle);
                ActivityChangeUtil.startActivity(AlarmActivity.this, intent);
            }
        });


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //网络操作
                getPresenter().selectAlarm(simpleName, MyApplication.currentImei);
            }
        });

        state.setRetryListener(new LoadingStateWidget.RetryListener() {
            @Override
            public void onRetry() {
                getPresenter().selectAlarm(simpleName, MyApplication.currentImei);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void requestLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void resultSelectAlarmSuccess(Alarm alarm) {
        loading.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        if (alarm.getData() != null && alarm.getData().size() > 0) {
            list.clear();
            // The logged taps point at rows of the old list, so they are dropped when the list is
            // replaced.
            changePositions.clear();
            list.addAll(alarm.getData());
            if (alarmAdapter != null) {
                alarmAdapter.notifyDataSetChanged();
            }
            state.normalState();
            myTitle.getRightTextView().setEnabled(true);
        } else {
            // An empty reply keeps whatever rows were shown, but it switches to the empty view and
            // blocks Save.
            state.emptyState();
            myTitle.getRightTextView().setEnabled(false);
        }
    }

    @Override
    public void resultSelectAlarmFail(String result) {
        swipeRefreshLayout.setRefreshing(false);
        loading.setVisibility(View.GONE);
        myTitle.getRightTextView().setEnabled(false);
        // The error text picks the view: a message containing 网络 shows the network-error view with
        // its retry, and any other failure shows the empty view.
        if (result.contains("网络")) {
            state.networkState();
        } else {
            state.emptyState();
        }

    }

    @Override
    public void resultOpenOrCloseAlarmSuccess(String result) {
        loading.setVisibility(View.GONE);
        alarmAdapter.notifyDataSetChanged();
        ToastUtil.getShortToast(this, result);
        // A successful save closes the screen.
        finish();
    }

    @Override
    public void resultOpenOrCloseAlarmFail(String result) {
        loading.setVisibility(View.GONE);
        //更新失败还原状态
        final List<Integer> reverted = new ArrayList<>(changePositions);
        changePositions.clear();
        for (int position : reverted) {
            list.get(position).setEnable(!list.get(position).isEnable());
        }
        alarmAdapter.notifyDataSetChanged();
        SnackbarUtils.Long(myTitle.getRightTextView(), result).backColor(getResources().getColor(R.color.colorPrimary))
                .setAction("重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Redoes the same flips and logs them again, so a second failure can undo
                        // them once more.
                        for (int position : reverted) {
                            list.get(position).setEnable(!list.get(position).isEnable());
                        }
                        changePositions.addAll(reverted);
                        getPresenter().saveAlarm(simpleName, MyApplication.currentImei, list);
                    }
                }).show();

    }

    @Override
    protected AlarmPresenter createPresenter() {
        return new AlarmPresenter();
    }

    //广播内部类
    class MyBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String acyion = intent.getAction();
            if ("ACTION_RECEIVER_ALARM_UPDATE".equals(acyion)) {
                // The extra must hold the replacement list. Clearing changePositions keeps a later
                // failed save from flipping rows of the new list.
                List<Alarm.DataBean> updateList = (ArrayList<Alarm.DataBean>) intent.getSerializableExtra("result_update_list");
                list.clear();
                changePositions.clear();
                list.addAll(updateList);
            }
            // Runs for any action, though only ACTION_RECEIVER_ALARM_UPDATE is in the filter.
            alarmAdapter.notifyDataSetChanged();

            // A replacement list with no alarms shows the empty view; Save keeps its previous
            // enabled state.
            if (list.size() == 0) {
                state.emptyState();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver stops touching list once the
        // screen is gone.
        unregisterReceiver(myBroadCastReceiver);
        super.onDestroy();
    }
}
