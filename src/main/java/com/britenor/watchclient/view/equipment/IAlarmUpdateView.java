package com.britenor.watchclient.view.equipment;

public interface IAlarmUpdateView {
    void requestLoading();

    void resultUpdateAlarmSuccess(String result);

    void resultUpdateAlarmFail(String result);
}
