/*
 * Loads the watch's user settings (stranger calls, no power-off, auto answer) for
 * MyApplication.currentImei through UserSettingPresenter, shows them as switches, and sends the
 * switch states back when the title's save text is tapped. onCreate binds the views, attaches a
 * LoadingStateWidget over llContent and starts the first query. Pull-to-refresh and the widget's
 * retry listener repeat the same query. The presenter answers through the IUserSettingView
 * callbacks below, which stop the spinners, fill the switches and set row visibility. The save
 * text starts disabled, and only a non-null load enables it, so a save never sends switch states
 * that were not filled from the device.
 */
package com.britenor.watchclient.ui.activity.equipment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britenor.watchclient.BuildConfig;
import com.britenor.watchclient.R;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.Equipment;
import com.britenor.watchclient.bean.UserSetting;
import com.britenor.watchclient.presenter.equipment.UserSettingPresenter;
import com.britenor.watchclient.ui.activity.base.BaseMvpActivity;
import com.britenor.watchclient.util.SnackbarUtils;
import com.britenor.watchclient.view.equipment.IUserSettingView;
import com.britenor.watchclient.widgets.MyTitle;
import com.tuyenmonkey.mkloader.MKLoader;

import crazyjone.loadinglibrary.View.LoadingStateWidget;
import crazyjone.loadinglibrary.View.StatuWidgetSetting;

