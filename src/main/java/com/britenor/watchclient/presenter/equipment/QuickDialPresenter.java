/*
 * Reads and saves a device's three quick-dial numbers through QuickDialModel for an
 * IQuickDialView. Reading yields a Quickdial bean. Saving takes phone1 to phone3 as separate
 * strings and yields a String. Each request calls requestLoading first and reaches the view only
 * if getView() is non-null on reply.
 */
package com.britenor.watchclient.presenter.equipment;

import com.britenor.watchclient.bean.Quickdial;
import com.britenor.watchclient.model.equipment.QuickDialModel;
import com.britenor.watchclient.presenter.base.BasePresenter;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.view.equipment.IQuickDialView;

public class QuickDialPresenter extends BasePresenter<IQuickDialView> {
    private QuickDialModel model = new QuickDialModel();

    public void getQuickDial(String cls, String imei) {
        if (getView() != null) getView().requestLoading();
        model.getQuickDial(cls, imei, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultGetQuickDialSuccess((Quickdial) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultGetQuickDialFail(s);
            }
        });
    }

    public void settingQuickDial(String cls, String imei, String phone1, String phone2, String phone3) {
        if (getView() != null) getView().requestLoading();
        // The three numbers keep their slot order when passed on, with phone1 first. Empty or null
        // slots are not filtered here.
        model.settingQuickDial(cls, imei, phone1, phone2, phone3, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultSettingQuickDialSuccess((String) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultSettingQuickDialFail(s);
            }
        });
    }
}
