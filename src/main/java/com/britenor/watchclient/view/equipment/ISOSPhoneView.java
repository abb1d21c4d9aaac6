package com.britenor.watchclient.view.equipment;

import com.britenor.watchclient.bean.SOSPhone;

public interface ISOSPhoneView {
    void requestLoading();

    void resultGetSOSPhoneSuccess(SOSPhone result);

    void resultGetSOSPhoneFail(String result);

    void resultSettingSOSPhoneSuccess(String result);

    void resultSettingSOSPhoneFail(String result);
}
