package com.britenor.watchclient.presenter.equipment;

import com.britenor.watchclient.model.equipment.WifiSettingModel;
import com.britenor.watchclient.presenter.base.BasePresenter;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.view.equipment.IWifiSettingView;

public class WifiSettingPresenter extends BasePresenter<IWifiSettingView> {
    private WifiSettingModel model = new WifiSettingModel();

    public void closeWifi(String cls, String imei, String wifiName, String wifiPwd, boolean isopen) {
        if (getView() != null) getView().requestLoading();
        model.closeWifi(cls, imei, wifiName, wifiPwd, isopen, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultCloseSuccess((String) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultCloseFail(s);
            }
        });
    }
}
