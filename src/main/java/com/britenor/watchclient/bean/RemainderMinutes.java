/*
 * Wraps a single integer count of usable minutes in a data object. getData is null until set, and
 * the count starts at 0.
 */
package com.britenor.watchclient.bean;

public class RemainderMinutes {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private int canuse_minutes;

        public int getCanuse_minutes() { return canuse_minutes; }
        public void setCanuse_minutes(int canuse_minutes) { this.canuse_minutes = canuse_minutes; }
    }
}
