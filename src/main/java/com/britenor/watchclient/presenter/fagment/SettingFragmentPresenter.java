package com.britenor.watchclient.presenter.fagment;

import com.britenor.watchclient.bean.AppUpdateInfo;
import com.britenor.watchclient.bean.User;
import com.britenor.watchclient.model.fragment.SettingFragmentModel;
import com.britenor.watchclient.presenter.base.BasePresenter;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.view.fragment.ISettingView;

public class SettingFragmentPresenter extends BasePresenter<ISettingView> {
    private SettingFragmentModel model = new SettingFragmentModel();

    public void getUserInfo(String cls, String loginUser) {
        if (getView() != null) getView().requestLoading();
        model.getUserInfo(cls, loginUser, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultGetUserInfoSuccess((User) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultGetUserInfoFailure(s);
            }
        });
    }

    public void getAppUpdateInfo(String cls) {
        if (getView() != null) getView().requestLoading();
        model.getAppUpdateInfo(cls, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultGetAppUpdateInfoSuccess((AppUpdateInfo) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultGetAppUpdateInfoFailure(s);
            }
        });
    }
}
