/*
 * Connects an IAboutEquipmentView to AllownetworkuploadModel for reading and writing one
 * allow-upload flag per device. Each method tells the view to show loading, asks the model, and
 * routes the reply to the view's matching success or failure method.
 */
package com.britenor.watchclient.presenter.equipment;

import com.britenor.watchclient.bean.Allnetworkuplaod;
import com.britenor.watchclient.model.equipment.AllownetworkuploadModel;
import com.britenor.watchclient.presenter.base.BasePresenter;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.view.equipment.IAboutEquipmentView;

public class AboutEquipmentPresenter extends BasePresenter<IAboutEquipmentView> {
    private AllownetworkuploadModel model = new AllownetworkuploadModel();

    public void getAllownetworkupload(String cls, String imei) {
        // getView() is checked again at each use, because the view can be detached while the
        // request is in flight. A detached view gets neither the loading call nor the result.
        if (getView() != null) getView().requestLoading();
        model.getAllownetworkupload(cls, imei, new MyCallBack() {
            @Override
            public void Success(Object o) {
                // The cast expects the model's success value to be an Allnetworkuplaod; any other
                // type throws ClassCastException here.
                if (getView() != null) getView().resultGetUploadSuccess((Allnetworkuplaod) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultGetUploadFail(s);
            }
        });
    }

    public void setAllownetworkupload(String cls, String imei, boolean isAllowupload) {
        if (getView() != null) getView().requestLoading();
        model.setAllownetworkupload(cls, imei, isAllowupload, new MyCallBack() {
            @Override
            public void Success(Object o) {
                // Setting the flag yields a String success value, which is passed straight to the
                // view.
                if (getView() != null) getView().resultSetUploadSuccess((String) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultSetUploadFail(s);
            }
        });
    }
}
