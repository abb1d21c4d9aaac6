/*
 * Reads, edits and deletes a device's electric fences via ElectricFenceModel for an
 * IElectricFenceView. Reading returns an ElectricFence. Editing and deleting share the model's
 * updateElectricFence method, told apart by an action string, and both return a String message.
 * Every request calls requestLoading first, and each answer reaches the view only if getView() is
 * non-null when it arrives.
 */
package com.britenor.watchclient.presenter.equipment;

import com.britenor.watchclient.bean.ElectricFence;
import com.britenor.watchclient.model.equipment.ElectricFenceModel;
import com.britenor.watchclient.presenter.base.BasePresenter;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.view.equipment.IElectricFenceView;

import java.util.List;

public class ElectricFencePresenter extends BasePresenter<IElectricFenceView> {
    private ElectricFenceModel model = new ElectricFenceModel();

    public void getElectricFence(String cls, String imei) {
        if (getView() != null) getView().requestLoading();
        // Success is cast to ElectricFence, and on failure the model's message is passed through
        // unchanged.
        model.getElectricFence(cls, imei, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultGetElectricFenceSuccess((ElectricFence) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultGetElectricFenceFail(s);
            }
        });
    }

    public void updateElectricFence(String cls, String imei, List<ElectricFence.DataBean> list) {
        if (getView() != null) getView().requestLoading();
        // The model's argument order is (cls, list, imei, action), unlike this method's (cls,
        // imei, list). The action "update" selects the edit.
        model.updateElectricFence(cls, list, imei, "update", new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultElectricFenceChangeSuccess((String) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultElectricFenceChangeFail(s);
            }
        });
    }

    public void deleteElectricFence(String cls, String imei, List<ElectricFence.DataBean> list) {
        if (getView() != null) getView().requestLoading();
        // This is the same request with the "delete" action, and its results go to the delete
        // callbacks rather than the change ones.
        model.updateElectricFence(cls, list, imei, "delete", new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultDeleteElectricFenceSuccess((String) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultDeleteElectricFenceFail(s);
            }
        });
    }
}
