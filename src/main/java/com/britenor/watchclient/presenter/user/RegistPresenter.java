package com.britenor.watchclient.presenter.user;

import com.britenor.watchclient.model.user.UserModel;
import com.britenor.watchclient.presenter.base.BasePresenter;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.view.user.IRegistView;

public class RegistPresenter extends BasePresenter<IRegistView> {
    private UserModel model = new UserModel();

    public void getCode(String cls, String phone) {
        model.getCode(cls, phone, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultCodeSuccess((String) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultCodeFailure(s);
            }
        });
    }

    public void regist(String cls, String userName, String pwd, String rePwd, String nickName) {
        if (getView() != null) getView().requestLoading();
        model.regist(cls, userName, pwd, rePwd, nickName, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultSuccess((String) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultFailure(s);
            }
        });
    }
}
