/*
 * Connects an IAlarmView to AlarmModel. selectAlarm loads a device's alarms and saveAlarm writes a
 * list back. Each shows loading first and reports to the view only while it is attached.
 */
package com.britenor.watchclient.presenter.equipment;

import com.britenor.watchclient.bean.Alarm;
import com.britenor.watchclient.model.equipment.AlarmModel;
import com.britenor.watchclient.presenter.base.BasePresenter;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.view.equipment.IAlarmView;

import java.util.List;

public class AlarmPresenter extends BasePresenter<IAlarmView> {
    private AlarmModel model = new AlarmModel();

    public void selectAlarm(String cls, String imei) {
        if (getView() != null) getView().requestLoading();
        model.selectAlarm(cls, imei, new MyCallBack() {
            @Override
            public void Success(Object o) {
                // The reply is cast to Alarm, and the view gets the whole object, not just its
                // list.
                if (getView() != null) getView().resultSelectAlarmSuccess((Alarm) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultSelectAlarmFail(s);
            }
        });
    }

    /**
     * The save result is reported through the view's open-or-close methods, and its success value
     * is cast to String.
     */
    public void saveAlarm(String cls, String imei, List<Alarm.DataBean> list) {
        if (getView() != null) getView().requestLoading();
        model.saveAlarm(cls, imei, list, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultOpenOrCloseAlarmSuccess((String) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultOpenOrCloseAlarmFail(s);
            }
        });
    }
}
