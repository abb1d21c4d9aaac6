package com.britenor.watchclient.presenter.user;

import com.britenor.watchclient.model.user.UserModel;
import com.britenor.watchclient.presenter.base.BasePresenter;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.view.user.IResetPwdView;

public class ResetPwdPresenter extends BasePresenter<IResetPwdView> {
    private UserModel model = new UserModel();

    public void resetPwd(String cls, String user, String pwd, String code) {
        if (getView() != null) getView().requestLoading();
        model.resetPwd(cls, user, pwd, code, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultResetPwdSuccess((String) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultResetPwdFail(s);
            }
        });
    }
}
