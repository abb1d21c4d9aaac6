package com.britenor.watchclient.view.user;

import com.britenor.watchclient.bean.User;

public interface ILoginView {
    void requestLoading();

    void resultSuccess(User result);

    void resultFailure(String result);
}
