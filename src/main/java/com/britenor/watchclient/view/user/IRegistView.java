package com.britenor.watchclient.view.user;

public interface IRegistView {
    void requestLoading();

    void resultCodeSuccess(String result);

    void resultCodeFailure(String result);

    void resultSuccess(String result);

    void resultFailure(String result);
}
