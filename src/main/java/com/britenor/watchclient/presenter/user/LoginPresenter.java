package com.britenor.watchclient.presenter.user;

import com.britenor.watchclient.bean.User;
import com.britenor.watchclient.model.user.UserModel;
import com.britenor.watchclient.presenter.base.BasePresenter;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.view.user.ILoginView;

public class LoginPresenter extends BasePresenter<ILoginView> {
    private UserModel model = new UserModel();

    public void login(String cls, String name, String pwd) {
        if (getView() != null) getView().requestLoading();
        model.login(cls, name, pwd, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultSuccess((User) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultFailure(s);
            }
        });
    }
}
