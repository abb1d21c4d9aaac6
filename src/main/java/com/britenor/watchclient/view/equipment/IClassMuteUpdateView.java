package com.britenor.watchclient.view.equipment;

public interface IClassMuteUpdateView {
    void requestLoading();

    void resultUpdateAlarmSuccess(String result);

    void resultUpdateAlarmFail(String result);
}
