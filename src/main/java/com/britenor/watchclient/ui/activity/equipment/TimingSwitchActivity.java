/*
 * Lets the user view and edit the scheduled power-on and power-off times for the device in
 * MyApplication.currentImei. onCreate attaches a loading-state widget and asks the presenter for
 * the current settings; selectTimingSwitchSuccess fills the two time labels and switches and keeps
 * the result in timingSwitch. Times are chosen in a two-wheel hour/minute picker that writes
 * straight into the labels. save() builds timingSwitchChange from whatever the labels and switches
 * show and sends it through the presenter, which reports back through the ITimingSwitchView
 * callbacks that hide the loader and update the state widget or show a toast.
 */
package com.britenor.watchclient.ui.activity.equipment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britenor.watchclient.R;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.TimingSwitch;
import com.britenor.watchclient.presenter.equipment.TimingSwitchPresenter;
import com.britenor.watchclient.ui.activity.base.BaseMvpActivity;
import com.britenor.watchclient.util.ToastUtil;
import com.britenor.watchclient.view.equipment.ITimingSwitchView;
import com.britenor.watchclient.widgets.MyTitle;
import com.britenor.watchclient.widgets.optionpicker.OptionsPickerView;
import com.tuyenmonkey.mkloader.MKLoader;

import crazyjone.loadinglibrary.View.LoadingStateWidget;

import java.util.ArrayList;
import java.util.List;

public class TimingSwitchActivity extends BaseMvpActivity<ITimingSwitchView, TimingSwitchPresenter> implements ITimingSwitchView {

