package com.britenor.watchclient.view.equipment;

public interface IEquipmentAddView {
    void requestLoading();

    void resultCheckSuccess(String result);

    void resultCheckFailure(String result);

    void resultAddSuccess(String result);

    void resultAddFailure(String result);
}
