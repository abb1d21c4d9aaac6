/*
 * Offers two actions for the watch's Wi-Fi. The open row starts WifiSettingListActivity. The close
 * row asks WifiSettingPresenter to close Wi-Fi for MyApplication.currentImei. While a close
 * request runs, the loading spinner is shown. resultCloseSuccess or resultCloseFail then hides it
 * and shows the returned message in a snackbar, and the failure snackbar carries a retry action.
 */
package com.britenor.watchclient.ui.activity.equipment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britenor.watchclient.R;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.presenter.equipment.WifiSettingPresenter;
import com.britenor.watchclient.ui.activity.base.BaseMvpActivity;
import com.britenor.watchclient.util.ActivityChangeUtil;
import com.britenor.watchclient.util.SnackbarUtils;
import com.britenor.watchclient.view.equipment.IWifiSettingView;
import com.britenor.watchclient.widgets.MyTitle;
import com.tuyenmonkey.mkloader.MKLoader;

public class WifiSettingActivity extends BaseMvpActivity<IWifiSettingView,WifiSettingPresenter>implements IWifiSettingView{
    @BindView(R.id.myTitle)
    MyTitle myTitle;
    @BindView(R.id.loading)
    MKLoader loading;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_setting);
        ButterKnife.bind(this);
        myTitle.setTitle("WI-FI设置");
        myTitle.setLeftImageVisible();
        setListeners();
    }

    private void setListeners() {
        myTitle.setOnTitleListener(new MyTitle.OnTitleListener() {
            @Override
            public void onLeftImageListener() {
                WifiSettingActivity.this.finish();
            }

            @Override
            public void onRightImageListener() {

            }

            @Override
            public void onRightTextListener() {

            }
        });
    }

    /**
     * One handler serves both rows; the view id picks which action runs.
     */
    @OnClick({R.id.ll_open, R.id.ll_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_open:
                // Opening goes straight to the network list screen; no presenter call is made from
                // here.
                Intent intent = new Intent(this, WifiSettingListActivity.class);
                ActivityChangeUtil.startActivity(this, intent);
                break;
            case R.id.ll_close:
                closeWifi();
                break;
        }
    }

    private void closeWifi() {
        // The spinner is shown here rather than in requestLoading, which does nothing in this
        // screen, so each retry from the failure snackbar shows it again.
        loading.setVisibility(View.VISIBLE);
        // Passes empty strings for both text arguments and false for the flag, together with
        // simpleName and the current device id.
        getPresenter().closeWifi(simpleName, MyApplication.currentImei,"", "",false);
    }

    @Override
    public void requestLoading() {

    }

    @Override
    public void resultCloseSuccess(String result) {
        loading.setVisibility(View.GONE);
        SnackbarUtils.Long(myTitle, result)
                .backColor(getResources().getColor(R.color.colorPrimary))
                .setAction("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cancel action only dismisses the snackbar; nothing is sent.
                        SnackbarUtils.dismiss();
                    }
                }).show();

    }

    @Override
    public void resultCloseFail(String result) {
        loading.setVisibility(View.GONE);
        SnackbarUtils.Long(myTitle, result)
                .backColor(getResources().getColor(R.color.colorPrimary))
                .setAction("重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry reruns closeWifi, so both the spinner and the same request repeat.
                        closeWifi();
                    }
                }).show();
    }

    @Override
    protected WifiSettingPresenter createPresenter() {
        return new WifiSettingPresenter();
    }

}
