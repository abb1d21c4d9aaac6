package com.britenor.watchclient.view.equipment;

import com.britenor.watchclient.bean.EquipmentCurrentReturn;
import com.britenor.watchclient.bean.EquipmentInfo;
import com.britenor.watchclient.bean.EquipmentUpdateReturn;

public interface IEquipmentInfoView {
    void requestLoading();

    void resultEuipmentInfoSuccess(EquipmentInfo result);

    void resultEuipmentInfoFailure(String result);

    void resultChangeEuipmentInfoSuccess(EquipmentUpdateReturn result);

    void resultChangeEuipmentInfoFailure(String result);

    void resultSetCurrentEuipmentSuccess(EquipmentCurrentReturn result);

    void resultSetCurrentEuipmentFailure(String result);
}