    @BindView(R.id.myTitle)
    MyTitle myTitle;
    @BindView(R.id.tv_tips_openTime)
    TextView tvTipsOpenTime;
    @BindView(R.id.tv_openTime)
    TextView tvOpenTime;
    @BindView(R.id.sw_open)
    Switch swOpen;
    @BindView(R.id.iv_open_right)
    ImageView ivOpenRight;
    @BindView(R.id.rl_openTime)
    RelativeLayout rlOpenTime;
    @BindView(R.id.tv_tips_closeTime)
    TextView tvTipsCloseTime;
    @BindView(R.id.tv_closeTime)
    TextView tvCloseTime;
    @BindView(R.id.sw_close)
    Switch swClose;
    @BindView(R.id.iv_close_right)
    ImageView ivCloseRight;
    @BindView(R.id.rl_closeTime)
    RelativeLayout rlCloseTime;
    @BindView(R.id.ll_time)
    LinearLayout llTime;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.loading)
    MKLoader loading;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.ll_pick_containner)
    LinearLayout llPickContainner;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Last settings loaded or saved; save() does nothing while this is null, so nothing is sent
     * before the first successful load.
     */
    private TimingSwitch timingSwitch;
    /**
     * Settings being sent; set by save() and cleared only on a successful save, and the switch
     * listeners write into it only while it exists.
     */
    private TimingSwitch timingSwitchChange;

    LoadingStateWidget state;


    private String pvOptionsTitle = "";
    List<String> hoursList = new ArrayList<>();
    List<String> minutesList = new ArrayList<>();

    /**
     * Which picker is open, "openTime" or "closeTime"; static, so it is shared by every instance
     * of this activity, and the picker callback reads it at selection time instead of capturing
     * the argument.
     */
    private static String type;

    private OptionsPickerView.Builder builder;
    private OptionsPickerView pvOptions;
    private String selectStartTime;
    private String selectEndTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timing_switch);
        ButterKnife.bind(this);
        myTitle.setTitle("定时开关机");
        myTitle.setLeftImageVisible();
        state = new LoadingStateWidget();
        // The state widget wraps llContent and switches it between the normal, empty and
        // network-error displays; its retry listener reloads the settings.
        state.Attach(llContent);
        setListeners();

        loading.setVisibility(View.VISIBLE);
        // The initial load shows the loader itself; the refresh and retry listeners below call the
        // presenter without doing so.
        getPresenter().selectTimingSwitchInfo(simpleName, MyApplication.currentImei);
    }

    private void setListeners() {
        myTitle.setOnTitleListener(new MyTitle.OnTitleListener() {
            @Override
            public void onLeftImageListener() {
                TimingSwitchActivity.this.finish();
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
                getPresenter().selectTimingSwitchInfo(simpleName, MyApplication.currentImei);
            }
        });
        state.setRetryListener(new LoadingStateWidget.RetryListener() {
            @Override
            public void onRetry() {
                getPresenter().selectTimingSwitchInfo(simpleName, MyApplication.currentImei);
            }
        });
        swOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed() separates touches from the setChecked calls in
                // selectTimingSwitchSuccess, which leave it false; changes are also written only
                // while timingSwitchChange exists.
                if (buttonView.isPressed() && timingSwitchChange != null) {
                    timingSwitchChange.setPoweron_enable(isChecked);
                }
            }
        });
        swClose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed() && timingSwitchChange != null) {
                    timingSwitchChange.setPoweroff_enable(isChecked);
                }
            }
        });
    }

    @OnClick({R.id.rl_openTime, R.id.rl_closeTime, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_openTime:
                showTimeDialog("openTime");
                break;
            case R.id.rl_closeTime:
                showTimeDialog("closeTime");
                break;
            case R.id.btn_save:
                save();
                break;
        }
    }


    private void showTimeDialog(String type) {
        TimingSwitchActivity.type = type;
        // Hour and minute labels are built once per instance, zero-padded from "00" to "23" and
        // from "00" to "59", each followed by a one-character unit suffix, so a list index equals
        // its numeric value.
        if (hoursList.size() == 0) {
            for (int i = 0; i < 24; i++) {
                if (i < 10) {
                    hoursList.add("0" + i + "时");
                } else {
                    hoursList.add(i + "时");
                }
            }
        }

        if (minutesList.size() == 0) {
            for (int i = 0; i < 60; i++) {
                if (i < 10) {
                    minutesList.add("0" + i + "分");
                } else {
                    minutesList.add(i + "分");
                }
            }
        }

        // A picker that is already open is dismissed and its views removed from llPickContainner,
        // because the new picker is built into that same container.
        if (pvOptions != null && pvOptions.isShowing()) {
            pvOptions.dismiss();
            llPickContainner.removeAllViews();
        }

        if ("openTime".equals(type)) {
            pvOptionsTitle = "开机时间";
        } else if ("closeTime".equals(type)) {
            pvOptionsTitle = "关机时间";
        }

        builder = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                if ("openTime".equals(TimingSwitchActivity.type)) {
                    // Drops each label's last character and joins the parts with a colon; options1
                    // = 7 and option2 = 5 give "07" + ":" + "05" = "07:05".
                    selectStartTime = hoursList.get(options1).substring(0, hoursList.get(options1).length() - 1) + ":" + minutesList.get(option2).substring(0, minutesList.get(option2).length() - 1);
                    tvOpenTime.setText(selectStartTime);
                } else if ("closeTime".equals(TimingSwitchActivity.type)) {
                    selectEndTime = hoursList.get(options1).substring(0, hoursList.get(options1).length() - 1) + ":" + minutesList.get(option2).substring(0, minutesList.get(option2).length() - 1);
                    tvCloseTime.setText(selectEndTime);
                }
            }
        });
        // The hour and minute wheels wrap around; the third flag is false and no third list is
        // supplied. The picker is drawn inside llPickContainner rather than over the window.
        pvOptions = builder.setTitleText(pvOptionsTitle).setTitleColor(getResources().getColor(R.color.colorPrimary))
                .setTitleBgColor(getResources().getColor(R.color.white))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setBgColor(getResources().getColor(R.color.white))
                .setOutSideCancelable(true)
                .setCyclic(true, true, false)
                .setDecorView(llPickContainner)
                .build();
        String time = "";
        if ("openTime".equals(type)) {
            time = tvOpenTime.getText().toString().trim();
        } else if ("closeTime".equals(type)) {
            time = tvCloseTime.getText().toString().trim();
        }
        pvOptions.setNPicker(hoursList, minutesList, null);
        // An existing "HH:mm" label preselects the wheels: "07:05" parses to indexes 7 and 5, the
        // positions of "07" and "05" in the lists; an empty label keeps the default selection.
        if (!"".equals(time)) {
            pvOptions.setSelectOptions(Integer.parseInt(time.split(":")[0]), Integer.parseInt(time.split(":")[1]));
        }
        pvOptions.show();
    }


    private void save() {
        // Without loaded settings there is no baseline, and the tap is ignored.
        if (timingSwitch != null) {
            timingSwitchChange = new TimingSwitch();
            timingSwitchChange.setPoweron_enable(swOpen.isChecked());
            timingSwitchChange.setPoweron_time(tvOpenTime.getText().toString().trim());
            // Both repeat fields are always sent as the fixed seven-character string "1111111".
            timingSwitchChange.setPoweron_repeat("1111111");
            timingSwitchChange.setPoweroff_enable(swClose.isChecked());
            timingSwitchChange.setPoweroff_time(tvCloseTime.getText().toString().trim());
            timingSwitchChange.setPoweroff_repeat("1111111");
            // Times are sent exactly as the labels show them, either in the picker's "HH:mm" form
            // or as the server returned them.
            getPresenter().changeTimingSwitchInfo(simpleName, MyApplication.currentImei, timingSwitchChange);

        }
    }

    @Override
    public void requestLoading() {
        loading.setVisibility(View.VISIBLE);
    }


    @Override
    public void selectTimingSwitchSuccess(TimingSwitch timingSwitch) {
        this.timingSwitch = timingSwitch;
        swipeRefreshLayout.setRefreshing(false);
        loading.setVisibility(View.GONE);
        // A null result shows the empty state and leaves the labels and switches as they were.
        if (timingSwitch != null) {
            tvOpenTime.setText(timingSwitch.getPoweron_time());
            swOpen.setChecked(timingSwitch.isPoweron_enable());
            tvCloseTime.setText(timingSwitch.getPoweroff_time());
            swClose.setChecked(timingSwitch.isPoweroff_enable());
            state.normalState();
        } else {
            state.emptyState();
        }

    }

    @Override
    public void selectTimingSwitchFail(String result) {
        swipeRefreshLayout.setRefreshing(false);
        loading.setVisibility(View.GONE);
        ToastUtil.getShortToast(TimingSwitchActivity.this, "" + result);
        // The error text decides the state: a message containing the fixed substring checked here
        // shows the network-error view, and any other message shows the empty view.
        if (result.contains("网络")) {
            state.networkState();
        } else {
            state.emptyState();
        }
    }

    @Override
    public void changeTimingSwitchSuccess(String result) {
        // The saved values become the new baseline; the switch listeners no longer write to it.
        timingSwitch = timingSwitchChange;
        timingSwitchChange = null;
        // Success and failure alike only hide the loader and toast the server's message; the
        // labels already show the saved values.
        loading.setVisibility(View.GONE);
        ToastUtil.getShortToast(TimingSwitchActivity.this, result);
    }

    @Override
    public void changeTimingSwitchFail(String result) {
        // On failure timingSwitchChange is kept, so the switch listeners keep writing into it
        // until the next save() replaces it.
        loading.setVisibility(View.GONE);
        ToastUtil.getShortToast(TimingSwitchActivity.this, result);
    }

    @Override
    protected TimingSwitchPresenter createPresenter() {
        // Creates the presenter that the load, refresh, retry and save calls above go through.
        return new TimingSwitchPresenter();
    }
}
