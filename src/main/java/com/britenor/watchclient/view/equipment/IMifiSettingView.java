package com.britenor.watchclient.view.equipment;

public interface IMifiSettingView {
    void requestLoading();

    void resultSettingMifiSuccess(String result);

    void resultSettingMifiFail(String result);
}
