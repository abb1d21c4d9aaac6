/*
 * Reads and edits one device's details and marks a device as current for a login name, all through
 * EquipmentInfoModel on behalf of an IEquipmentInfoView. Each of the three requests calls
 * requestLoading first. It then casts the model's answer to its own bean type (EquipmentInfo,
 * EquipmentUpdateReturn or EquipmentCurrentReturn) or forwards the failure text. No state is kept
 * between calls apart from the model instance, so the methods can be called in any order.
 */
package com.britenor.watchclient.presenter.equipment;

import com.britenor.watchclient.bean.EquipmentCurrentReturn;
import com.britenor.watchclient.bean.EquipmentInfo;
import com.britenor.watchclient.bean.EquipmentUpdateReturn;
import com.britenor.watchclient.model.equipment.EquipmentInfoModel;
import com.britenor.watchclient.presenter.base.BasePresenter;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.view.equipment.IEquipmentInfoView;

public class EquipmentInfoPresneter extends BasePresenter<IEquipmentInfoView> {
    private EquipmentInfoModel model = new EquipmentInfoModel();

    public void getEquipmentInfo(String cls, String imei, String loginName) {
        if (getView() != null) getView().requestLoading();
        // Arguments go in as (cls, imei, loginName), while changeEquipmentInfo below takes
        // loginName before imei, so keep the orders distinct when editing either call.
        model.getEquipmentInfo(cls, imei, loginName, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultEuipmentInfoSuccess((EquipmentInfo) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultEuipmentInfoFailure(s);
            }
        });
    }

    public void changeEquipmentInfo(String cls, String loginName, String imei, String phone, String nickName, String gender, String birthday, String height, String weight, String relationship, String headUrl) {
        if (getView() != null) getView().requestLoading();
        // All eleven strings pass straight through in the order received, with loginName ahead of
        // imei. Nothing is validated here, and headUrl is sent like any other field.
        model.changeEquipmentInfo(cls, loginName, imei, phone, nickName, gender, birthday, height, weight, relationship, headUrl, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultChangeEuipmentInfoSuccess((EquipmentUpdateReturn) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultChangeEuipmentInfoFailure(s);
            }
        });
    }

    public void changeCurrentEquipment(String cls, String imei, String loginName) {
        if (getView() != null) getView().requestLoading();
        // Success is cast to EquipmentCurrentReturn, so any other payload type from the model
        // would throw ClassCastException inside the callback.
        model.changeCurrentEquipment(cls, imei, loginName, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultSetCurrentEuipmentSuccess((EquipmentCurrentReturn) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultSetCurrentEuipmentFailure(s);
            }
        });
    }
}
