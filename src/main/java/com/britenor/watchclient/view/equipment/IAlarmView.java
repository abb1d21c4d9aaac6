package com.britenor.watchclient.view.equipment;

import com.britenor.watchclient.bean.Alarm;

public interface IAlarmView {
    void requestLoading();

    void resultSelectAlarmSuccess(Alarm result);

    void resultSelectAlarmFail(String result);

    void resultOpenOrCloseAlarmSuccess(String result);

    void resultOpenOrCloseAlarmFail(String result);
}
