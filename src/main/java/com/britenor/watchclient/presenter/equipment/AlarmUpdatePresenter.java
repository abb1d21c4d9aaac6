/*
 * Saves an edited alarm list through the same AlarmModel.saveAlarm call that AlarmPresenter uses,
 * but reports to the update methods of an IAlarmUpdateView.
 */
package com.britenor.watchclient.presenter.equipment;

import com.britenor.watchclient.bean.Alarm;
import com.britenor.watchclient.model.equipment.AlarmModel;
import com.britenor.watchclient.presenter.base.BasePresenter;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.view.equipment.IAlarmUpdateView;

import java.util.List;

public class AlarmUpdatePresenter extends BasePresenter<IAlarmUpdateView> {
    private AlarmModel model = new AlarmModel();

    public void updateAlarm(String cls, String imei, List<Alarm.DataBean> list) {
        if (getView() != null) getView().requestLoading();
        // No separate update call exists here. The list goes to saveAlarm as given, and the
        // success value is cast to String before it reaches the view.
        model.saveAlarm(cls, imei, list, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultUpdateAlarmSuccess((String) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultUpdateAlarmFail(s);
            }
        });
    }
}
