package com.britenor.watchclient.view.equipment;

import com.britenor.watchclient.bean.MessageCenterDetial;
import com.britenor.watchclient.bean.MessageReadStateBean;

import java.util.List;

public interface IMessageCenterView {
    void requestLoading();

    void resultGetMessageSuccess(MessageCenterDetial result);

    void resultGetMessageFail(String result);

    void resultDeleteMessageSuccess(String result);

    void resultDeleteMessageFail(String result);

    void resultGetNoReadSuccess(List<MessageReadStateBean> result);
}
