/*
 * Registers a device together with profile fields (nickName, sex, birthday, height, weight, phone,
 * relation) through EquipmentAdd2Model. It reports an EquipmentAdd result or an error to an
 * IEquipmentAdd2View after a loading call.
 */
package com.britenor.watchclient.presenter.equipment;

import com.britenor.watchclient.bean.EquipmentAdd;
import com.britenor.watchclient.model.equipment.EquipmentAdd2Model;
import com.britenor.watchclient.presenter.base.BasePresenter;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.view.equipment.IEquipmentAdd2View;

public class EquipmentAdd2Presenter extends BasePresenter<IEquipmentAdd2View> {
    private EquipmentAdd2Model model = new EquipmentAdd2Model();

    public void addEquipment(String cls, String imei, String loginPhone, String nickName, String sex, String birthday, String height, String weight, String phone, String relation) {
        if (getView() != null) getView().requestLoading();
        // All ten strings are forwarded in the order received, and no value is checked here.
        // Because so many parameters are Strings, a positional mix-up would not be caught by the
        // compiler.
        model.addEquipment(cls, imei, loginPhone, nickName, sex, birthday, height, weight, phone, relation, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultAddSuccess((EquipmentAdd) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultAddFailure(s);
            }
        });
    }
}
