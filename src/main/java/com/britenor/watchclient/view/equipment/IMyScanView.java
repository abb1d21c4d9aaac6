package com.britenor.watchclient.view.equipment;

public interface IMyScanView {
    void requestLoading();

    void resultCheckSuccess(String result);

    void resultCheckFailure(String result);
}
