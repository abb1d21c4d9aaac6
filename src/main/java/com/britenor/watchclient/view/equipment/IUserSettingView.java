package com.britenor.watchclient.view.equipment;

import com.britenor.watchclient.bean.Equipment;
import com.britenor.watchclient.bean.UserSetting;

public interface IUserSettingView {
    void requestLoading();

    void resultSelectSettingSuccess(UserSetting result);

    void resultSelectSettingFail(String result);

    void resultSaveSuccess(Equipment result);

    void resultSaveFailure(String result);
}
