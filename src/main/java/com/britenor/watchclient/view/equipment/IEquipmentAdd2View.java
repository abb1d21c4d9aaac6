package com.britenor.watchclient.view.equipment;

import com.britenor.watchclient.bean.EquipmentAdd;

public interface IEquipmentAdd2View {
    void requestLoading();

    void resultAddSuccess(EquipmentAdd result);

    void resultAddFailure(String result);
}
