package com.britenor.watchclient.view.equipment;

public interface IElectricFenceUpdateView {
    void requestLoading();

    void resultElectricFenceAddSuccess(String result);

    void resultElectricFenceAddFail(String result);

    void resultElectricFenceChangeSuccess(String result);

    void resultElectricFenceChangeFail(String result);
}
