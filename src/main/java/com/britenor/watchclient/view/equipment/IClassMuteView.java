package com.britenor.watchclient.view.equipment;

import com.britenor.watchclient.bean.ClassMute;

public interface IClassMuteView {
    void requestLoading();

    void resultSelectClassMuteSuccess(ClassMute result);

    void resultSelectClassMuteFail(String result);

    void resultOpenOrCloseSuccess(String result);

    void resultOpenOrCloseFail(String result);
}
