package com.britenor.watchclient.view.equipment;

public interface IRemainderMinutesView {
    void requestLoading();

    void resultRemainderMinutesSuccess(int result);

    void resultRemainderMinutesFail(String result);
}
