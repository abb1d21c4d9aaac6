package com.britenor.watchclient.view.user;

public interface IFindPwdView {
    void requestLoading();

    void resultCodeSuccess(String result);

    void resultCodeFailure(String result);
}
