package com.britenor.watchclient.presenter.equipment;

import com.britenor.watchclient.bean.MessageCenterDetial;
import com.britenor.watchclient.model.equipment.BindRequestModel;
import com.britenor.watchclient.model.equipment.MessageCenterDetialModel;
import com.britenor.watchclient.presenter.base.BasePresenter;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.view.equipment.ISystemMessageView;

public class SystemMessagePresenter extends BasePresenter<ISystemMessageView> {
    private MessageCenterDetialModel messageModel = new MessageCenterDetialModel();
    private BindRequestModel bindModel = new BindRequestModel();

    public void getMessage(String cls, String imei, int kind) {
        if (getView() != null) getView().requestLoading();
        messageModel.getMessage(cls, imei, kind, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultGetMessageSuccess((MessageCenterDetial) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultGetMessageFail(s);
            }
        });
    }

    public void dealAgree(String cls, String imei, String adminUser, String commonUser, String relation) {
        if (getView() != null) getView().requestLoading();
        bindModel.dealAgree(cls, imei, adminUser, commonUser, relation, dealCallBack);
    }

    public void dealDisAgree(String cls, String loginName, String otherName) {
        if (getView() != null) getView().requestLoading();
        bindModel.dealDisAgree(cls, loginName, otherName, dealCallBack);
    }

    private MyCallBack dealCallBack = new MyCallBack() {
        @Override
        public void Success(Object o) {
            if (getView() != null) getView().resultDealSuccess((String) o);
        }

        @Override
        public void Fail(String s) {
            if (getView() != null) getView().resultDealFail(s);
        }
    };
}
