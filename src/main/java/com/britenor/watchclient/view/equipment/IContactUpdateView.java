package com.britenor.watchclient.view.equipment;

import com.britenor.watchclient.bean.Equipment;

public interface IContactUpdateView {
    void requestLoading();

    void resultChangeContactSuccess(Equipment result);

    void resultChangeContactFail(String result);

    void resultDeleteContactSuccess(Equipment result);

    void resultDeleteContactFail(String result);
}
