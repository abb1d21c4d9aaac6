package com.britenor.watchclient.view.equipment;

public interface IClassMuteUpdateView {
    void requestLoading();

    void resultUpdateClassMuteSuccess(String result);

    void resultUpdateClassMuteFail(String result);
}
