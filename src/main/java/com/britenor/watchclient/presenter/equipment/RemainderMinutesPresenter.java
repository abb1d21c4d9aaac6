/*
 * Gets the remaining minutes for one device from RemainderMinutesModel. After a loading call, it
 * gives the number or the error text to an IRemainderMinutesView.
 */
package com.britenor.watchclient.presenter.equipment;

import com.britenor.watchclient.model.equipment.RemainderMinutesModel;
import com.britenor.watchclient.presenter.base.BasePresenter;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.view.equipment.IRemainderMinutesView;

public class RemainderMinutesPresenter extends BasePresenter<IRemainderMinutesView> {
    private RemainderMinutesModel model = new RemainderMinutesModel();

    public void getMinutes(String cls, String imei) {
        if (getView() != null) getView().requestLoading();
        // Success is cast to Integer, so the model must deliver a boxed Integer; a String or a
        // Long would make the cast throw.
        model.getRemainderMinutes(cls, imei, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultRemainderMinutesSuccess((Integer) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultRemainderMinutesFail(s);
            }
        });
    }
}
