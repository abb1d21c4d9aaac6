package com.britenor.watchclient.view.equipment;

import com.britenor.watchclient.bean.EquipmentDetial;

public interface IEquipmentListView {
    void requestLoading();

    void resultSelectEquipmentListSuccess(EquipmentDetial result);

    void resultSelectEquipmentListFail(String result);

    void resultSelectEquipmentList2Success(EquipmentDetial result);

    void resultSelectEquipmentList2Fail(String result);

    void resultDeleteEquipmentSuccess(String result);

    void resultDeleteEquipmentFail(String result);
}
