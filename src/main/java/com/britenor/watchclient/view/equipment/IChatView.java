package com.britenor.watchclient.view.equipment;

import com.britenor.watchclient.bean.EquipmentDetial;
import com.britenor.watchclient.bean.WechatGroupInfo;

public interface IChatView {
    void requestLoading();

    void resultSelectGroupSuccess(WechatGroupInfo result);

    void resultSelectGroupFail(String result);

    void resultSelectBindEquipmentSuccess(EquipmentDetial result);

    void resultSelectBindEquipmentFail(String result);
}
