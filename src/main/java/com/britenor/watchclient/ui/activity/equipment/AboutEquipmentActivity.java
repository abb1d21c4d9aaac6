/*
 * Shows device type, software version and IMEI from MyApplication statics, then queries the upload
 * switch through the presenter. The presenter reports back via requestLoading and the result
 * callbacks. A successful query sets and enables the switch; tapping it sends the new state, and a
 * failed save flips it back.
 */
package com.britenor.watchclient.ui.activity.equipment;

import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britenor.watchclient.R;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.Allnetworkuplaod;
import com.britenor.watchclient.presenter.equipment.AboutEquipmentPresenter;
import com.britenor.watchclient.ui.activity.base.BaseMvpActivity;
import com.britenor.watchclient.util.SnackbarUtils;
import com.britenor.watchclient.view.equipment.IAboutEquipmentView;
import com.britenor.watchclient.widgets.MyTitle;
import com.tuyenmonkey.mkloader.MKLoader;

/**
 * 关于设备：型号、软件版本、IMEI和售后回传开关(开关在查询成功后才可用)
 */
public class AboutEquipmentActivity extends BaseMvpActivity<IAboutEquipmentView, AboutEquipmentPresenter> implements IAboutEquipmentView {
    @BindView(R.id.myTitle)
    MyTitle myTitle;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_imei)
    TextView tvImei;
    @BindView(R.id.sw_upload)
    Switch swUpload;
    @BindView(R.id.loading)
    MKLoader loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_equipment);
        ButterKnife.bind(this);
        myTitle.setTitle("关于设备");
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
        tvType.setText(MyApplication.equipmentType);
        tvVersion.setText(MyApplication.softVersion);
        tvImei.setText(MyApplication.currentImei);
        getPresenter().getAllownetworkupload(simpleName, MyApplication.currentImei);
    }

    @OnClick(R.id.sw_upload)
    public void onViewClicked(View view) {
        // A Switch toggles before its click listener runs, so isChecked already holds the state
        // the user chose. Example: turning it on sends true.
        getPresenter().setAllownetworkupload(simpleName, MyApplication.currentImei, swUpload.isChecked());
    }

    private void showResult(String result) {
        loading.setVisibility(View.GONE);
        // Used for every outcome except a successful query, which shows no message.
        SnackbarUtils.Long(myTitle, result).backColor(getResources().getColor(R.color.colorPrimary)).show();
    }

    @Override
    public void requestLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void resultGetUploadSuccess(Allnetworkuplaod result) {
        loading.setVisibility(View.GONE);
        // This is the only place the code enables the switch, so after a failed query this code
        // never makes it usable.
        swUpload.setChecked(result.isAllowupload());
        swUpload.setEnabled(true);
    }

    @Override
    public void resultGetUploadFail(String result) {
        showResult(result);
    }

    @Override
    public void resultSetUploadSuccess(String result) {
        showResult(result);
    }

    @Override
    public void resultSetUploadFail(String result) {
        // Undoes the user's toggle: turning it on set it to true, so a failure sets it back to
        // false. setChecked fires no click, so the revert sends no new request.
        swUpload.setChecked(!swUpload.isChecked());
        showResult(result);
    }

    @Override
    protected AboutEquipmentPresenter createPresenter() {
        return new AboutEquipmentPresenter();
    }
}
