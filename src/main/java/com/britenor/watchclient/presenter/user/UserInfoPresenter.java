package com.britenor.watchclient.presenter.user;

import com.britenor.watchclient.model.user.UserModel;
import com.britenor.watchclient.presenter.base.BasePresenter;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.view.user.IUserInfoView;

public class UserInfoPresenter extends BasePresenter<IUserInfoView> {
    private UserModel model = new UserModel();

    public void updateUserInfo(String cls, String user, String phone, String nickName, String headLocalUrl) {
        if (getView() != null) getView().requestLoading();
        model.updateUserInfo(cls, user, phone, nickName, headLocalUrl, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultUpdateUserInfoSuccess((String) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultUpdateUserInfoFail(s);
            }
        });
    }

    public void logout(String cls, String user) {
        if (getView() != null) getView().requestLoading();
        model.logout(cls, user, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultLogoutSuccess((String) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultLogoutFail(s);
            }
        });
    }
}
