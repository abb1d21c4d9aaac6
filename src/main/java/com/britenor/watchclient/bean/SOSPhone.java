/*
 * Holds a list of entries, each with one phone string. The list is null until setData is called
 * and keeps the order the caller supplies.
 */
package com.britenor.watchclient.bean;

import java.util.List;

public class SOSPhone {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        private String phone;

        public String getPhone() { return phone; }
        public void setPhone(String phone) { this.phone = phone; }
    }
}
