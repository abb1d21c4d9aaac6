/*
 * Sends an edited list of ClassMute.DataBean entries for one imei to ClassMuteModel and relays the
 * outcome to an IClassMuteUpdateView: requestLoading is called first, then the success or fail
 * callback once the model answers.
 */
package com.britenor.watchclient.presenter.equipment;

import com.britenor.watchclient.bean.ClassMute;
import com.britenor.watchclient.model.equipment.ClassMuteModel;
import com.britenor.watchclient.presenter.base.BasePresenter;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.view.equipment.IClassMuteUpdateView;

import java.util.List;

public class ClassMuteUpdatePresenter extends BasePresenter<IClassMuteUpdateView> {
    private ClassMuteModel model = new ClassMuteModel();

    /**
     * The view is fetched again inside each callback rather than held, so a result that arrives
     * while getView() returns null is dropped. Success expects a String payload.
     */
    public void updateClassMute(String cls, String imei, List<ClassMute.DataBean> list) {
        if (getView() != null) getView().requestLoading();
        model.saveClassMute(cls, imei, list, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultUpdateClassMuteSuccess((String) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultUpdateClassMuteFail(s);
            }
        });
    }
}
