/*
 * Loads a device's group list through ChatModel and hands it to an IChatView, showing loading
 * first.
 */
package com.britenor.watchclient.presenter.equipment;

import com.britenor.watchclient.bean.WechatGroupInfo;
import com.britenor.watchclient.model.equipment.ChatModel;
import com.britenor.watchclient.presenter.base.BasePresenter;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.view.equipment.IChatView;

public class ChatPresenter extends BasePresenter<IChatView> {
    private ChatModel model = new ChatModel();

    public void selectGroup(String cls, String imei) {
        if (getView() != null) getView().requestLoading();
        model.selectGroup(cls, imei, new MyCallBack() {
            @Override
            public void Success(Object o) {
                // The success value is cast to WechatGroupInfo; a reply that arrives after the
                // view has gone is dropped by the null check.
                if (getView() != null) getView().resultSelectGroupSuccess((WechatGroupInfo) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultSelectGroupFail(s);
            }
        });
    }
}
