package com.britenor.watchclient.view.equipment;

import com.britenor.watchclient.bean.ElectricFence;

public interface IElectricFenceView {
    void requestLoading();

    void resultGetElectricFenceSuccess(ElectricFence result);

    void resultGetElectricFenceFail(String result);

    void resultElectricFenceChangeSuccess(String result);

    void resultElectricFenceChangeFail(String result);

    void resultDeleteElectricFenceSuccess(String result);

    void resultDeleteElectricFenceFail(String result);
}
