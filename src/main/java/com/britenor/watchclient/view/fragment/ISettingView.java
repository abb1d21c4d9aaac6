package com.britenor.watchclient.view.fragment;

import com.britenor.watchclient.bean.AppUpdateInfo;
import com.britenor.watchclient.bean.User;

public interface ISettingView {
    void requestLoading();

    void resultGetUserInfoSuccess(User result);

    void resultGetUserInfoFailure(String result);

    void resultGetAppUpdateInfoSuccess(AppUpdateInfo result);

    void resultGetAppUpdateInfoFailure(String result);
}
