/*
 * Loads the devices bound to a login name and deletes one of them via EquipmentListModel for an
 * IEquipmentListView. The two load methods issue the same model request but answer through
 * different view callbacks. This lets one view run two independent loads and know which one
 * replied. Every request first calls requestLoading.
 */
package com.britenor.watchclient.presenter.equipment;

import com.britenor.watchclient.bean.EquipmentDetial;
import com.britenor.watchclient.model.equipment.EquipmentListModel;
import com.britenor.watchclient.presenter.base.BasePresenter;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.view.equipment.IEquipmentListView;

public class EquipmentListPresenter extends BasePresenter<IEquipmentListView> {
    private EquipmentListModel model = new EquipmentListModel();

    public void getBindingEquipmentList(String cls, String loginName) {
        if (getView() != null) getView().requestLoading();
        // The result arrives as an EquipmentDetial and goes to the plain list callbacks.
        model.getBindingEquipmentList(cls, loginName, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultSelectEquipmentListSuccess((EquipmentDetial) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultSelectEquipmentListFail(s);
            }
        });
    }

    public void getBindingEquipmentList2(String cls, String loginName) {
        if (getView() != null) getView().requestLoading();
        // This is the same model call as getBindingEquipmentList, and only the List2 callbacks
        // differ. Changing the request in one method does not change the other.
        model.getBindingEquipmentList(cls, loginName, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultSelectEquipmentList2Success((EquipmentDetial) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultSelectEquipmentList2Fail(s);
            }
        });
    }

    public void deleteCurrentEquipment(String cls, String imei, String loginName) {
        if (getView() != null) getView().requestLoading();
        // The call takes (cls, imei, loginName) and expects a String on success. No device list is
        // kept in this presenter, so nothing local needs updating after a deletion.
        model.deleteCurrentEquipment(cls, imei, loginName, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultDeleteEquipmentSuccess((String) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultDeleteEquipmentFail(s);
            }
        });
    }
}
