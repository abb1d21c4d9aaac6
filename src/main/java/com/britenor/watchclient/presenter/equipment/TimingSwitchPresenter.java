package com.britenor.watchclient.presenter.equipment;

import com.britenor.watchclient.bean.TimingSwitch;
import com.britenor.watchclient.model.equipment.TimingSwitchModel;
import com.britenor.watchclient.presenter.base.BasePresenter;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.view.equipment.ITimingSwitchView;

public class TimingSwitchPresenter extends BasePresenter<ITimingSwitchView> {
    private TimingSwitchModel model = new TimingSwitchModel();

    public void selectTimingSwitchInfo(String cls, String imei) {
        if (getView() != null) getView().requestLoading();
        model.selectTimingSwitchInfo(cls, imei, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().selectTimingSwitchSuccess((TimingSwitch) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().selectTimingSwitchFail(s);
            }
        });
    }

    public void changeTimingSwitchInfo(String cls, String imei, TimingSwitch timingSwitch) {
        if (getView() != null) getView().requestLoading();
        model.changeTimingSwitchInfo(cls, imei, timingSwitch, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().changeTimingSwitchSuccess((String) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().changeTimingSwitchFail(s);
            }
        });
    }
}
