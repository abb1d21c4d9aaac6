/*
 * Sends the name, pwd and on/off flag for a device to MifiSettingModel. It reports the String
 * result or the error text to an IMifiSettingView after a loading call.
 */
package com.britenor.watchclient.presenter.equipment;

import com.britenor.watchclient.model.equipment.MifiSettingModel;
import com.britenor.watchclient.presenter.base.BasePresenter;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.view.equipment.IMifiSettingView;

public class MifiSettingPresenter extends BasePresenter<IMifiSettingView> {
    private MifiSettingModel model = new MifiSettingModel();

    public void settingMifi(String cls, String imei, String name, String pwd, boolean isOpen) {
        if (getView() != null) getView().requestLoading();
        // isOpen is passed as a boolean, and name and pwd go through unchecked, so empty values
        // reach the model as they are.
        model.settingMifi(cls, imei, name, pwd, isOpen, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultSettingMifiSuccess((String) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultSettingMifiFail(s);
            }
        });
    }
}
