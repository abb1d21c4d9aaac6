package com.britenor.watchclient.view.user;

public interface IResetPwdView {
    void requestLoading();

    void resultResetPwdSuccess(String result);

    void resultResetPwdFail(String result);
}
