/*
 * Submits new contacts for a device to ContactModel and reports back to an IContactAddView. It
 * shows loading before the request, then passes on the model's Equipment result or its error text.
 */
package com.britenor.watchclient.presenter.equipment;

import com.britenor.watchclient.bean.Contact;
import com.britenor.watchclient.bean.Equipment;
import com.britenor.watchclient.model.equipment.ContactModel;
import com.britenor.watchclient.presenter.base.BasePresenter;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.view.equipment.IContactAddView;

import java.util.List;

public class ContactAddPresenter extends BasePresenter<IContactAddView> {
    private ContactModel model = new ContactModel();

    public void addContact(String cls, String imei, List<Contact.DataBean> list) {
        if (getView() != null) getView().requestLoading();
        // The fixed "add" action tells the shared updateContact call which operation to run, and
        // ContactUpdatePresenter uses the same method with "update" and "delete". Success must
        // deliver an Equipment or the cast throws ClassCastException.
        model.updateContact(cls, "add", imei, list, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultAddContactSuccess((Equipment) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultAddContactFail(s);
            }
        });
    }
}
