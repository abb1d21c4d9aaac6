package com.britenor.watchclient.view.equipment;

import com.britenor.watchclient.bean.MessageCenterDetial;

public interface ISystemMessageView {
    void requestLoading();

    void resultGetMessageSuccess(MessageCenterDetial result);

    void resultGetMessageFail(String result);

    void resultDealSuccess(String result);

    void resultDealFail(String result);
}
