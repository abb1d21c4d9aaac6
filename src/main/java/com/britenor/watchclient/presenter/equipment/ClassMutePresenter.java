/*
 * Connects an IClassMuteView to ClassMuteModel. selectClassMute loads a device's settings and
 * saveClassMute writes a list back. Each shows loading first and reaches the view only while it is
 * attached.
 */
package com.britenor.watchclient.presenter.equipment;

import com.britenor.watchclient.bean.ClassMute;
import com.britenor.watchclient.model.equipment.ClassMuteModel;
import com.britenor.watchclient.presenter.base.BasePresenter;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.view.equipment.IClassMuteView;

import java.util.List;

public class ClassMutePresenter extends BasePresenter<IClassMuteView> {
    private ClassMuteModel model = new ClassMuteModel();

    public void selectClassMute(String cls, String imei) {
        if (getView() != null) getView().requestLoading();
        model.selectClassMute(cls, imei, new MyCallBack() {
            @Override
            public void Success(Object o) {
                // The reply is cast to ClassMute, and the view receives the whole object.
                if (getView() != null) getView().resultSelectClassMuteSuccess((ClassMute) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultSelectClassMuteFail(s);
            }
        });
    }

    public void saveClassMute(String cls, String imei, List<ClassMute.DataBean> list) {
        if (getView() != null) getView().requestLoading();
        // The list goes to the model as given. The result is reported through the view's
        // open-or-close methods, with the success value cast to String.
        model.saveClassMute(cls, imei, list, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultOpenOrCloseSuccess((String) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultOpenOrCloseFail(s);
            }
        });
    }
}
