package com.britenor.watchclient.view.equipment;

import com.britenor.watchclient.bean.TimingSwitch;

public interface ITimingSwitchView {
    void requestLoading();

    void selectTimingSwitchSuccess(TimingSwitch result);

    void selectTimingSwitchFail(String result);

    void changeTimingSwitchSuccess(String result);

    void changeTimingSwitchFail(String result);
}
