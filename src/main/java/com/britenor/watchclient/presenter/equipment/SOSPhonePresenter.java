/*
 * Reads and saves a device's SOS numbers through SOSPhoneModel for an ISOSPhoneView. Reading
 * returns an SOSPhone bean. settingSOSPhone sends back a list of SOSPhone.DataBean, the same
 * element type, so a loaded list can be edited and resubmitted. Both requests show loading first.
 */
package com.britenor.watchclient.presenter.equipment;

import com.britenor.watchclient.bean.SOSPhone;
import com.britenor.watchclient.model.equipment.SOSPhoneModel;
import com.britenor.watchclient.presenter.base.BasePresenter;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.view.equipment.ISOSPhoneView;

import java.util.List;

public class SOSPhonePresenter extends BasePresenter<ISOSPhoneView> {
    private SOSPhoneModel model = new SOSPhoneModel();

    public void getSOSPhone(String cls, String imei) {
        if (getView() != null) getView().requestLoading();
        model.getSOSPhone(cls, imei, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultGetSOSPhoneSuccess((SOSPhone) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultGetSOSPhoneFail(s);
            }
        });
    }

    public void settingSOSPhone(String cls, String imei, List<SOSPhone.DataBean> list) {
        if (getView() != null) getView().requestLoading();
        // The list goes to the model as given, and success is a String message.
        model.settingSOSPhone(cls, imei, list, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultSettingSOSPhoneSuccess((String) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultSettingSOSPhoneFail(s);
            }
        });
    }
}