public class UserSettingActivity extends BaseMvpActivity<IUserSettingView,UserSettingPresenter>implements IUserSettingView{
    @BindView(R.id.myTitle)
    MyTitle myTitle;
    @BindView(R.id.sw_phone)
    Switch swPhone;
    @BindView(R.id.sw_powerOff)
    Switch swPowerOff;
    @BindView(R.id.sw_autoAnswer)
    Switch swAutoAnswer;
    @BindView(R.id.sw_savingMode)
    Switch swSavingMode;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Not bound by ButterKnife; it is created in onCreate and attached over llContent so it can
     * swap that area for empty, network-error or normal states.
     */
    LoadingStateWidget state;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.loading)
    MKLoader loading;
    @BindView(R.id.rl_content)
    RelativeLayout rlContent;
    @BindView(R.id.ll_phone)
    LinearLayout llPhone;
    @BindView(R.id.ll_notPoweroff)
    LinearLayout llNotPoweroff;
    @BindView(R.id.ll_savePower)
    LinearLayout llSavePower;
    @BindView(R.id.ll_autoAnswer)
    LinearLayout llAutoAnswer;
    @BindView(R.id.view_below_llphone)
    View viewBelowLlphone;
    @BindView(R.id.view_below_llnotPoweroff)
    View viewBelowLlnotPoweroff;
    @BindView(R.id.view_below_llautoAnswer)
    View viewBelowLlautoAnswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);
        ButterKnife.bind(this);
        myTitle.setTitle("贴心设置");
        myTitle.setRightTextViewVisible();
        myTitle.setLeftImageVisible();
        myTitle.setRightTextView("保存");
        // Stays disabled until resultSelectSettingSuccess receives a non-null UserSetting; save()
        // reads this flag to decide whether to send anything.
        myTitle.getRightTextView().setEnabled(false);
        state =new LoadingStateWidget();
        StatuWidgetSetting statuWidgetSetting=new StatuWidgetSetting();
        state.setSetting(statuWidgetSetting);
        // Must run after ButterKnife.bind, because llContent is still null before binding.
        state.Attach(llContent);
        // The saving-mode row is hidden from the start and hidden again on every successful load,
        // so swSavingMode is never sent; save passes false in its place.
        llSavePower.setVisibility(View.GONE);

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Listeners are set after state exists, because setListeners registers a retry listener on
        // it.
        setListeners();
        loading.setVisibility(View.VISIBLE);
        // First load; the answer arrives in resultSelectSettingSuccess or resultSelectSettingFail.
        getPresenter().selectSetting(simpleName, MyApplication.currentImei);
    }

    private void setListeners() {
        myTitle.setOnTitleListener(new MyTitle.OnTitleListener() {
            @Override
            public void onLeftImageListener() {
                UserSettingActivity.this.finish();
            }

            @Override
            public void onRightImageListener() {

            }

            @Override
            public void onRightTextListener() {
                save();
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPresenter().selectSetting(simpleName, MyApplication.currentImei);
            }
        });
        state.setRetryListener(new LoadingStateWidget.RetryListener() {
            @Override
            public void onRetry() {
                getPresenter().selectSetting(simpleName, MyApplication.currentImei);
            }
        });
    }

    private void save() {
        // A tap before a successful load, or after an empty or failed one, finds the text disabled
        // and sends nothing.
        boolean isEnable = myTitle.getRightTextView().isEnabled();
        if (isEnable) {
            // The last argument is always false, whatever swSavingMode holds, matching the hidden
            // saving-mode row.
            getPresenter().saveUserSetting(simpleName, MyApplication.currentImei,swPhone.isChecked(),swPowerOff.isChecked(),swAutoAnswer.isChecked(),false);
        }
    }

    @Override
    public void requestLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void resultSelectSettingSuccess(UserSetting userSettingBean) {
        // Clears both progress indicators, since this callback ends either the first load, which
        // shows the spinner, or a pull-to-refresh.
        swipeRefreshLayout.setRefreshing(false);
        loading.setVisibility(View.GONE);
        if (userSettingBean!=null){
            swPhone.setChecked(userSettingBean.isStrangercall());
            swPowerOff.setChecked(userSettingBean.isNopoweroff());
            swAutoAnswer.setChecked(userSettingBean.isAutoanswer());
            myTitle.getRightTextView().setEnabled(true);
            state.normalState();
            rlContent.setVisibility(View.VISIBLE);
            // In the build environment matched here, the rest of this block is skipped, and the
            // rows keep the visibility that the layout and onCreate gave them.
            if (BuildConfig.ENVIRONMENT.equals("konka")){
                return;
            }
            // With no support info loaded, the no-power-off row and its divider are shown. With it
            // loaded, they follow isIs_support_remotepower.
            if (MyApplication.equipmentSupport!=null){
                //判断不关机功能是否显示
                if (!MyApplication.equipmentSupport.isIs_support_remotepower()){
                    llNotPoweroff.setVisibility(View.GONE);
                    viewBelowLlnotPoweroff.setVisibility(View.GONE);
                }else {
                    llNotPoweroff.setVisibility(View.VISIBLE);
                    viewBelowLlnotPoweroff.setVisibility(View.VISIBLE);
                }
            }else {
                llNotPoweroff.setVisibility(View.VISIBLE);
                viewBelowLlnotPoweroff.setVisibility(View.VISIBLE);
            }
            //不显示省电模式
            llSavePower.setVisibility(View.GONE);
            llAutoAnswer.setVisibility(View.VISIBLE);
            llPhone.setVisibility(View.VISIBLE);
            viewBelowLlphone.setVisibility(View.VISIBLE);
        }else if (userSettingBean == null) {
            // A null result counts as no data: the empty state replaces the content and saving
            // stays off.
            state.emptyState();
            myTitle.getRightTextView().setEnabled(false);
        }
    }

    @Override
    public void resultSelectSettingFail(String result) {
        swipeRefreshLayout.setRefreshing(false);
        loading.setVisibility(View.GONE);
        myTitle.getRightTextView().setEnabled(false);
        // A message containing the word for network picks the network-error state; any other text
        // shows the empty state. Either way saving stays disabled until a later load succeeds.
        if (result.contains("网络")){
            state.networkState();
        }else {
            state.emptyState();
        }
    }

    @Override
    public void resultSaveSuccess(Equipment equipment) {
        // Only the spinner is hidden; the switches keep the values that were just saved.
        loading.setVisibility(View.GONE);
        SnackbarUtils.Short(myTitle, "贴心设置保存成功")
                .backColor(getResources().getColor(R.color.colorPrimary))
                .show();
    }

    @Override
    public void resultSaveFailure(String result) {
        loading.setVisibility(View.GONE);
        SnackbarUtils.Long(myTitle,result)
                .backColor(getResources().getColor(R.color.colorPrimary))
                .setAction("重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry resends the switches as they are at the moment of the tap, not as
                        // they were on the failed attempt.
                        getPresenter().saveUserSetting(simpleName, MyApplication.currentImei,swPhone.isChecked(),swPowerOff.isChecked(),swAutoAnswer.isChecked(),false);

                    }
                })
                .show();
    }

    @Override
    protected UserSettingPresenter createPresenter() {
        return new UserSettingPresenter();
    }
}
