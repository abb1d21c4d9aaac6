package com.britenor.watchclient.bean;

import java.util.List;

/**
 * Holds a list of groups, each with an id string and a name string; getData returns null until
 * setData is called.
 */
public class WechatGroupInfo {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        /**
         * Both strings start null, and neither is checked for being empty.
         */
        private String groupid;
        private String groupname;

        public String getGroupid() { return groupid; }
        public void setGroupid(String groupid) { this.groupid = groupid; }
        public String getGroupname() { return groupname; }
        public void setGroupname(String groupname) { this.groupname = groupname; }
    }
}
