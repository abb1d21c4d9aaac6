/*
 * Loads sport data for a device from SportModel and passes the SportBean result or the error
 * message to an ISportView, after first requesting the loading display.
 */
package com.britenor.watchclient.presenter.equipment;

import com.britenor.watchclient.bean.SportBean;
import com.britenor.watchclient.model.equipment.SportModel;
import com.britenor.watchclient.presenter.base.BasePresenter;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.view.equipment.ISportView;

public class SportPresenter extends BasePresenter<ISportView> {
    private SportModel model = new SportModel();

    public void getSoprtInfo(String cls, String imei) {
        if (getView() != null) getView().requestLoading();
        // getView() is read again when the reply arrives, so a reply that comes while it is null
        // is dropped.
        model.getSoprtInfo(cls, imei, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultGetSportSuccess((SportBean) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultGetSportFail(s);
            }
        });
    }
}
