/*
 * Holds three phone strings inside a data wrapper. Each slot is independent and stays null until
 * set.
 */
package com.britenor.watchclient.bean;

public class Quickdial {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        /**
         * The slots are separate fields, not a list, so a fourth slot would need a new field and
         * accessors.
         */
        private String phone1;
        private String phone2;
        private String phone3;

        public String getPhone1() { return phone1; }
        public void setPhone1(String phone1) { this.phone1 = phone1; }
        public String getPhone2() { return phone2; }
        public void setPhone2(String phone2) { this.phone2 = phone2; }
        public String getPhone3() { return phone3; }
        public void setPhone3(String phone3) { this.phone3 = phone3; }
    }
}
