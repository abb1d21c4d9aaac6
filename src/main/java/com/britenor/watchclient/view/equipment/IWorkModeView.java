package com.britenor.watchclient.view.equipment;

import com.britenor.watchclient.bean.Equipment;
import com.britenor.watchclient.bean.WorkMode;

public interface IWorkModeView {
    void requestLoading();

    void resultSelectWorkModeSuccess(WorkMode result);

    void resultSelectWorkModeFail(String result);

    void resultSaveWorkModeSuccess(Equipment result);

    void resultSaveWorkModeFailure(String result);
}
