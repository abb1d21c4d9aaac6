package com.britenor.watchclient.view.equipment;

public interface IWifiSettingView {
    void requestLoading();

    void resultCloseSuccess(String result);

    void resultCloseFail(String result);
}
