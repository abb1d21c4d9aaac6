package com.britenor.watchclient.presenter.equipment;

import com.britenor.watchclient.bean.Equipment;
import com.britenor.watchclient.bean.WorkMode;
import com.britenor.watchclient.model.equipment.WorkModeModel;
import com.britenor.watchclient.presenter.base.BasePresenter;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.view.equipment.IWorkModeView;

public class WorkModePresenter extends BasePresenter<IWorkModeView> {
    private WorkModeModel model = new WorkModeModel();

    public void selectWorkMode(String cls, String imei) {
        if (getView() != null) getView().requestLoading();
        model.selectWorkMode(cls, imei, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultSelectWorkModeSuccess((WorkMode) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultSelectWorkModeFail(s);
            }
        });
    }

    public void saveWorkMode(String cls, String imei, int workmode) {
        if (getView() != null) getView().requestLoading();
        model.saveWorkMode(cls, imei, workmode, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultSaveWorkModeSuccess((Equipment) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultSaveWorkModeFailure(s);
            }
        });
    }
}
