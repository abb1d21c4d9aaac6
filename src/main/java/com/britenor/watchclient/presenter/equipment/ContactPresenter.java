/*
 * Loads the contact list of one device through ContactModel and hands the Contact result or the
 * error message to an IContactView, after first asking the view to show loading.
 */
package com.britenor.watchclient.presenter.equipment;

import com.britenor.watchclient.bean.Contact;
import com.britenor.watchclient.model.equipment.ContactModel;
import com.britenor.watchclient.presenter.base.BasePresenter;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.view.equipment.IContactView;

public class ContactPresenter extends BasePresenter<IContactView> {
    private ContactModel model = new ContactModel();

    public void selectContact(String cls, String imei) {
        if (getView() != null) getView().requestLoading();
        // Each callback checks getView() at the moment it runs, so answers received while no view
        // is set are discarded silently.
        model.selectContact(cls, imei, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultSelectContactSuccess((Contact) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultSelectContactFail(s);
            }
        });
    }
}
