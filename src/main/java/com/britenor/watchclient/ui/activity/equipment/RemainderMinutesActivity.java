/*
 * Shows the remaining minutes for the current device and keeps that number in sync through a
 * shared static field. onCreate shows the cached device nickname, registers a receiver for the
 * minutes-refresh action, and requests the minutes from the presenter. A successful reply stores
 * the count in MyApplication.allMinute and displays it. The receiver redraws from that same field
 * whenever the broadcast arrives, and onNewIntent starts VideoTimeService instead of fetching
 * again. The recharge button opens RechargeTypeActivity, and the receiver is unregistered in
 * onDestroy.
 */
package com.britenor.watchclient.ui.activity.equipment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britenor.watchclient.R;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.presenter.equipment.RemainderMinutesPresenter;
import com.britenor.watchclient.service.VideoTimeService;
import com.britenor.watchclient.ui.activity.base.BaseMvpActivity;
import com.britenor.watchclient.util.ActivityChangeUtil;
import com.britenor.watchclient.util.SharedPreferencesUtil;
import com.britenor.watchclient.util.SnackbarUtils;
import com.britenor.watchclient.view.equipment.IRemainderMinutesView;
import com.britenor.watchclient.widgets.MyTitle;
import com.tuyenmonkey.mkloader.MKLoader;

import crazyjone.loadinglibrary.View.LoadingStateWidget;

public class RemainderMinutesActivity extends BaseMvpActivity<IRemainderMinutesView,RemainderMinutesPresenter> implements IRemainderMinutesView {

    @BindView(R.id.myTitle)
    MyTitle myTitle;
    @BindView(R.id.tv_equipmentNickName)
    TextView tvEquipmentNickName;
    @BindView(R.id.tv_minute)
    TextView tvMinute;
    @BindView(R.id.btn_recharge)
    Button btnRecharge;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.loading)
    MKLoader loading;

    LoadingStateWidget state;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it updates tvMinute only while this
     * activity exists.
     */
    private MyBroadCastReceiver myBroadCastReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remainder_minutes);
        ButterKnife.bind(this);
        myTitle.setTitle("剩余分钟");
        myTitle.setLeftImageVisible();
        state=new LoadingStateWidget();
        state.Attach(llContent);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        myBroadCastReceiver=new MyBroadCastReceiver();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("ACTION_RECEIVER_REFRESHVIDEOMINUTES");
        // The flagged overload exists from API 33 (TIRAMISU). RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out. Older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(myBroadCastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myBroadCastReceiver, intentFilter);
        }
        // Falls back to the given default text when no nickname has been saved.
        String currentEquipmentNickName= SharedPreferencesUtil.getValue(this,"currentEquipmentNickName","暂无昵称");
        tvEquipmentNickName.setText(currentEquipmentNickName);
        // The reply arrives in resultRemainderMinutesSuccess or resultRemainderMinutesFail.
        getPresenter().getMinutes(simpleName,MyApplication.currentImei);
        setListeners();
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

            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only hides the spinner; the minutes are not fetched again.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Intent startIntent=new Intent(this, VideoTimeService.class);
        startIntent.putExtra("needSendBroadCastReceiver",true);
        startService(startIntent);
    }

    @OnClick(R.id.btn_recharge)
    public void onViewClicked(View view) {
        // btn_recharge is the only id bound to this handler.
        switch (view.getId()) {
            case R.id.btn_recharge:
                Intent intent = new Intent(this,RechargeTypeActivity.class);
                ActivityChangeUtil.startActivity(this,intent);
                break;
        }
    }

    @Override
    protected RemainderMinutesPresenter createPresenter() {
        return new RemainderMinutesPresenter();
    }

    @Override
    public void requestLoading() {
        // The loader shown here is hidden in both result callbacks.
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void resultRemainderMinutesSuccess(int minutes) {
        loading.setVisibility(View.GONE);
        // MyBroadCastReceiver also reads this static field. Storing the count here means a later
        // broadcast shows this value unless something else has changed it meanwhile.
        MyApplication.allMinute = minutes;
        tvMinute.setText(minutes+"分钟");
    }

    @Override
    public void resultRemainderMinutesFail(String result) {
        loading.setVisibility(View.GONE);
        // The minutes text is replaced by a fixed unknown marker, and the snackbar's retry action
        // repeats the same getMinutes request.
        tvMinute.setText("未知");
        SnackbarUtils.Long(myTitle,result).backColor(getResources().getColor(R.color.colorPrimary)).setAction("重试", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().getMinutes(simpleName,MyApplication.currentImei);
            }
        }).show();
    }

    class MyBroadCastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if("ACTION_RECEIVER_REFRESHVIDEOMINUTES".equals(action)){
                // The text is taken from the static allMinute, not from the intent's extras.
                tvMinute.setText(MyApplication.allMinute+"分钟");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registration in onCreate. Without it, the receiver
        // would outlive the activity.
        unregisterReceiver(myBroadCastReceiver);
        super.onDestroy();
    }
}
