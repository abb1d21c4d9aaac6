package com.britenor.watchclient.view.equipment;

public interface IWifiSettingListView {
    void requestLoading();

    void resultWifiListReportSuccess(String result);

    void resultWifiListReportFail(String result);

    void resultSettingWifiSuccess(String result);

    void resultSettingWifiFail(String result);
}
