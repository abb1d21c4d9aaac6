/*
 * Shows each contact's name and phone in item_contact rows. The other DataBean fields, such as
 * relation and permission, are not displayed.
 */
package com.britenor.watchclient.adapter.equipment;

import android.content.Context;

import com.britenor.watchclient.R;
import com.britenor.watchclient.bean.Contact;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ContactAdapter extends BaseQuickAdapter<Contact.DataBean, BaseViewHolder> {

    public ContactAdapter(Context context, List<Contact.DataBean> data) {
        super(R.layout.item_contact, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Contact.DataBean item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_phone, item.getPhone());
    }
}
