package com.britenor.watchclient.view.equipment;

import com.britenor.watchclient.bean.Allnetworkuplaod;

public interface IAboutEquipmentView {
    void requestLoading();

    void resultGetUploadSuccess(Allnetworkuplaod result);

    void resultGetUploadFail(String result);

    void resultSetUploadSuccess(String result);

    void resultSetUploadFail(String result);
}
