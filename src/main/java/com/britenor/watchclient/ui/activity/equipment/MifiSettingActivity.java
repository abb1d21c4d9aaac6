/*
 * Edits the Mi-Fi name, password and on/off state of the current device. The fields are filled
 * from SharedPreferences keys suffixed with MyApplication.currentImei, so each device keeps its
 * own values. Saving trims the texts and hands them to the presenter. Only the success callback
 * writes them back to those keys.
 */
package com.britenor.watchclient.ui.activity.equipment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britenor.watchclient.R;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.presenter.equipment.MifiSettingPresenter;
import com.britenor.watchclient.ui.activity.base.BaseMvpActivity;
import com.britenor.watchclient.util.SharedPreferencesUtil;
import com.britenor.watchclient.util.SnackbarUtils;
import com.britenor.watchclient.view.equipment.IMifiSettingView;
import com.britenor.watchclient.widgets.MyTitle;
import com.tuyenmonkey.mkloader.MKLoader;

/**
 * Mi-Fi设置：名称、密码、开关，保存到当前设备(没有查询接口，显示本机上次保存成功的值)
 */
public class MifiSettingActivity extends BaseMvpActivity<IMifiSettingView, MifiSettingPresenter> implements IMifiSettingView {
    @BindView(R.id.myTitle)
    MyTitle myTitle;
    @BindView(R.id.et_ssid)
    EditText etSsid;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.sw_open)
    Switch swOpen;
    @BindView(R.id.loading)
    MKLoader loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mifi_setting);
        ButterKnife.bind(this);
        myTitle.setTitle("Mi-Fi设置");
        myTitle.setLeftImageVisible();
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
        // Example: for IMEI 123 the name is read from mifiSsid123. A device that was never saved
        // shows empty texts and the switch on, which are the defaults here.
        etSsid.setText(SharedPreferencesUtil.getValue(this, "mifiSsid" + MyApplication.currentImei, ""));
        etPassword.setText(SharedPreferencesUtil.getValue(this, "mifiPassword" + MyApplication.currentImei, ""));
        swOpen.setChecked(SharedPreferencesUtil.getValue(this, "mifiOpen" + MyApplication.currentImei, true));
    }

    @OnClick(R.id.btn_save)
    public void onViewClicked(View view) {
        // No check is made here for empty fields; whatever remains after trimming is sent.
        getPresenter().settingMifi(simpleName, MyApplication.currentImei, etSsid.getText().toString().trim(),
                etPassword.getText().toString().trim(), swOpen.isChecked());
    }

    @Override
    public void requestLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void resultSettingMifiSuccess(String result) {
        loading.setVisibility(View.GONE);
        // Values are stored only after the device accepted them, so a failed save leaves the
        // earlier saved values for the next visit.
        SharedPreferencesUtil.putValue(this, "mifiSsid" + MyApplication.currentImei, etSsid.getText().toString().trim());
        SharedPreferencesUtil.putValue(this, "mifiPassword" + MyApplication.currentImei, etPassword.getText().toString().trim());
        SharedPreferencesUtil.putValue(this, "mifiOpen" + MyApplication.currentImei, swOpen.isChecked());
        SnackbarUtils.Short(myTitle, result).backColor(getResources().getColor(R.color.colorPrimary)).show();
    }

    @Override
    public void resultSettingMifiFail(String result) {
        // Nothing is stored, and the fields keep the user's edits so the save can be retried.
        loading.setVisibility(View.GONE);
        SnackbarUtils.Long(myTitle, result).backColor(getResources().getColor(R.color.colorPrimary)).show();
    }

    @Override
    protected MifiSettingPresenter createPresenter() {
        return new MifiSettingPresenter();
    }
}
