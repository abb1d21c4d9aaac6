package com.britenor.watchclient.view.equipment;

import com.britenor.watchclient.bean.RechargeTypeBean;
import com.britenor.watchclient.bean.WXBean;

public interface IRechargeTypeView {
    void requestLoading();

    void resultGetTypeSuccess(RechargeTypeBean result);

    void resultGetTypeFail(String result);

    void resultPayMoneySuccess(WXBean result);

    void resultPayMoneyFail(String result);
}
