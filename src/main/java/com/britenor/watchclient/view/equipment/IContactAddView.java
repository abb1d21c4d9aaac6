package com.britenor.watchclient.view.equipment;

import com.britenor.watchclient.bean.Equipment;

public interface IContactAddView {
    void requestLoading();

    void resultAddContactSuccess(Equipment result);

    void resultAddContactFail(String result);
}
