/*
 * Fetches and deletes messages via MessageCenterDetialModel and tracks read state for an
 * IMessageCenterView. getMessage and deleteMessage call requestLoading, then report the result.
 * getNoRead and setRead skip requestLoading. getNoRead passes a list of MessageReadStateBean to
 * the view. setRead hands a list to the model's insertOrReplaceNoReadFromSql without telling the
 * view the outcome.
 */
package com.britenor.watchclient.presenter.equipment;

import com.britenor.watchclient.bean.MessageCenterDetial;
import com.britenor.watchclient.bean.MessageReadStateBean;
import com.britenor.watchclient.model.equipment.MessageCenterDetialModel;
import com.britenor.watchclient.presenter.base.BasePresenter;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.view.equipment.IMessageCenterView;

import java.util.List;

public class MessageCenterPresenter extends BasePresenter<IMessageCenterView> {
    private MessageCenterDetialModel model = new MessageCenterDetialModel();

    public void getMessage(String cls, String imei, int kind) {
        if (getView() != null) getView().requestLoading();
        // kind is forwarded untouched as an int, and the result must be a MessageCenterDetial.
        model.getMessage(cls, imei, kind, new MyCallBack() {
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

    public void deleteMessage(String cls, int id) {
        if (getView() != null) getView().requestLoading();
        // The delete request carries only cls and the int id, with no imei, and success is cast to
        // String.
        model.deleteMessage(cls, id, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultDeleteMessageSuccess((String) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultDeleteMessageFail(s);
            }
        });
    }

    public void getNoRead() {
        // No loading call is made, and a failure ends in an empty callback, so the view hears
        // nothing unless the read succeeds.
        model.getNoRead(new MyCallBack() {
            @Override
            @SuppressWarnings("unchecked")
            public void Success(Object o) {
                // The cast to List<MessageReadStateBean> is unchecked because generic types are
                // erased. A wrong element type would fail only later, where the elements are used.
                if (getView() != null) getView().resultGetNoReadSuccess((List<MessageReadStateBean>) o);
            }

            @Override
            public void Fail(String s) {
            }
        });
    }

    public void setRead(List<MessageReadStateBean> list) {
        // Both callbacks are empty, so the outcome of the write is ignored here.
        model.insertOrReplaceNoReadFromSql(list, new MyCallBack() {
            @Override
            public void Success(Object o) {
            }

            @Override
            public void Fail(String s) {
            }
        });
    }
}
