package com.britenor.watchclient.presenter.equipment;

import com.britenor.watchclient.model.equipment.WifiSettingModel;
import com.britenor.watchclient.presenter.base.BasePresenter;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.view.equipment.IWifiSettingListView;

public class WifiSettingListPresenter extends BasePresenter<IWifiSettingListView> {
    private WifiSettingModel model = new WifiSettingModel();

    public void wifiListReport(String cls, String imei) {
        if (getView() != null) getView().requestLoading();
        model.wifiListReport(cls, imei, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultWifiListReportSuccess((String) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultWifiListReportFail(s);
            }
        });
    }

    public void settingWifi(String cls, String imei, String name, String pwd, boolean isOpen) {
        if (getView() != null) getView().requestLoading();
        model.settingWifi(cls, imei, name, pwd, isOpen, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultSettingWifiSuccess((String) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultSettingWifiFail(s);
            }
        });
    }
}
