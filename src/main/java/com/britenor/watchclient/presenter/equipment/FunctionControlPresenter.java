/*
 * Reads and changes a device's function switches via FunctionControlModel for an
 * IFunctionControlView. Reading returns a FunctionControlNet, while writing takes a list of
 * FunctionControl items and returns a String, so the types going in and coming out differ. Both
 * requests show loading first and report back only when getView() is non-null.
 */
package com.britenor.watchclient.presenter.equipment;

import com.britenor.watchclient.bean.FunctionControl;
import com.britenor.watchclient.bean.FunctionControlNet;
import com.britenor.watchclient.model.equipment.FunctionControlModel;
import com.britenor.watchclient.presenter.base.BasePresenter;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.view.equipment.IFunctionControlView;

import java.util.List;

public class FunctionControlPresenter extends BasePresenter<IFunctionControlView> {
    private FunctionControlModel model = new FunctionControlModel();

    public void selectFunctionControlInfo(String cls, String imei) {
        if (getView() != null) getView().requestLoading();
        // Success is cast to FunctionControlNet, and failure text goes to
        // selectFunctionControlInfoFail.
        model.selectFunctionControlInfo(cls, imei, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().selectFunctionControlInfoSuccess((FunctionControlNet) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().selectFunctionControlInfoFail(s);
            }
        });
    }

    public void changeFunctionControl(String cls, String imei, List<FunctionControl> list) {
        if (getView() != null) getView().requestLoading();
        // The list is handed to the model as given, so an empty list is sent unchanged.
        model.changeFunctionControl(cls, imei, list, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().changeFunctionControlInfoSuccess((String) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().changeFunctionControlInfoFail(s);
            }
        });
    }
}
