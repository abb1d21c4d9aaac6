/*
 * Edits and removes device contacts, both through ContactModel.updateContact, which takes the
 * action as a string. Each request signals loading, then routes the model's Equipment result or
 * error to its own pair of IContactUpdateView callbacks. This lets the view tell the answer to an
 * edit from the answer to a deletion.
 */
package com.britenor.watchclient.presenter.equipment;

import com.britenor.watchclient.bean.Contact;
import com.britenor.watchclient.bean.Equipment;
import com.britenor.watchclient.model.equipment.ContactModel;
import com.britenor.watchclient.presenter.base.BasePresenter;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.view.equipment.IContactUpdateView;

import java.util.List;

public class ContactUpdatePresenter extends BasePresenter<IContactUpdateView> {
    private ContactModel model = new ContactModel();

    public void updateContact(String cls, String imei, List<Contact.DataBean> list) {
        if (getView() != null) getView().requestLoading();
        // This is the same call as deleteContact except for the "update" action and the callbacks
        // it reaches.
        model.updateContact(cls, "update", imei, list, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultChangeContactSuccess((Equipment) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultChangeContactFail(s);
            }
        });
    }

    public void deleteContact(String cls, String imei, List<Contact.DataBean> list) {
        if (getView() != null) getView().requestLoading();
        // With "delete", success is still cast to Equipment, so the model must return the same
        // payload type for every action.
        model.updateContact(cls, "delete", imei, list, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultDeleteContactSuccess((Equipment) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultDeleteContactFail(s);
            }
        });
    }
}
