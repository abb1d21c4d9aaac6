package com.britenor.watchclient.view.equipment;

import com.britenor.watchclient.bean.Contact;

public interface IContactView {
    void requestLoading();

    void resultSelectContactSuccess(Contact result);

    void resultSelectContactFail(String result);
}
