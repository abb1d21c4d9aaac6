/*
 * Loads the recharge options and starts a payment through RechargeTypeModel for an
 * IRechargeTypeView. getType returns a RechargeTypeBean. payMoney sends money, imei, username and
 * minutes, and hands a WXBean to the view. Both requests show loading first.
 */
package com.britenor.watchclient.presenter.equipment;

import com.britenor.watchclient.bean.RechargeTypeBean;
import com.britenor.watchclient.bean.WXBean;
import com.britenor.watchclient.model.equipment.RechargeTypeModel;
import com.britenor.watchclient.presenter.base.BasePresenter;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.view.equipment.IRechargeTypeView;

public class RechargeTypePresenter extends BasePresenter<IRechargeTypeView> {
    private RechargeTypeModel model = new RechargeTypeModel();

    public void getType(String cls) {
        if (getView() != null) getView().requestLoading();
        model.getRechargeType(cls, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultGetTypeSuccess((RechargeTypeBean) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultGetTypeFail(s);
            }
        });
    }

    public void payMoney(String cls, String money, String imei, String username, String minutes) {
        if (getView() != null) getView().requestLoading();
        // money and minutes are passed as strings with no parsing or range check here, so a value
        // such as "0" reaches the model unchanged.
        model.payMoney(cls, money, imei, username, minutes, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultPayMoneySuccess((WXBean) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultPayMoneyFail(s);
            }
        });
    }
}
