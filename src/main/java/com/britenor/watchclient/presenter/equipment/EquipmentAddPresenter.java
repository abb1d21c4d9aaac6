/*
 * Asks EquipmentAddModel to check an imei for a login name. It first requests the loading display,
 * then tells an IEquipmentAddView the String result or the failure text.
 */
package com.britenor.watchclient.presenter.equipment;

import com.britenor.watchclient.model.equipment.EquipmentAddModel;
import com.britenor.watchclient.presenter.base.BasePresenter;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.view.equipment.IEquipmentAddView;

public class EquipmentAddPresenter extends BasePresenter<IEquipmentAddView> {
    private EquipmentAddModel model = new EquipmentAddModel();

    public void check(String cls, String imei, String loginName) {
        if (getView() != null) getView().requestLoading();
        // This follows the same flow as MyScanPresenter.check but uses EquipmentAddModel. Results
        // reach the view only while getView() is non-null.
        model.check(cls, imei, loginName, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultCheckSuccess((String) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultCheckFailure(s);
            }
        });
    }
}
