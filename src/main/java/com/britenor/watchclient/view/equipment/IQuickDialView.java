package com.britenor.watchclient.view.equipment;

import com.britenor.watchclient.bean.Quickdial;

public interface IQuickDialView {
    void requestLoading();

    void resultGetQuickDialSuccess(Quickdial result);

    void resultGetQuickDialFail(String result);

    void resultSettingQuickDialSuccess(String result);

    void resultSettingQuickDialFail(String result);
}
