package com.britenor.watchclient.view.user;

public interface IUserInfoView {
    void requestLoading();

    void resultUpdateUserInfoSuccess(String headUrl);

    void resultUpdateUserInfoFail(String result);

    void resultLogoutSuccess(String result);

    void resultLogoutFail(String result);
}
