package com.britenor.watchclient.view.equipment;

import com.britenor.watchclient.bean.SportBean;

public interface ISportView {
    void requestLoading();

    void resultGetSportSuccess(SportBean result);

    void resultGetSportFail(String result);
}
