package com.britenor.watchclient.presenter.equipment;

import com.britenor.watchclient.bean.Equipment;
import com.britenor.watchclient.bean.UserSetting;
import com.britenor.watchclient.model.equipment.UserSettingModel;
import com.britenor.watchclient.presenter.base.BasePresenter;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.view.equipment.IUserSettingView;

public class UserSettingPresenter extends BasePresenter<IUserSettingView> {
    private UserSettingModel model = new UserSettingModel();

    public void selectSetting(String cls, String imei) {
        if (getView() != null) getView().requestLoading();
        model.selectUserSetting(cls, imei, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultSelectSettingSuccess((UserSetting) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultSelectSettingFail(s);
            }
        });
    }

    public void saveUserSetting(String cls, String imei, boolean strangerCall, boolean noPowerOff, boolean autoAnswer, boolean savePower) {
        if (getView() != null) getView().requestLoading();
        model.saveUserSetting(cls, imei, strangerCall, noPowerOff, autoAnswer, savePower, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultSaveSuccess((Equipment) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultSaveFailure(s);
            }
        });
    }
}
