/*
 * Holds a list of contacts in data. Each DataBean keeps name, phone, imei, note, permission and
 * relation as strings with accessors, and ContactAdapter shows only name and phone.
 */
package com.britenor.watchclient.bean;

import java.io.Serializable;
import java.util.List;

public class Contact {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    /**
     * Serializable, so a contact can be handed to another screen in an Intent or Bundle extra.
     */
    public static class DataBean implements Serializable {
        private String name;
        private String phone;
        private String imei;
        private String note;
        /**
         * Kept as raw strings; this class neither checks nor interprets the values.
         */
        private String permission;
        private String relation;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getPhone() { return phone; }
        public void setPhone(String phone) { this.phone = phone; }
        public String getImei() { return imei; }
        public void setImei(String imei) { this.imei = imei; }
        public String getNote() { return note; }
        public void setNote(String note) { this.note = note; }
        public String getPermission() { return permission; }
        public void setPermission(String permission) { this.permission = permission; }
        public String getRelation() { return relation; }
        public void setRelation(String relation) { this.relation = relation; }
    }
}
