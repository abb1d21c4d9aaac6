/*
 * Fetches a device's location track for a time range through FootMakerModel. It passes the
 * LocationInfo result or the error text to an IFootmarkView, after asking it to show loading.
 */
package com.britenor.watchclient.presenter.equipment;

import com.britenor.watchclient.bean.LocationInfo;
import com.britenor.watchclient.model.equipment.FootMakerModel;
import com.britenor.watchclient.presenter.base.BasePresenter;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.view.fragment.IFootmarkView;

public class FootmakerPresenter extends BasePresenter<IFootmarkView> {
    private FootMakerModel model = new FootMakerModel();

    public void getFootMaker(String cls, String imei, String startTime, String endTime) {
        if (getView() != null) getView().requestLoading();
        // startTime and endTime are forwarded as the strings received, and their format and order
        // are not checked here.
        model.getFootMaker(cls, imei, startTime, endTime, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultGetFootmakerSuccess((LocationInfo) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultGetFootmakerFail(s);
            }
        });
    }
}
