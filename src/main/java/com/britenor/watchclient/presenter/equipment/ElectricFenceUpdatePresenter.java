/*
 * Saves a new or edited electric fence through ElectricFenceModel and reports to an
 * IElectricFenceUpdateView. The caller names the action, and the view callbacks are chosen from
 * it.
 */
package com.britenor.watchclient.presenter.equipment;

import com.britenor.watchclient.bean.ElectricFence;
import com.britenor.watchclient.model.equipment.ElectricFenceModel;
import com.britenor.watchclient.presenter.base.BasePresenter;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.view.equipment.IElectricFenceUpdateView;

import java.util.List;

public class ElectricFenceUpdatePresenter extends BasePresenter<IElectricFenceUpdateView> {
    private ElectricFenceModel model = new ElectricFenceModel();

    /**
     * type is final so the anonymous callback can read it, and it is passed to the model
     * unchanged.
     */
    public void updateElectricFence(String cls, String imei, List<ElectricFence.DataBean> list, final String type) {
        if (getView() != null) getView().requestLoading();
        model.updateElectricFence(cls, list, imei, type, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() == null) return;
                // Only the exact string "add" reaches the add callbacks. "update", any other
                // value, or null goes to the change callbacks; equals is called on the literal, so
                // a null type causes no exception.
                if ("add".equals(type)) getView().resultElectricFenceAddSuccess((String) o); else getView().resultElectricFenceChangeSuccess((String) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() == null) return;
                if ("add".equals(type)) getView().resultElectricFenceAddFail(s); else getView().resultElectricFenceChangeFail(s);
            }
        });
    }
}
